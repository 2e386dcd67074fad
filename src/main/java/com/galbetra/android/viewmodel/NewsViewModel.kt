/*
 * Combines news from a local repository flow and a live Firestore "news" collection into one
 * Compose state list, sorted newest first. getNews starts two coroutines, and each one stores its
 * latest list in its own field and then calls mergeNews. mergeNews joins both fields and sorts
 * them by date. Remote documents become Feed variants according to which media fields they carry,
 * and deleteFeed passes an id to the repository's remove.
 */
package com.galbetra.android.viewmodel

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galbetra.android.App
import com.galbetra.shared.data.Feed
import com.galbetra.shared.data.FirestoreNews
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant
import kotlinx.serialization.ExperimentalSerializationApi

private const val TAG = "NewsViewModel"

@ExperimentalSerializationApi
class NewsViewModel : ViewModel() {

    private val app = App.instance
    private val defaultDispatcher = Dispatchers.Default
    private val ioDispatcher = Dispatchers.IO
    private val feedRepository = app.feedRepository

    private var localNews: List<Feed> = emptyList()
    private var remoteNews: List<Feed> = emptyList()

    /**
     * neverEqualPolicy makes every assignment notify observers, even when the new list equals the
     * previous one.
     */
    private val _news = mutableStateOf(emptyList<Feed>(), neverEqualPolicy())
    val news: State<List<Feed>> get() = _news

    /**
     * Each call launches two new collectors; calling it again adds more collectors and does not
     * replace the earlier ones.
     */
    fun getNews() {
        fetchLocalNews()
        fetchRemoteNews()
    }

    private fun fetchLocalNews() {
        viewModelScope.launch(ioDispatcher) {
            // Each emission replaces localNews as a whole and then triggers a merge.
            feedRepository.getAll().flowOn(ioDispatcher).collect { rows ->
                localNews = rows
                mergeNews()
            }
        }
    }

    private fun fetchRemoteNews() {
        viewModelScope.launch(ioDispatcher) {

            callbackFlow {

                // If looking up the collection throws, the flow is closed with that exception, so
                // the catch below logs it and remoteNews keeps its last value.
                val ref = try {
                    App.instance.firebaseStore.collection("news")
                } catch (ex: Throwable) {
                    Log.e(TAG, "fetchNews: ${ex.message}")
                    close(ex)
                    null
                }

                var result: ListenerRegistration? = null

                ref?.let { ref ->
                    // Add a snapshot listener to listen for changes.
                    result = ref.addSnapshotListener { value, _ ->
                        value?.let { documents ->
                            try {
                                // A null snapshot is skipped, and listener errors are ignored; an
                                // exception while mapping is swallowed, so that snapshot sends
                                // nothing.
                                val news = documents.toObjects(FirestoreNews::class.java).also { list ->
                                        list.forEach { log -> Log.d(TAG, "fetchRemoteNews: ITEM [${log.id}] [${log}}]") }
                                }.map {

                                    val img = it.image
                                    val vid = it.video

                                    // With image and video both set the result is VideoNews, with
                                    // only image it is PhotoNews, and with only video or neither
                                    // it is TextNews. In every case the date is read as epoch
                                    // milliseconds.
                                    when {
                                        (img != null) && (vid != null) -> Feed.VideoNews(
                                            it.id, Instant.fromEpochMilliseconds(it.date),
                                            it.category, it.title, it.description, it.detail,
                                            img, vid
                                        )
                                        img != null -> Feed.PhotoNews(
                                            it.id, Instant.fromEpochMilliseconds(it.date),
                                            it.category, it.title, it.description, it.detail, img
                                        )
                                        else -> Feed.TextNews(
                                            it.id, Instant.fromEpochMilliseconds(it.date),
                                            it.category, it.title, it.description, it.detail
                                        )
                                    }
                                }

                                trySend(news.toList())

                            } catch (ex: Throwable) {
                            }
                        }
                    }
                }

                // The flow stays open until the collecting coroutine is cancelled, for example
                // when viewModelScope is cleared, and then the Firestore listener is removed.
                awaitClose { result?.remove() }

            }.catch {
                Log.e(TAG, it.message.toString())
            }.collect { rows ->
                remoteNews = rows
                mergeNews()
            }
        }
    }

    /**
     * This reads both fields when it runs, so it uses whichever latest lists are present; the
     * concatenation keeps an item that appears in both sources twice.
     */
    private fun mergeNews() {
        viewModelScope.launch {
            withContext(defaultDispatcher) {
                _news.value = (localNews + remoteNews).sortedByDescending { item -> item.date }
            }
        }
    }

    /**
     * This does not edit _news or localNews directly.
     */
    fun deleteFeed(id: String) {
        viewModelScope.launch {
            feedRepository.remove(id)
        }
    }

}
