/*
 * Runs one voice or video call as a WorkManager coroutine job. doWork reads the input keys,
 * resolves the local phone from the stored profile and the contact by id or by remote user, and
 * fetches a call id and token over REST when either is missing. connectWs opens a websocket with
 * that token inside a callbackFlow, and doWork returns the first Result the flow emits. A
 * CallState observer drives the ringing and answered notifications and closes the flow on ENDED,
 * while the finally block clears the app's current call.
 */
package com.galbetra.android.workers

import android.content.Context
import android.util.Log
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.lifecycle.Observer
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.galbetra.android.App
import com.galbetra.android.data.CallImp
import com.galbetra.android.utils.NotificationFactory
import com.galbetra.android.utils.PhoneUtil
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallState
import com.galbetra.shared.data.CallType
import com.galbetra.shared.data.Contact
import com.galbetra.shared.data.ResultApi
import com.galbetra.shared.network.RestApi
import com.galbetra.shared.network.WsApi
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
class CallWorker(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    /**
     * Keys for the worker's input data, plus OUTPUT_MESSAGE, under which failure results carry a
     * user-facing text.
     */
    companion object {
        const val TAG = "call-worker"
        const val OUTPUT_MESSAGE = "message"
        const val REMOTE_USER = "remoteUserId"
        const val IS_CALLING = "isCalling"
        const val HAS_VIDEO = "hasVideo"
        const val CALL_ID = "callId"
        const val CALL_TOKEN = "callToken"
        const val CONTACT_ID = "contactId"
    }

    val app = App.instance
    private val profileRepository = app.profileRepository
    private val settingRepository = app.settingRepository
    private val contactRepository = app.contactRepository
    val callRepository = app.callRepository
    val wsApi = WsApi(profileRepository = profileRepository)
    val restApi = RestApi(profileRepository = profileRepository)

    val notificationFactory = NotificationFactory()
    /**
     * Chosen once per worker instance.
     */
    val notificationId = Random.nextInt()
    val phoneUtil = PhoneUtil()
    /**
     * These fields are filled by doWork and read by the listener classes, which receive this
     * worker as this@CallWorker.
     */
    var call: CallImp? = null
    var isCaller: Boolean = false
    var hasVideo: Boolean = false
    /**
     * Each lateinit here is assigned in doWork before connectWs runs; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callDirection: CallDirection
    lateinit var callType: CallType
    lateinit var remoteUser: String
    lateinit var localUser: String
    lateinit var callId: String
    private lateinit var callToken: String
    /**
     * -1 marks an unknown contact.
     */
    var contactId: Int = -1


    override suspend fun doWork(): Result {

        Log.i(TAG, "startWork: ")
        // These early failures return before the try, so the finally block and onCallChange(null)
        // do not run for them.
        remoteUser = inputData.getString(REMOTE_USER) ?: return Result.failure()
        localUser = profileRepository.readProfile().first()?.phone ?: return Result.failure()
        contactId = inputData.getInt(CONTACT_ID, -1)

        // A missing IS_CALLING key counts as an outgoing call.
        isCaller = inputData.getBoolean(IS_CALLING, true)
        hasVideo = inputData.getBoolean(HAS_VIDEO, false)
        callDirection = if (isCaller)  CallDirection.OUTGOING else CallDirection.INCOMING
        callType =  if (hasVideo)      CallType.VIDEO else CallType.VOICE

        // With no contact id in the input, the id comes from a lookup by the remote user's phone
        // and stays -1 when none is found.
        if (contactId == -1)
            contactId = contactRepository.get(remoteUser)?.id ?: -1

        // An empty id or token means credentials must be fetched below.
        callId = inputData.getString(CALL_ID) ?: ""
        callToken = inputData.getString(CALL_TOKEN) ?: ""

        Log.i(TAG, "startWork: OK [$callDirection] [$callType]")

        // A call already stored under this id makes the job fail at once.
        if (callRepository.get(callId) != null) return Result.failure()

        var contact: Contact? = contactRepository.get(contactId)

        if (contact == null ) contact = contactRepository.get(remoteUser)


        try {

            // If either value is missing, both are replaced by a fresh pair from the server.
            if (callId.isEmpty() or callToken.isEmpty()) {
                Log.i(TAG, "getCredentials START")
                val credentials = getCredentials()
                callId = credentials.first
                callToken = credentials.second
                Log.i(TAG, "getCredentials  END")
            }

            Log.i(TAG, "doWork: connectWs START $callId $isCaller $hasVideo")
            // first() suspends until the flow emits one Result, then cancels collection, which
            // ends the producer and runs its awaitClose block.
            val result = connectWs(contact).first()
            Log.i(TAG, "doWork: connectWs END [${result.outputData.getString(OUTPUT_MESSAGE)}]")

            return result

        } catch ( e: CancellationException) {
            Log.e(TAG, "Result: CancellationException [${e.message}] ")
            return Result.failure(workDataOf(OUTPUT_MESSAGE to "Cancel"))
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Result: IllegalArgumentException [${e.message}] ")
            return Result.failure(workDataOf(OUTPUT_MESSAGE to "Unable to start the call"))
        } catch (e: Throwable){
            Log.e(TAG, "Result: Exception [${e.message}]")
            return Result.failure(workDataOf(OUTPUT_MESSAGE to "Please try again later"))
        } finally {
            Log.i(TAG, "Result: Finally")
            // Runs after success and after every caught failure.
            app.onCallChange(null)

        }
    }

    /**
     * Requests a call nonce for the remote user with the video flag, the selected language code
     * and the announcement setting. Success yields (callId, callToken). Error is rethrown as
     * IllegalArgumentException, which doWork maps to "Unable to start the call".
     */
    private suspend fun getCredentials(): Pair<String, String> {

        val api = RestApi(profileRepository = app.profileRepository)
        val result = api.fetchNonceCall(
            destination = remoteUser,
            hasVideo = hasVideo,
            lang = settingRepository.selectedLanguage.first().localCode,
            playAnnouncement = settingRepository.shouldPlayAnnouncement().first()
        )

        return when(result) {
            is ResultApi.Success ->  {
                val data = result.data
                Pair(data.callId, data.callToken)
            }
            is ResultApi.Error -> throw IllegalArgumentException(result.exception.message)
        }
    }
    private fun connectWs(contact:Contact?): Flow<Result> {

        return callbackFlow {
            Log.i(TAG, "connectWs: ")
            // Both jobs are children of the producer scope, so closing the flow cancels them.
            launch { /* *** ADD *** */ saveCall() }
            launch { /* *** FETCH *** */ hangupAfterDelay() }

            val callOutListener = WsCallOutListener(this@CallWorker, this@callbackFlow)
            // DIALING, RINGING and ANSWERED update notifications on the main thread. ENDED closes
            // the flow on the IO dispatcher. Other states and null are ignored.
            val observerCallState = Observer<CallState> { s ->
                if (s != null) {
                    when (s) {
                        CallState.DIALING ->      launch(Dispatchers.Main) { showOutgoingCalling() }
                        CallState.RINGING ->      launch(Dispatchers.Main) { showRinging() }
                        CallState.ANSWERED ->     launch(Dispatchers.Main) { showAnswered() }
                        CallState.ENDED ->        launch(Dispatchers.IO) { closeAndSucceed(this@callbackFlow) }
                        else -> {}
                    }
                }
            }
            // Adding the observer is left to CallWsListener, while removing it is deferred to the
            // close handler.
            val addCallListeners = AddObserverAction(this@callbackFlow, this@CallWorker, observerCallState)
            val removeCallListeners = removeObserverAction(this@callbackFlow, observerCallState)

            val wsListener = CallWsListener(this@callbackFlow, this@CallWorker, contact, callOutListener, addCallListeners)

            // The socket opens only after every listener exists, so the earliest events have a
            // handler.
            wsApi.openSocket(callToken, wsListener)

            // Holds the flow open until it is closed or its collector cancels, then
            // CloseSocketOnClose runs with the remove action.
            awaitClose(CloseSocketOnClose(this@CallWorker, removeCallListeners))
        }
    }
}
