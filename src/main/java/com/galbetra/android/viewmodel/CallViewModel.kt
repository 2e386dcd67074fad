/*
 * Exposes recent calls as a StateFlow that reads the call repository on the IO dispatcher and
 * passes each emitted list through CallsFlow. It also refreshes voice-call transactions from the
 * remote API. fetchRemoteCalls builds a RestApi from the app's profile repository and keeps only
 * voice-call entries with a positive amount. It saves each kept entry as a Transaction, then hands
 * the kept list to removeNotPresent. The calls flow and the transaction refresh share no state
 * inside this class.
 */
package com.galbetra.android.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.galbetra.android.App
import com.galbetra.shared.data.RecentCall
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.data.Transaction
import com.galbetra.shared.data.TransactionType
import com.galbetra.shared.db.CallRepository
import com.galbetra.shared.network.RestApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
class CallViewModel: ViewModel() {
    private val app = App.instance
    private val ioDispatcher = Dispatchers.IO
    private val callRepository: CallRepository = app.callRepository
    private val transactionRepository = app.transactionRepository
    val calls: StateFlow<List<RecentCall>>

    init {
        // SharingStarted.Eagerly starts collecting as soon as the ViewModel is built, so calls
        // holds the empty list until the repository's first emission arrives.
        calls = CallsFlow(callRepository.getAll().flowOn(ioDispatcher))
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                listOf()
            )
    }


    fun fetchRemoteCalls() {
        viewModelScope.launch(ioDispatcher) {
            val rest = RestApi(profileRepository = app.profileRepository)
            val result = rest.fetchCalls()
            if (result is ResultApi.Success) {
                val data = result.data.data
                // Entries with an amount of zero or less are dropped before the type check.
                val calls = data.filter { it.amount > 0 }
                val toSave =
                    calls.filter { it.type == TransactionType.VOICE_CALL.value }.map {
                        Transaction(
                            it.id,
                            it.date,
                            it.amount,
                            TransactionType.VOICE_CALL,
                            it.detail
                        )
                    }
                for (call in toSave) {
                    transactionRepository.save(call)
                }
                // This runs only after every save has finished, and only when the fetch succeeded;
                // any other result leaves stored transactions unchanged.
                transactionRepository.removeNotPresent(toSave, TransactionType.VOICE_CALL)
            }
        }
    }
}
