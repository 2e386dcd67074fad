/*
 * Renders the screen for one voice or video call, built on the app-wide call held by App.instance.
 * CallScreen turns the call's audio and video controller state into plain values for the stateless
 * CallContent and wires its button callbacks, most of which run controller work on background
 * dispatchers. Permission state gates the call: a missing voice or video permission opens
 * PermissionDialog, and once it is granted a video call starts its camera and either call type may
 * auto-answer. The screen pops the back stack after a hang-up or when the unique "call-worker" job
 * finishes, redirects to login on logout, and forwards Bluetooth headset and SCO broadcasts to the
 * audio controller. The previews render CallContent with fixed sample data and no-op callbacks.
 */
package com.galbetra.android.ui.common

import android.app.Activity
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.media.AudioManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.galbetra.android.App
import com.galbetra.android.R
import com.galbetra.android.broadcast.SystemBroadcastReceiver
import com.galbetra.android.ui.dialog.PermissionDialog
import com.galbetra.android.ui.theme.AndroidAppTheme
import com.galbetra.android.utils.Config
import com.galbetra.android.utils.PhoneUtil
import com.galbetra.android.utils.hasPermissions
import com.galbetra.android.viewmodel.ProfileViewModel
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallState
import com.galbetra.shared.data.CallType
import com.galbetra.shared.db.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Log tag shared by every Log call in this file.
 */
private const val TAG = "CallScreen"

/**
 * Stateful entry point: it owns the permission flags, dialog visibility, button visibility and the
 * mirrored call state, and passes only plain values and lambdas down to CallContent. Every
 * call-derived value is nullable, so the screen still composes before a call object exists;
 * controller actions are then no-ops through the safe calls.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@ExperimentalUnitApi
@ExperimentalSerializationApi
@Composable
fun CallScreen(
    navController: NavController,
    profileViewModel: ProfileViewModel,
    remoteUser: String,
    callType: CallType,
    callDirection: CallDirection,
    shouldAnswer: Boolean,
    goLogin: () -> Unit,
    goBack: () -> Unit,
    goDtmf: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val snackBarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    // Precondition: the composition's context must itself be an Activity, otherwise this cast
    // throws; the Activity is needed to switch volumeControlStream below.
    val activity = (context as Activity)
    val workManager = WorkManager.getInstance(context)

    val auth by profileViewModel.auth.collectAsState()
    // Logged in only when auth is non-null and not marked as logged out; a null auth counts as
    // logged out, so the effect below calls goLogin.
    val isLoggedIn = auth?.let { !it.isLogout } ?: false

    val app = App.instance
    // Delegated read of the app-wide call; it is null until a call exists, and every controller
    // and state read below goes through safe calls.
    val call by app.call
    val audioController = call?.audioController
    val videoController = call?.videoController

    // Whether the call buttons are shown; flipped by the tap callback passed as CallContent's last
    // argument.
    val showButtons = remember { mutableStateOf(true) }
    val openPermissionDialog = remember { mutableStateOf(false) }
    // Display name starts as the international format of remoteUser, or the raw string when
    // PhoneUtil yields null. It is remembered without a key, so it is computed once, and a contact
    // name from the call later overwrites it.
    val beautifiedRemoteUser = remember { mutableStateOf(PhoneUtil().format(remoteUser)?.international ?: remoteUser) }

    // Initial voice permission check; the launcher callback updates it, and the voice
    // LaunchedEffect below is keyed on it so a grant re-runs that effect.
    var hasVoicePermission by remember {
        mutableStateOf(
            hasPermissions(
                context,
                listOf(Config.Permission.voicePermission)
            )
        )
    }
    // The single-permission result replaces the flag, so a denial keeps the permission dialog open
    // on the next effect run.
    val requestPermissionLauncher =
        androidx.activity.compose.rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            hasVoicePermission = isGranted
        }
    // Initial check for the whole video permission list; later updated only from the
    // multi-permission launcher result.
    var hasVideoPermissions by remember {
        mutableStateOf(
            hasPermissions(
                context,
                Config.Permission.videoPermissions
            )
        )
    }
    // Granted only if every entry in the result map is true: a result with one true and one false
    // entry gives false, and an empty map gives true because all() on nothing is true.
    val requestPermissionsLauncher =
        androidx.activity.compose.rememberLauncherForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissionStates: Map<String, Boolean> ->
            hasVideoPermissions = permissionStates.values.all { it }
        }

    val duration = call?.duration
    // Starts at DIALING and is replaced by the call's own state LiveData once it emits; the
    // volume-stream effect is keyed on it.
    val callState = remember { mutableStateOf(CallState.DIALING) }

    // These are nullable holders whose values are read later with a false fallback, so a missing
    // controller shows every toggle as off.
    val isMicrophoneMuted = audioController?.isMicrophoneMuted
    val isRemoteMicrophoneMuted = audioController?.isRemoteMicrophoneMuted
    val isSpeakerOn = audioController?.isSpeakerOn
    val isBluetoothHeadsetOn = audioController?.isBluetoothHeadsetOn

    val isLocalCameraPaused = videoController?.isLocalCameraPaused
    val isRemoteCameraPaused = videoController?.isRemoteCameraPaused

    // Mute is applied off the main thread through applyMicrophoneMute; isOn is the requested new
    // state passed from the button.
    val onMuteBtnClick: (Boolean) -> Unit =
        { isOn -> scope.launch(Dispatchers.IO) { applyMicrophoneMute(isOn, audioController) } }

    // Speaker changes go through applySpeakerState on the IO dispatcher, the same way as mute.
    val onSpeakerBtnClick: (Boolean) -> Unit =
        { isOn ->
            scope.launch(Dispatchers.IO) {
                applySpeakerState(isOn, audioController)
            }
        }
    // Pause and resume are called directly on the caller's thread, unlike the mute, speaker and
    // rotate actions, which are launched on IO.
    val onPauseBtnClick: (Boolean) -> Unit =
        { isPaused -> if (isPaused) videoController?.pause() else videoController?.resume() }
    // toggleVideo is handed the current controller, which may be null before the call exists.
    val onRotateBtnClick: () -> Unit = {
        scope.launch(Dispatchers.IO) {
            toggleVideo(videoController)
        }
    }

    // Closes the screen by popping the back stack; it is shared by the hang-up path and the work
    // observer below.
    val onFinish: () -> Unit = {
        scope.launch(Dispatchers.Default) {
            // navigation has to happen on the main thread
            scope.launch(Dispatchers.Main) {
                navController.popBackStack()
            }
        }
    }
    val onHangupBtnClick: () -> Unit = {
        scope.launch(Dispatchers.IO) {
            // The call is hung up before navigating away; with no call yet the call worker is
            // cancelled. onFinish runs either way, so the screen always closes.
            hangupCall(workManager, onFinish, app.call)
        }
    }
    // Answering runs on IO; with no call yet the safe call makes this a no-op.
    val onAnswerBtnClick: () -> Unit = { scope.launch(Dispatchers.IO) { call?.answer() } }
    // showSnackbar suspends until the snackbar is dismissed or times out, so each message is shown
    // from its own coroutine on the main thread.
    val onSnackBarMessage: (String) -> Unit = { message ->
        scope.launch(Dispatchers.Main) {
            snackBarHostState.showSnackbar(message)
        }
    }

    // Both views come from the video controller and are null for a voice call with no controller,
    // in which case CallContent receives null views.
    val remoteView = videoController?.remoteView()
    val localView = videoController?.localView()

    // Dismissing the permission dialog closes it and hangs up the call, so refusing permissions
    // ends the call rather than leaving it half set up.
    val onPermissionDismissBtnClick: () -> Unit = {
        openPermissionDialog.value = false
        onHangupBtnClick()
    }

    // Continue launches the system request that matches the call type; the results flow back
    // through the launcher callbacks into the permission flags.
    val onPermissionContinueBtnClick: () -> Unit =
        {
            when (callType) {
                // One permission for voice calls, sent to the single-permission launcher.
                CallType.VOICE -> {
                    requestPermissionLauncher.launch(Config.Permission.voicePermission)
                }
                // The video list goes to the multi-permission launcher as an array, as that
                // contract expects.
                CallType.VIDEO -> {
                    requestPermissionsLauncher.launch(
                        Config.Permission.videoPermissions.toTypedArray()
                    )
                }
                else -> {
                }
            }
        }

    // Observes every WorkInfo under the unique work name "call-worker"; the name must match the
    // one the worker is enqueued under for this observer to see anything.
    val workInfos: LiveData<List<WorkInfo>> =
        workManager.getWorkInfosForUniqueWorkLiveData("call-worker")
    // The value is null until the LiveData first emits; the effect is keyed on the list, so each
    // new emission restarts it and replays the loop over every entry.
    workInfos.observeAsState().value?.let { works ->
        LaunchedEffect(works) {
            works.forEach { workInfo ->
                if (workInfo == null) return@forEach
                Log.i(
                    TAG,
                    "CallScreen: workInfo [${workInfo.id}] [${workInfo.state.name}] [${workInfo.state.isFinished}] [${
                        workInfo.outputData.getString(
                            "message"
                        )
                    }]"
                )
                // Any "message" string in a work's output data is shown as a snackbar, whatever
                // the work's state.
                workInfo.outputData.getString("message")?.let {
                    onSnackBarMessage(it)
                }
                // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so any terminal state of
                // the call worker closes the screen.
                if (workInfo.state.isFinished) {
                    onFinish()
                }
                when (workInfo.state) {
                    WorkInfo.State.ENQUEUED,
                    WorkInfo.State.RUNNING,
                    WorkInfo.State.BLOCKED,
                    WorkInfo.State.SUCCEEDED,
                    WorkInfo.State.FAILED,
                    WorkInfo.State.CANCELLED -> {
                    }
                }
            }
        }
    }

    // Everything in this block, including the permission effects, is composed only while a call
    // exists.
    call?.let {
        // A known contact's name replaces the formatted number on every recomposition that sees a
        // contact.
        call?.contact?.let { contact -> beautifiedRemoteUser.value = contact.name }

        when (callType) {
            CallType.VOICE -> {
                // Runs on first composition with a call and again whenever the voice permission
                // flag changes: the dialog shows while permission is missing, and an incoming call
                // with shouldAnswer set is answered once it is granted.
                LaunchedEffect(hasVoicePermission) {
                    openPermissionDialog.value = !hasVoicePermission
                    if (hasVoicePermission && shouldAnswer) onAnswerBtnClick()
                }
            }
            CallType.VIDEO -> {
                // For video the camera is started before any auto-answer, and only after all video
                // permissions are granted; for example, a partial grant leaves the dialog open and
                // starts nothing.
                LaunchedEffect(hasVideoPermissions) {
                    openPermissionDialog.value = !hasVideoPermissions
                    if (hasVideoPermissions) {
                        videoController?.start()
                        if (shouldAnswer) onAnswerBtnClick()
                    }
                }
            }
            else -> {
            }
        }

        // Mirrors the call's LiveData state into the local callState, so the volume-stream effect
        // reacts to call progress.
        it.state.observeAsState().value?.let { state ->
            callState.value = state
        }
    }

    // Content is drawn only while logged in; when logged out the screen stays empty while the
    // login effect navigates away.
    if (isLoggedIn) {
        // Absent controller values fall back to an empty duration string and false for every
        // toggle.
        CallContent(
            snackBarHostState,
            beautifiedRemoteUser.value,
            remoteUser,
            duration?.value ?: "",
            callState.value,
            callDirection,
            callType,
            isMicrophoneMuted?.value ?: false,
            isBluetoothHeadsetOn?.value ?: false,
            isSpeakerOn?.value ?: false,
            isLocalCameraPaused?.value ?: false,
            showButtons.value,
            isRemoteMicrophoneMuted?.value ?: false,
            isRemoteCameraPaused?.value ?: false,
            onMuteBtnClick,
            onSpeakerBtnClick,
            onPauseBtnClick,
            goDtmf,
            onRotateBtnClick,
            remoteView,
            localView,
            onAnswerBtnClick,
            onHangupBtnClick,
            goBack,
            {
                // Tapping the content flips button visibility.
                showButtons.value = !showButtons.value
            }
        )
    }

    // While the call is being set up or is active, the hardware volume keys control the voice-call
    // stream; FAILED and ENDED hand them back to the default stream, and any other state leaves
    // the current setting unchanged.
    LaunchedEffect(callState.value) {
        when (callState.value) {
            CallState.DIALING,
            CallState.RINGING,
            CallState.ANSWERED -> activity.volumeControlStream = AudioManager.STREAM_VOICE_CALL
            CallState.FAILED,
            CallState.ENDED -> activity.volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
            else -> {
            }
        }
    }
    // Keyed on the login flag, so a logout during the call triggers goLogin once per change to
    // false.
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) {
            goLogin()
        }
    }

    // Leaving the screen stops the camera.
    DisposableEffect(videoController) { VideoControllerDisposable(videoController) }

    // The dialog fades in and out with openPermissionDialog, which the permission effects above
    // set.
    AnimatedVisibility(visible = openPermissionDialog.value) {
        PermissionDialog(
            callType,
            onPermissionContinueBtnClick,
            onPermissionDismissBtnClick
        )
    }

    // Reacts to Bluetooth headset connection changes: the state extra is turned into a log label,
    // and only the connected and disconnected states reach the audio controller; connecting and
    // disconnecting are only logged.
    SystemBroadcastReceiver(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) { intent ->
        val state = when (intent?.extras?.get(android.bluetooth.BluetoothProfile.EXTRA_STATE)) {
            BluetoothProfile.STATE_CONNECTED -> "BluetoothProfile.STATE_CONNECTED"
            BluetoothProfile.STATE_CONNECTING -> "BluetoothProfile.STATE_CONNECTING"
            BluetoothProfile.STATE_DISCONNECTED -> "BluetoothProfile.STATE_DISCONNECTED"
            BluetoothProfile.STATE_DISCONNECTING -> "BluetoothProfile.STATE_DISCONNECTING"
            else -> "Unknown"
        }
        // Any other or missing state value matches no branch and changes nothing.
        when (intent?.extras?.get(android.bluetooth.BluetoothProfile.EXTRA_STATE)) {
            BluetoothProfile.STATE_CONNECTED -> audioController?.enableBluetooth()
            BluetoothProfile.STATE_DISCONNECTED -> audioController?.disableBluetooth()
        }
        Log.i(TAG, "HomeDialScreen: ACTION_CONNECTION_STATE_CHANGED [$state]")
    }

    // Reacts to SCO audio state updates: connected turns SCO on in the controller, disconnected
    // turns it off, and connecting is only logged.
    SystemBroadcastReceiver(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED) { intent ->
        val state = when (
            intent?.extras?.get(AudioManager.EXTRA_SCO_AUDIO_STATE)
        ) {
            AudioManager.SCO_AUDIO_STATE_CONNECTED -> "SCO_AUDIO_STATE_CONNECTED"
            AudioManager.SCO_AUDIO_STATE_CONNECTING -> "SCO_AUDIO_STATE_CONNECTING"
            AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> "SCO_AUDIO_STATE_DISCONNECTED"
            else -> "Unknown"
        }
        when (
            intent?.extras?.get(AudioManager.EXTRA_SCO_AUDIO_STATE)
        ) {
            AudioManager.SCO_AUDIO_STATE_CONNECTED -> audioController?.setBluetoothSco(true)
            AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> audioController?.setBluetoothSco(false)
        }
        Log.i(TAG, "HomeDialScreen: AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED [$state]")
    }

    // SideEffect runs after every successful recomposition, so this logs the headset holder each
    // time the screen recomposes.
    SideEffect {
        Log.w(
            TAG,
            "CallScreen: [${audioController?.isBluetoothHeadsetOn}] ${audioController?.isBluetoothHeadsetOn} "
        )
    }
}

/**
 * Stateless layout for the call: it derives the button colors and view containers, then hands
 * everything to CallContentBox inside a Scaffold that hosts the snackbar. The previews call it
 * directly with fixed values.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@Composable
private fun CallContent(
    snackBarHostState: SnackbarHostState,
    beautifiedRemoteUser: String,
    remoteUser: String,
    duration: String,
    callState: CallState,
    callDirection: CallDirection,
    callType: CallType,
    isMuteOn: Boolean,
    isHeadsetOn: Boolean,
    isSpeakerOn: Boolean,
    isPauseOn: Boolean,
    showButtons: Boolean,
    isRemoteMicrophoneMuted: Boolean,
    isRemoteCameraPaused: Boolean,
    onMuteBtnClick: (Boolean) -> Unit,
    onSpeakerBtnClick: (Boolean) -> Unit,
    onPauseBtnClick: (Boolean) -> Unit,
    onKeypadBtnClick: () -> Unit,
    onRotateBtnClick: () -> Unit,
    remoteVideoView: View?,
    localVideoView: View?,
    onAnswerBtnClick: () -> Unit,
    onHangupBtnClick: () -> Unit,
    onBackBtnClick: () -> Unit,
    onButtonsVisibilityChange: () -> Unit
) {

    val context = LocalContext.current

    // Offsets are remembered here and passed down as mutable state, so CallContentBox can change
    // them and keep the values across recompositions.
    val offsetX = remember { mutableStateOf(0f) }
    val offsetY = remember { mutableStateOf(0f) }

    androidx.compose.material3.Scaffold(
        snackbarHost = { SnackbarHost(snackBarHostState) },
    ) { paddingValues ->
        val buttonBackgroundModifier: Modifier = Modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.size_default)))
            .background(Color.LightGray.copy(alpha = 0.6f))
        // Shared padding for the call buttons, sized from the same default dimension as the
        // rounded corners.
        val buttonPaddingModifier: Modifier =
            Modifier.padding(dimensionResource(R.dimen.size_default))
        // The speaker button is highlighted when the speaker or a headset is on; it is DarkGray
        // only when both are off, so speaker false with headset true still shows the tertiary
        // color.
        val speakerColor =
            animateColorAsState(
                if (!isSpeakerOn && !isHeadsetOn) {
                    Color.DarkGray
                } else {
                    MaterialTheme.colorScheme.tertiary
                }
            )
        // Mute is highlighted in the tertiary color while the microphone is muted.
        val muteColor =
            animateColorAsState(
                if (isMuteOn) {
                    MaterialTheme.colorScheme.tertiary
                } else {
                    Color.DarkGray
                }
            )
        // Pause is highlighted while the local camera is paused; animateColorAsState fades between
        // the two colors.
        val pauseColor =
            animateColorAsState(
                if (isPauseOn) {
                    MaterialTheme.colorScheme.tertiary
                } else {
                    Color.DarkGray
                }
            )

        // One MATCH_PARENT params object is shared by both containers below.
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Plain LinearLayout hosts for the remote and local video views; they are not remembered,
        // so each recomposition of this lambda creates new ones.
        val remoteVideoContainer = LinearLayout(context)
        remoteVideoContainer.layoutParams = params
        val localVideoContainer = LinearLayout(context)
        localVideoContainer.layoutParams = params

        // Fills the Scaffold body inside its padding, with content aligned to the top end by
        // default.
        BoxWithConstraints(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            contentAlignment = Alignment.TopEnd,
        ) {
            CallContentBox(
                callType, onButtonsVisibilityChange, localVideoView, remoteVideoView, callState,
                remoteVideoContainer, localVideoContainer, showButtons, onBackBtnClick, duration,
                beautifiedRemoteUser, offsetX, offsetY, isRemoteMicrophoneMuted, isRemoteCameraPaused,
                remoteUser, isMuteOn, onMuteBtnClick, buttonBackgroundModifier, isSpeakerOn,
                onSpeakerBtnClick, buttonPaddingModifier, muteColor, isHeadsetOn, speakerColor,
                onKeypadBtnClick, onRotateBtnClick, isPauseOn, onPauseBtnClick, pauseColor,
                onHangupBtnClick, callDirection, onAnswerBtnClick
            )
        }
    }
}

/**
 * Outgoing voice call while ringing, with the remote microphone shown as muted. Each preview
 * builds its theme from SettingRepository's selected theme and passes null video views.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview(name = "Outgoing Voice CallScreen")
@Composable
fun OutgoingVoiceCallPreview() {
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme()) {
        CallContent(
            snackbarHostState,
            "Sam Example",
            "+15555550123",
            "2:30",
            CallState.RINGING,
            CallDirection.OUTGOING,
            CallType.VOICE,
            isMuteOn = false,
            isHeadsetOn = true,
            isSpeakerOn = true,
            isPauseOn = false,
            showButtons = true,
            isRemoteMicrophoneMuted = true,
            isRemoteCameraPaused = false,
            { },
            { },
            { },
            { },
            { },
            null,
            null,
            { },
            { },
            { },
            { }
        )
    }
}

/**
 * Dark variant: the second argument to AndroidAppTheme is true, used by every Dark preview here;
 * it shows a dialing outgoing voice call with local mute on.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview(name = "Outgoing Voice CallScreen Dark")
@Composable
fun OutgoingVoiceCallPreviewDark() {
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme(), true) {
        CallContent(
            snackbarHostState,
            "Sam Example",
            "+15555550123",
            "2:30",
            CallState.DIALING,
            CallDirection.OUTGOING,
            CallType.VOICE,
            isMuteOn = true,
            isHeadsetOn = false,
            isSpeakerOn = true,
            isPauseOn = false,
            showButtons = true,
            isRemoteMicrophoneMuted = false,
            isRemoteCameraPaused = false,
            { },
            { },
            { },
            { },
            { },
            null,
            null,
            { },
            { },
            { },
            { }
        )
    }
}

/**
 * Outgoing video call while dialing; the video views are null, so only the non-video parts of the
 * layout render.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview(name = "Outgoing Video CallScreen")
@Composable
fun OutgoingVideoCallPreview() {
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme()) {
        CallContent(
            snackbarHostState,
            "Sam Example",
            "+15555550123",
            "2:30",
            CallState.DIALING,
            CallDirection.OUTGOING,
            CallType.VIDEO,
            isMuteOn = true,
            isHeadsetOn = true,
            isSpeakerOn = true,
            isPauseOn = false,
            showButtons = true,
            isRemoteMicrophoneMuted = true,
            isRemoteCameraPaused = false,
            { },
            { },
            { },
            { },
            { },
            null,
            null,
            { },
            { },
            { },
            { }
        )
    }
}

/**
 * Dark outgoing video call with the headset off and the speaker on, so the speaker button is still
 * highlighted.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview(name = "Outgoing Video CallScreen Dark")
@Composable
fun OutgoingVideoCallPreviewDark() {
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme(), true) {
        CallContent(
            snackbarHostState,
            "Sam Example",
            "+15555550123",
            "2:30",
            CallState.DIALING,
            CallDirection.OUTGOING,
            CallType.VIDEO,
            isMuteOn = true,
            isHeadsetOn = false,
            isSpeakerOn = true,
            isPauseOn = false,
            showButtons = true,
            isRemoteMicrophoneMuted = true,
            isRemoteCameraPaused = false,
            { },
            { },
            { },
            { },
            { },
            null,
            null,
            { },
            { },
            { },
            { }
        )
    }
}

/**
 * Incoming voice call while ringing, the state in which the incoming layout is previewed.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview(name = "Incoming Voice CallScreen")
@Composable
fun IncomingVoiceCallPreview() {
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme()) {
        CallContent(
            snackbarHostState,
            "Sam Example",
            "+15555550123",
            "2:30",
            CallState.RINGING,
            CallDirection.INCOMING,
            CallType.VOICE,
            isMuteOn = true,
            isHeadsetOn = true,
            isSpeakerOn = true,
            isPauseOn = false,
            showButtons = true,
            isRemoteMicrophoneMuted = true,
            isRemoteCameraPaused = false,
            { },
            { },
            { },
            { },
            { },
            null,
            null,
            { },
            { },
            { },
            { }
        )
    }
}

/**
 * Dark incoming voice call, previewed in the DIALING state.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview(name = "Incoming CallScreen Dark")
@Composable
fun IncomingCallPreviewDark() {
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme(), true) {
        CallContent(
            snackbarHostState,
            "Sam Example",
            "+15555550123",
            "2:30",
            CallState.DIALING,
            CallDirection.INCOMING,
            CallType.VOICE,
            isMuteOn = true,
            isHeadsetOn = false,
            isSpeakerOn = true,
            isPauseOn = false,
            showButtons = true,
            isRemoteMicrophoneMuted = true,
            isRemoteCameraPaused = false,
            { },
            { },
            { },
            { },
            { },
            null,
            null,
            { },
            { },
            { },
            { }
        )
    }
}

/**
 * Incoming video call already answered, with the remote microphone muted and the remote camera
 * running.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview(name = "Incoming Video CallScreen")
@Composable
fun IncomingVideoCallPreview() {
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme()) {
        CallContent(
            snackbarHostState,
            "Sam Example",
            "+15555550123",
            "2:30",
            CallState.ANSWERED,
            CallDirection.INCOMING,
            CallType.VIDEO,
            isMuteOn = true,
            isHeadsetOn = true,
            isSpeakerOn = true,
            isPauseOn = false,
            showButtons = true,
            isRemoteMicrophoneMuted = true,
            isRemoteCameraPaused = false,
            { },
            { },
            { },
            { },
            { },
            null,
            null,
            { },
            { },
            { },
            { }
        )
    }
}

/**
 * Dark version of the answered incoming video call, differing only by the headset being off.
 */
@ExperimentalMaterialApi
@ExperimentalMaterial3Api
@ExperimentalSerializationApi
@Preview(name = "Incoming Video CallScreen Dark")
@Composable
fun IncomingVideoCallPreviewDark() {
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    AndroidAppTheme(SettingRepository(context).getSelectedTheme(), true) {
        CallContent(
            snackbarHostState,
            "Sam Example",
            "+15555550123",
            "2:30",
            CallState.ANSWERED,
            CallDirection.INCOMING,
            CallType.VIDEO,
            isMuteOn = true,
            isHeadsetOn = false,
            isSpeakerOn = true,
            isPauseOn = false,
            showButtons = true,
            isRemoteMicrophoneMuted = true,
            isRemoteCameraPaused = false,
            { },
            { },
            { },
            { },
            { },
            null,
            null,
            { },
            { },
            { },
            { }
        )
    }
}
