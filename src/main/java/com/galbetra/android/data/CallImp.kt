/*
 * Runs one WebRTC audio or video call between the local user and a single remote user, and handles
 * its signalling, media, timing and teardown. The constructor builds the audio controller, the
 * optional video controller and renderers, the connection factory, the peer connection and the
 * local media stream, in that order. Outgoing SDP and ICE leave through callOutListener, and
 * remote SDP, ICE, settings and call events arrive through the CallInListener methods. Once
 * answered, a one-second timer counts the duration, which feeds the duration state and the saved
 * call record. When ICE reports CLOSED, connectionClosed posts ENDED, saves the call, refreshes
 * the profile and releases media, EGL and connection objects.
 */
package com.galbetra.android.data

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galbetra.android.App
import com.galbetra.android.utils.AudioPlayer
import com.galbetra.shared.DateUtil
import com.galbetra.shared.data.CallDirection
import com.galbetra.shared.data.CallState
import com.galbetra.shared.data.CallType
import com.galbetra.shared.data.Contact
import com.galbetra.shared.data.TurnServer
import com.galbetra.shared.db.CallRepository
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.ExperimentalSerializationApi
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * _state defaults to a new MutableLiveData and state defaults to that same object, so observers of
 * state see every postValue made here; a caller that passes its own state without the matching
 * _state would observe nothing this class posts.
 */
@ExperimentalSerializationApi
class CallImp(
    override val callId: String,
    override val localUserId: String,
    override val remoteUserId: String,
    override val contact: Contact?,
    val servers: Array<TurnServer>,
    val callOutListener: CallOutListener,
    private val _state: MutableLiveData<CallState> = MutableLiveData(),
    override val state: LiveData<CallState> = _state,
    override val type: CallType,
    override val direction: CallDirection
    ) : Call , CallInListener {

    private val app: App
    /**
     * Used only by updateCall, so the repository write runs on the IO dispatcher and not on the
     * caller's thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * A single Timer for the whole call: startTimer schedules on it and stopTimer cancels it
     * during cleanup.
     */
    private val timer: Timer
    /**
     * Fixed ids for the local audio and video tracks, the same for every call; the stream label
     * below is what differs per call.
     */
    private val localAudioTrackId = "101"
    private val localVideoTrackId = "102"
    /**
     * One EGL context is shared by both renderers, the video codec factories and the
     * SurfaceTextureHelper, and cleanResources releases it for video calls.
     */
    private val rootEglBase: EglBase = EglBase.create()

    /**
     * These four are nullable because cleanResources clears or disposes them; after that, every
     * call through ?. on them does nothing.
     */
    private var peerConnectionFactory: PeerConnectionFactory? = null
    private var peerConnection: PeerConnection? = null
    private var localMediaStream: MediaStream? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null

    /**
     * Seconds counted since answering, written by the timer thread and read by updateCall; it
     * stays 0 for a call that was never answered.
     */
    private var _durationTmp: Long = 0
    private val isAnswered = AtomicBoolean(false)
    /**
     * Compose state holding the formatted duration text that is shown through duration.
     */
    private val _duration: MutableState<String>  = mutableStateOf("")

    override val  duration: State<String> = _duration

    private val audioPlayer: AudioPlayer

    private val callRepository: CallRepository

    private var audioControllerImpl: AudioControllerImpl? = null
    /**
     * Set only for video calls, so videoController returns null and remote "videoInput" settings
     * are ignored for audio calls.
     */
    private var videoControllerImpl: VideoControllerImpl? = null

    private var  audioTrackId: String

    /**
     * Built in init, for example localUserId "u1" and callId "c9" give "u1_local_media_c9".
     */
    private var  localMediaStreamLabel: String

    private var  date: Instant
    /**
     * Both renderers exist only for video calls; the !! uses of them elsewhere are reached only on
     * video paths.
     */
    private var localVideoOutput: SurfaceViewRenderer? = null
    private var remoteVideoOutput: SurfaceViewRenderer? = null

    /**
     * The order matters: audioControllerImpl must exist before initAudioManager,
     * videoControllerImpl before createLocalStream reads its cameraCapturer, and the factory and
     * peer connection before the local stream is added to them.
     */
    init {
        app = App.instance
        timer = Timer()
        Log.e("CallImp", "CallId $callId ")
        _duration.value = ""
        // postValue rather than setValue, so the constructor can run off the main thread; DIALING
        // is the first state observers see.
        _state.postValue(CallState.DIALING)
        audioPlayer = AudioPlayer(context = app)
        callRepository = app.callRepository
        audioControllerImpl = AudioControllerImpl()
        audioTrackId = UUID.randomUUID().toString()
        localMediaStreamLabel = "${localUserId}_local_media_${callId}"
        date = Clock.System.now()

        if (type == CallType.VIDEO) {
            localVideoOutput = SurfaceViewRenderer(app)
            remoteVideoOutput = SurfaceViewRenderer(app)
            videoControllerImpl = VideoControllerImpl()
            initSurfaceView(localVideoOutput!!)
            initSurfaceView(remoteVideoOutput!!)
        }

        initAudioManager()
        // The process-wide factory initialization must happen before createPeerConnectionFactory
        // builds a factory.
        initPeerConnectionFactory(app)
        createPeerConnectionFactory()
        createPeerConnection()
        createLocalStream()
    }

    /**
     * Starts an outgoing call; the offer is sent to the remote side only after addLocalSdp has
     * applied it.
     */
    override fun call() {
        Log.e("CallImp", "call:")
        createOffer()
    }

    /**
     * Only logs; a joining remote user changes nothing here.
     */
    override fun join(remoteUserId: String) {
        Log.e("CallImp", "join: $remoteUserId")
    }

    /**
     * A remote quit is treated like a local hangup, so callOutListener.localHangup is also called.
     */
    override fun quit(remoteUserId: String) {
        Log.e("CallImp", "quit: $remoteUserId")
        hangup()
    }

    override fun remoteSdp(sessionDescription: SessionDescription) {
        addRemoteSdp(sessionDescription)
    }

    override fun remoteIce(iceCandidate: IceCandidate) {
        addRemoteIce(iceCandidate = iceCandidate)
    }

    /**
     * The keys match the ones sendMicrophoneState and sendCameraState send, and the boolean means
     * muted or paused; any other key is ignored.
     */
    override fun remoteSetting(type: String, state: Boolean) {
        if (type == "audioInput") {
            audioControllerImpl?.remoteMicrophoneChange(state)
        } else if (type == "videoInput") {
            videoControllerImpl?.remoteCameraChange(state)
        }
    }

    /**
     * Tones are played only for video calls: ringtone when incoming, progress tone when outgoing;
     * audio calls only change state.
     */
    override fun ringing() {
        Log.e("CallImp", "ringing: ")
        _state.postValue(CallState.RINGING)

        if (type == CallType.VIDEO) {
            when (direction) {
                CallDirection.INCOMING -> {
                    audioPlayer.playRingtone()
                }
                CallDirection.OUTGOING -> {
                    audioPlayer.playProgressTone()
                }
                else -> {}
            }
        }
    }

    override fun answered() {
        Log.e("CallImp", "answered: ")
        // Video calls report "answered" twice (remote SDP answer and call_state): act on the first
        if (!isAnswered.compareAndSet(false, true)) return
        _state.postValue(CallState.ANSWERED)
        if (type == CallType.VIDEO) {
            when (direction) {
                CallDirection.INCOMING -> {
                    audioPlayer.stopRingtone()
                }
                CallDirection.OUTGOING -> {
                    audioPlayer.stopProgressTone()
                }
                else -> {}
            }
        }
        // The guard above keeps this to one schedule, so the timer is started at most once per
        // call.
        this.startTimer()
    }

    /**
     * The code is only logged; FAILED is posted before hangup, so ENDED from connectionClosed
     * follows later.
     */
    override fun failed(code: Int, reason: String) {
        Log.e("CallImp", "failed: $reason")
        _state.postValue(CallState.FAILED)
        hangup()
    }

    override fun closed() {
        Log.e("CallImp", "close: ")
    }

    /**
     * insertDtmf takes the tones, a 100 ms tone duration and a 70 ms gap between tones; senders
     * without a DTMF sender are skipped, and nothing happens once peerConnection is null.
     */
    override fun sendDTMF(dtmf: String) {
        peerConnection?.senders
            ?.filter { "audio" == it.track()?.kind() }
            ?.mapNotNull { it.dtmf() }
            ?.forEach { it.insertDtmf(dtmf, 100, 70) }
    }

    /**
     * Expects the remote offer to have been applied through remoteSdp first; otherwise the answer
     * cannot be created and the failure is only logged.
     */
    override fun answer() {
        createAnswer()
    }

    /**
     * Tells the listener first, then closes the connection; releasing resources waits for the
     * CLOSED ICE state that connectionClosed handles.
     */
    override fun hangup() {
        Log.e("CallImp", "hangup: ")
        callOutListener.localHangup()
        closeConnection()
    }

    /**
     * Set in init and never cleared, so the !! holds for the whole life of the object.
     */
    override val audioController: AudioController get() {
        return  audioControllerImpl!!
    }

    override val videoController: VideoController? get() {
        return  videoControllerImpl
    }

    override fun toString(): String {
        return "callId: $callId, remoteUserId: $remoteUserId, status: ${_state.value}, direction: ${direction.value}, duration: ${_duration}"
    }

    /**
     * Puts the system audio into in-call mode with microphone on and speaker off.
     */
    private fun initAudioManager() {
        Log.e("CallImp", "initAudioManager: ")
        audioControllerImpl?.start()
    }

    private fun initPeerConnectionFactory(context: Context) {
        Log.e("CallImp", "initPeerConnectionFactory: ")
        // Enables WebRTC's internal tracer and the H264 high-profile field trial; it runs again
        // for every new call.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context)
                .setEnableInternalTracer(true)
                .setFieldTrials("WebRTC-H264HighProfile/Enabled/")
                .createInitializationOptions()
        )
    }

    /**
     * Configuration is posted to the main looper, so it runs after the constructor returns; both
     * renderers are initialized with the shared EGL context and are mirrored.
     */
    private fun initSurfaceView(view: SurfaceViewRenderer) {
        val handler = Handler(view.context.mainLooper)
        handler.post {
            view.layoutParams =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED)
            view.setMirror(true)
            view.setEnableHardwareScaler(true)
            view.setZOrderOnTop(false)
            view.setZOrderMediaOverlay(false)
            view.init(rootEglBase.eglBaseContext, null)
        }
    }

    /**
     * Video codec factories are installed only for video calls; the two true flags enable the
     * Intel VP8 encoder and H264 high profile.
     */
    private fun createPeerConnectionFactory() {
        Log.e("CallImp", "createPeerConnectionFactory: ")
        val options = PeerConnectionFactory.Options()
        val builder = PeerConnectionFactory.builder()
        if (type == CallType.VIDEO) {
            builder.setVideoDecoderFactory(DefaultVideoDecoderFactory(rootEglBase.eglBaseContext))
                .setVideoEncoderFactory(DefaultVideoEncoderFactory(rootEglBase.eglBaseContext, true, true))
        }
        peerConnectionFactory = builder.setOptions(options).createPeerConnectionFactory()
    }

    private fun createPeerConnection() {
        Log.e("CallImp", "createPeerConnection: ")

        val observer: PeerConnection.Observer = object: PeerConnection.Observer {
            override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
                Log.e("CallImp", "onSignalingChange: ${signalingState.name}")
                when (signalingState) {
                    PeerConnection.SignalingState.STABLE -> {}
                    PeerConnection.SignalingState.HAVE_LOCAL_OFFER -> {}
                    PeerConnection.SignalingState.HAVE_LOCAL_PRANSWER -> {}
                    PeerConnection.SignalingState.HAVE_REMOTE_OFFER -> {}
                    PeerConnection.SignalingState.HAVE_REMOTE_PRANSWER -> {}
                    PeerConnection.SignalingState.CLOSED -> {}
                }
            }

            // FAILED and DISCONNECTED both close the connection; the full cleanup runs only when
            // the CLOSED state arrives here.
            override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
                Log.e("CallImp", "onIceConnectionChange: ${iceConnectionState.name}")
                when (iceConnectionState) {
                    PeerConnection.IceConnectionState.NEW,
                    PeerConnection.IceConnectionState.CHECKING,
                    PeerConnection.IceConnectionState.CONNECTED,
                    PeerConnection.IceConnectionState.COMPLETED -> {}
                    PeerConnection.IceConnectionState.FAILED -> {
                        closeConnection()
                    }
                    PeerConnection.IceConnectionState.DISCONNECTED -> {
                        closeConnection()
                    }
                    PeerConnection.IceConnectionState.CLOSED -> {
                        connectionClosed()
                    }
                }
            }

            override fun onIceConnectionReceivingChange(receiving: Boolean) {
                Log.e("CallImp", "onIceConnectionReceivingChange: $$receiving")
            }

            // Only COMPLETE is acted on, and sendIceGathered only logs.
            override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState) {
                Log.e("CallImp", "onIceGatheringChange: ${iceGatheringState.name}")
                when (iceGatheringState) {
                    PeerConnection.IceGatheringState.COMPLETE -> {
                        sendIceGathered()
                    }
                    else -> {}
                }
            }

            // Each local candidate is sent to the remote side as soon as it is found rather than
            // waiting for gathering to finish.
            override fun onIceCandidate(iceCandidate: IceCandidate) {
                Log.e("CallImp", "onIceCandidate: [$iceCandidate]")
                sendIce(iceCandidate)
            }

            override fun onIceCandidatesRemoved(iceCandidate: Array<IceCandidate>) {
                Log.e("CallImp", "onIceCandidatesRemoved: ")
            }

            // Remote video tracks are attached to remoteVideoOutput; remote audio tracks are only
            // logged.
            override fun onAddTrack(rtpReceiver: RtpReceiver, mediaStreams: Array<MediaStream>) {
                for (mediaStream in mediaStreams) {
                    for (audioTrack in mediaStream.audioTracks) {
                        Log.i("CallImp", "remoteMediaStream onAddTrack: audioTracks [${mediaStream.id}]  [${audioTrack.id()}] [${audioTrack.state()?.name}] [${audioTrack.kind()}] [${audioTrack.enabled()}]")
                    }
                    for (videoTrack in mediaStream.videoTracks) {
                        Log.i("CallImp", "remoteMediaStream onAddTrack: videoTracks ${mediaStream.id} [${videoTrack.id()}] [${videoTrack.state()?.name}] [${videoTrack.kind()}] [${videoTrack.enabled()}]")
                        addRemoteVideoTrack(videoTrack)
                    }
                }
            }

            override fun onAddStream(mediaStream: MediaStream) {
                Log.i("CallImp", "onAddStream: ${mediaStream.id} ${mediaStream.id} ${mediaStream.audioTracks.size} ${mediaStream.videoTracks.size}")
            }

            override fun onRemoveStream(mediaStream: MediaStream) {
                Log.i("CallImp", "onRemoveStream: ${mediaStream.id}")
            }

            override fun onDataChannel(dataChannel: DataChannel) {
                Log.e("CallImp", "onDataChannel: $dataChannel")
            }

            override fun onRenegotiationNeeded() {
                Log.e("CallImp", "onRenegotiationNeeded: ")
            }
        }

        //create peer connection
        val configuration = PeerConnection.RTCConfiguration(createIceServers())
        // All candidate types may be used, media shares one bundled transport with RTCP
        // multiplexed, TCP candidates are dropped, gathering happens once so COMPLETE is reached,
        // and the certificate key is ECDSA.
        configuration.iceTransportsType = PeerConnection.IceTransportsType.ALL
        configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE
        configuration.keyType = PeerConnection.KeyType.ECDSA
        peerConnection = peerConnectionFactory?.createPeerConnection(configuration, observer)
    }

    /**
     * Creates a List of IceServers.
     */
    private fun createIceServers(): List<PeerConnection.IceServer>? {
        Log.e("CallImp", "initIceServers: ")
        val iceServers: MutableList<PeerConnection.IceServer> = ArrayList(servers.size)
        for (server in servers) {
            val iceServer = if (server.username.isNotEmpty() && server.credential.isNotEmpty()) {
                PeerConnection.IceServer.builder(server.url)
                    .setUsername(server.username)
                    .setPassword(server.credential)
                    .setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE)
                    .createIceServer()
            } else {
                PeerConnection.IceServer.builder(server.url)
                    .createIceServer()
            }
            iceServers.add(iceServer)
        }
        return iceServers
    }

    /**
     * Builds one stream: for video calls a camera track first, then always one microphone track,
     * so a video call stream holds one video and one audio track and an audio call stream holds
     * one audio track.
     */
    private fun createLocalStream() {
        Log.e("CallImp", "createLocalStream: ")
        localMediaStream = peerConnectionFactory?.createLocalMediaStream(localMediaStreamLabel)
        //video tracks
        if (type == CallType.VIDEO) {
            val videoCapturer = videoControllerImpl?.cameraCapturer
            val videoSource = peerConnectionFactory?.createVideoSource(videoCapturer!!.isScreencast)
            // The helper gets its own thread, named after the thread running this constructor, and
            // captured frames are delivered on it.
            surfaceTextureHelper = SurfaceTextureHelper.create(Thread.currentThread().name, rootEglBase.eglBaseContext)
            videoCapturer?.initialize(
                surfaceTextureHelper,
                localVideoOutput?.context,
               videoSource?.capturerObserver)
            val localVideoTrack = peerConnectionFactory?.createVideoTrack(localVideoTrackId, videoSource)!!
            localMediaStream?.addTrack(localVideoTrack)
            // The local track is rendered into localVideoOutput as well as being sent.
            addLocalVideoTrack(localVideoTrack)
        }

        //audio tracks
        val audioSource = peerConnectionFactory?.createAudioSource(MediaConstraints())
        val localAudioTrack = peerConnectionFactory?.createAudioTrack(localAudioTrackId, audioSource)!!
        localMediaStream?.addTrack(localAudioTrack)

        peerConnection?.addStream(localMediaStream)
        Log.i("CallImp", "createLocalStream: localMediaStream ${localMediaStream?.id} ${localMediaStream?.audioTracks?.size} ${localMediaStream?.videoTracks?.size}")
    }

    /**
     * Audio reception is always requested, video only for video calls; a failure to create or set
     * the offer is only logged.
     */
    private fun createOffer() {
        Log.e("CallImp", "createOffer: ")
        val observer: SdpObserver = object : SdpObserver {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                Log.e("CallImp", "createOffer onCreateSuccess:")
                addLocalSdp(sessionDescription)
            }

            override fun onCreateFailure(s: String) {
                Log.e("CallImp", "createOffer onCreateFailure: ")
            }

            override fun onSetSuccess() {
                Log.e("CallImp", "createOffer onSetSuccess: ")
            }

            override fun onSetFailure(s: String) {
                Log.e("CallImp", "createOffer onSetFailure: ")
            }
        }
        val constraints = MediaConstraints()
        constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        if (type== CallType.VIDEO)
            constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
        peerConnection?.createOffer(observer, constraints)
    }

    /**
     * Uses empty constraints, so the answer follows what the remote offer asked for.
     */
    private fun createAnswer() {
        Log.e("CallImp", "createAnswer: ")
        val observer: SdpObserver = object : SdpObserver {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                Log.e("CallImp", "createAnswer onCreateSuccess: ")
                addLocalSdp(sessionDescription)
            }

            override fun onCreateFailure(reason: String) {
                Log.e("CallImp", "createAnswer onCreateFailure: $reason ")
            }

            override fun onSetSuccess() {
                Log.e("CallImp", "createAnswer onSetSuccess: ")
            }

            override fun onSetFailure(reason: String) {
                Log.e("CallImp", "createAnswer onSetFailure: $reason")
            }
        }
        peerConnection?.createAnswer(observer, MediaConstraints())
    }

    private fun startTimer() {
        Log.e("CallImp", "startTimer: ")
        // The first tick fires with no delay, then once every 1000 ms. _durationTmp therefore
        // reads 1 right after answering and 65 after about 64 more seconds. A java.util.Timer
        // cannot be scheduled again once stopTimer has cancelled it.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread; it writes Compose state from that background thread
                // once per tick.
                _durationTmp++
                _duration.value = DateUtil.formatTimer(_durationTmp)
            }
        }, 0, 1000)
    }

    /**
     * Cancelling stops further ticks, so _durationTmp keeps its last value for updateCall.
     */
    private fun stopTimer() {
        timer.cancel()
    }

    private fun addLocalVideoTrack(videoTrack: VideoTrack) {
        videoTrack.addSink(localVideoOutput!!)
    }

    private fun addRemoteVideoTrack(videoTrack: VideoTrack) {
        videoTrack.addSink(remoteVideoOutput!!)
    }

    /**
     * For video calls, applying a local answer means the local user accepted, so answered runs;
     * applying a local offer means the call is outgoing, so ringing plays the progress tone. The
     * SDP is sent only after it has been applied, and a failure to apply it is only logged.
     */
    private fun addLocalSdp(sdp: SessionDescription) {
        Log.e("CallImp", "addLocalSdp:  " + sdp.type)
        val observer: SdpObserver = object : SdpObserver {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                Log.e("CallImp", "addLocalSdp onCreateSuccess:")
            }

            override fun onCreateFailure(s: String) {
                Log.e("CallImp", "addLocalSdp onCreateFailure: $s")
            }

            override fun onSetSuccess() {
                Log.e("CallImp", "addLocalSdp onSetSuccess: ${direction.value} ${sdp.type}")
                if (type== CallType.VIDEO) {
                    when (sdp.type) {
                        SessionDescription.Type.ANSWER -> answered()
                        SessionDescription.Type.OFFER -> ringing()
                        else -> {}
                    }
                }
                sendSdp(sdp)
            }

            override fun onSetFailure(s: String) {
                Log.e("CallImp", "addLocalSdp onSetFailure: $s")
            }

        }
        peerConnection?.setLocalDescription(observer, sdp)
    }

    /**
     * Mirrors addLocalSdp for the remote side: a remote offer triggers ringing (the incoming
     * ringtone), and a remote answer triggers answered; nothing is sent back from here.
     */
    private fun addRemoteSdp(sdp: SessionDescription) {
        Log.e("CallImp", "addRemoteSdp:")
        val observer: SdpObserver = object : SdpObserver {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                Log.e("CallImp", "addRemoteSdp onCreateSuccess: ")
            }

            override fun onCreateFailure(s: String) {
                Log.e("CallImp", "addRemoteSdp onCreateFailure: $s ")
            }

            override fun onSetSuccess() {
                Log.e("CallImp", "addRemoteSdp onSetSuccess: ${direction.value} ${sdp.type}")
                if (type == CallType.VIDEO) {
                    when (sdp.type) {
                        SessionDescription.Type.ANSWER -> answered()
                        SessionDescription.Type.OFFER -> ringing()
                        else -> {}
                    }
                }
            }

            override fun onSetFailure(s: String) {
                Log.e("CallImp", "addRemoteSdp onSetFailure: $s")
            }
        }
        peerConnection?.setRemoteDescription(observer, sdp)
    }


    private fun addRemoteIce(iceCandidate: IceCandidate) {
        Log.e("CallImp", "addRemoteIce: ")
        // Candidates are passed straight to the connection; nothing is held for a remote
        // description that has not been set yet.
        peerConnection?.addIceCandidate(iceCandidate)
    }

    private fun sendSdp(sessionDescription: SessionDescription) {
        Log.e("CallImp", "sendSdp: ")
        callOutListener.localSdp(sessionDescription)
    }

    private fun sendIce(iceCandidate: IceCandidate) {
        Log.e("CallImp", "sendIce: ")
        callOutListener.localIce(iceCandidate)
    }

    private fun sendIceGathered() {
        Log.e("CallImp", "sendIceGathered: ")
    }

    private fun sendHangup() {
        Log.e("CallImp", "sendHangup: ")
    }

    /**
     * true means the microphone is muted; the same "audioInput" key is read by remoteSetting on
     * the other side.
     */
    private fun sendMicrophoneState(state: Boolean) {
        callOutListener.localSetting("audioInput", state)
    }

    /**
     * true means the camera is paused or stopped, under the "videoInput" key.
     */
    private fun sendCameraState(state: Boolean) {
        callOutListener.localSetting("videoInput", state)
    }

    /**
     * Only closes the connection and logs any exception; disposal happens later in cleanResources.
     */
    private fun closeConnection() {
        Log.e("CallImp", "closeConnection: ")
        try {
            peerConnection?.close()
        } catch (e: Exception) {
            Log.e("CallImp", "closeConnection: ${e.message}")
        }
    }

    /**
     * The order matters: ENDED is posted, the record is saved with the final count, the profile is
     * refreshed, and only then are the controllers, timer and connection released.
     */
    private fun connectionClosed() {
        Log.e("CallImp", "connectionClosed: ")
        onEnded()
        sendHangup()
        updateCall()
        updateProfile()
        cleanResources()
    }

    private fun onEnded() {
        _state.postValue(CallState.ENDED)
    }

    /**
     * The flag is true only if the timer ticked at least once. For example, an answered call with
     * 30 ticks saves (callId, 0.0, true, 30), and an unanswered one saves (callId, 0.0, false, 0).
     */
    private fun updateCall() {
        Log.d("CallImp", "saveCall: duration $_durationTmp")
        scope.launch {
            callRepository.update(callId, 0.0, _durationTmp > 0, _durationTmp)
        }
    }

    /**
     * Audio mode returns to normal and capture stops for every call; tone, surface, renderer,
     * stream and EGL cleanup runs only for video calls.
     */
    private fun cleanResources() {
        Log.e("CallImp", "cleanResources: ")
        audioControllerImpl?.stop()
        videoControllerImpl?.stop()
        stopTimer()
        if (type == CallType.VIDEO) {
            when (direction) {
                CallDirection.INCOMING -> {
                    audioPlayer.stopRingtone()
                }
                CallDirection.OUTGOING -> {
                    audioPlayer.stopProgressTone()
                }
                else -> {
                }
            }
            Log.i("CallImp", "cleanResources: START ${rootEglBase.hasSurface()}")
            surfaceTextureHelper?.dispose()
            surfaceTextureHelper = null
            localVideoOutput?.release()
            remoteVideoOutput?.release()
            localMediaStream?.let { peerConnection?.removeStream(it) }
            localMediaStream?.dispose()
            rootEglBase.detachCurrent()
            rootEglBase.release()
            rootEglBase.releaseSurface()

            Log.i("CallImp", "cleanResources: END ${rootEglBase.hasSurface()}")
        }
        // Disposal runs off the signalling thread, which the factory stops when disposed.
        val pc = peerConnection
        val factory = peerConnectionFactory
        // Clearing the fields first makes later ?. calls on the connection or factory do nothing
        // while disposal is still pending.
        peerConnection = null
        peerConnectionFactory = null
        Handler(app.mainLooper).post {
            pc?.dispose()
            factory?.dispose()
        }
    }

    private fun updateProfile() = app.updateProfile()


    /**
     * Captures at a fixed 1000x1000 and 60 fps; the capturer is chosen once, when the controller
     * is built in the outer init.
     */
    private inner class VideoControllerImpl(
        context: Context = app
    ): VideoController {

        private val videoWidth = 1000
        private val videoHeight = 1000
        private val videoFps = 60
        private var isCapturing = false
        // Camera2 is used when the device supports it, otherwise Camera1 with capture to texture
        // enabled.
        private val cameraEnumerator: CameraEnumerator = if (Camera2Enumerator.isSupported(context)) Camera2Enumerator(context) else Camera1Enumerator(true)
        private val _isLocalCameraPaused: MutableState<Boolean> = mutableStateOf(false)
        private val _isRemoteCameraPaused: MutableState<Boolean> = mutableStateOf(false)

        override val isLocalCameraPaused: State<Boolean> = _isLocalCameraPaused
        override val isRemoteCameraPaused: State<Boolean> = _isRemoteCameraPaused

        val cameraCapturer: CameraVideoCapturer? = createCameraCapturer()

        fun remoteCameraChange(isPaused: Boolean) {
            _isRemoteCameraPaused.value = isPaused
        }

        override fun localView(): View {
            return localVideoOutput!!
        }

        override fun remoteView(): View {
            return remoteVideoOutput!!
        }

        // The isCapturing flag makes repeated starts no-ops; a successful start tells the remote
        // side the camera is not paused.
        override fun start() {
            Log.e("CallImp", "VideoController start: $isCapturing")
            if (!isCapturing) {
                cameraCapturer?.startCapture(videoWidth, videoHeight, videoFps)
                isCapturing = true

                sendCameraState(false)
            }
        }

        // Stops and disposes the capturer, then tells the remote side the camera is paused; a
        // second stop does nothing.
        override fun stop() {
            Log.e("CallImp", "VideoController stop: $isCapturing")
            if (isCapturing) {
                cameraCapturer?.stopCapture()
                cameraCapturer?.dispose()
                isCapturing = false
                sendCameraState(true)
            }
        }

        // The state change and the message happen once per local video track, so with no track
        // neither happens.
        override fun resume() {
            Log.e("CallImp", "resumeVideo: ")
            localMediaStream?.videoTracks?.forEach {
                it.setEnabled(true)
                _isLocalCameraPaused.value = false
                sendCameraState(false)
            }
        }

        override fun pause() {
            Log.e("CallImp", "pauseVideo: ")
            localMediaStream?.videoTracks?.forEach {
                it.setEnabled(false)
                _isLocalCameraPaused.value = true
                sendCameraState(true)
            }
        }

        // Switches to the next camera; the null handler means no switch result is reported.
        override fun toggle() {
            cameraCapturer?.switchCamera(null)
        }

        // Takes the first front-facing camera that yields a capturer, then falls back to the first
        // other camera; returns null if none yields one.
        private fun createCameraCapturer(): CameraVideoCapturer? {
            for (name in cameraEnumerator.getDeviceNames()) {
                if (cameraEnumerator.isFrontFacing(name)) {
                    val videoCapturer = cameraEnumerator.createCapturer(name, null)
                    if (videoCapturer != null) {
                        return videoCapturer
                    }
                }
            }
            for (name in cameraEnumerator.getDeviceNames()) {
                if (!cameraEnumerator.isFrontFacing(name)) {
                    val videoCapturer = cameraEnumerator.createCapturer(name, null)
                    if (videoCapturer != null) {
                        return videoCapturer
                    }
                }
            }
            return null
        }
    }

    /**
     * Mirrors the system AudioManager in Compose state, handles local mute through the audio
     * tracks, and switches output between earpiece, speaker and Bluetooth SCO.
     */
    private inner class AudioControllerImpl: AudioController {

        private val audioManager: AudioManager = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        private val _isSpeakerOn: MutableState<Boolean> = mutableStateOf(false)
        private val _isMicrophoneMute: MutableState<Boolean> = mutableStateOf(false)
        private val _isRemoteMicrophoneMuted: MutableState<Boolean> = mutableStateOf(false)
        private val _isBluetoothHeadsetOn: MutableState<Boolean> = mutableStateOf(false)

        override val isSpeakerOn: State<Boolean> = _isSpeakerOn
        override val isMicrophoneMuted: State<Boolean> = _isMicrophoneMute
        override val isRemoteMicrophoneMuted: State<Boolean> = _isRemoteMicrophoneMuted
        override val isBluetoothHeadsetOn: State<Boolean> = _isBluetoothHeadsetOn

        /**
         * Starts from the current system settings and routes to Bluetooth SCO at once if such an
         * output is present.
         */
        init {
            _isSpeakerOn.value = audioManager.isSpeakerphoneOn
            _isMicrophoneMute.value = audioManager.isMicrophoneMute
            _isBluetoothHeadsetOn.value = audioManager.isBluetoothScoOn
            _isRemoteMicrophoneMuted.value = false

            if (checkSco()) {
                enableBluetooth()
            }
        }

        /**
         * true if any current output device is Bluetooth SCO.
         */
        private fun checkSco(): Boolean {
            for (device in audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                if (device?.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return true
                }
            }
            return false
        }

        fun start() {
            audioManager.isMicrophoneMute = false
            audioManager.isSpeakerphoneOn = false
            audioManager.mode = AudioManager.MODE_IN_CALL
        }

        /**
         * Restores normal mode and resets mute and speaker, undoing start.
         */
        fun stop() {
            audioManager.isMicrophoneMute = false
            audioManager.isSpeakerphoneOn = false
            audioManager.mode = AudioManager.MODE_NORMAL
        }

        fun remoteMicrophoneChange(isMuted: Boolean) {
            _isRemoteMicrophoneMuted.value = isMuted
        }

        /**
         * Mute is applied per local audio track, and the remote side is told once per track.
         */
        override fun muteMicrophone() {
            localMediaStream?.audioTracks?.forEach {
                it.setEnabled(false)
                _isMicrophoneMute.value = true
                sendMicrophoneState(true)
            }
        }

        override fun unMuteMicrophone() {
            localMediaStream?.audioTracks?.forEach {
                it.setEnabled(true)
                _isMicrophoneMute.value = false
                sendMicrophoneState(false)
            }
        }

        /**
         * If Bluetooth is marked on, it is turned off first, and the speaker state is read back
         * from AudioManager.
         */
        override fun enableSpeaker() {
            if (_isBluetoothHeadsetOn.value) {
                disableBluetooth()
            }
            audioManager.isSpeakerphoneOn = true
            _isSpeakerOn.value = audioManager.isSpeakerphoneOn
        }

        /**
         * After the speaker goes off, output falls back to Bluetooth SCO when such a device is
         * present.
         */
        override fun disableSpeaker() {
            audioManager.isSpeakerphoneOn = false
            _isSpeakerOn.value = audioManager.isSpeakerphoneOn
            if (checkSco()) {
                enableBluetooth()
            }
        }

        /**
         * Turns the speaker off first. The cycle this sets up ends: with the speaker on,
         * enableBluetooth calls disableSpeaker, which sets it off and, finding SCO, calls
         * enableBluetooth again, which now skips disableSpeaker.
         */
        override fun enableBluetooth() {
            if (_isSpeakerOn.value) {
                disableSpeaker()
            }
            audioManager.startBluetoothSco()
            audioManager.setBluetoothScoOn(true)
        }

        override fun disableBluetooth() {
            audioManager.stopBluetoothSco()
            audioManager.setBluetoothScoOn(false)
        }

        /**
         * Apart from init, this is the only writer of the Bluetooth flag; enableBluetooth and
         * disableBluetooth do not change it.
         */
        override fun setBluetoothSco(value: Boolean) {
            _isBluetoothHeadsetOn.value = value
        }
    }

}
