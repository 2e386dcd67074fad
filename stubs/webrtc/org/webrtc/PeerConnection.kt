// Stand-in for org.webrtc PeerConnection (WebRTC media engine: native code that doesn't load on a
// JVM). Offers/answers are SDP text made from the tracks; descriptions, a host ICE candidate on
// 127.0.0.1, connection states, remote streams and DTMF reach the observers on a background thread
// as the engine reports them. No media flows.
package org.webrtc

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.random.Random

class SessionDescription(val type: Type, val description: String) {
    enum class Type { OFFER, PRANSWER, ANSWER; fun canonicalForm() = name.lowercase() }
}

interface SdpObserver {
    fun onCreateSuccess(sessionDescription: SessionDescription)
    fun onSetSuccess()
    fun onCreateFailure(error: String)
    fun onSetFailure(error: String)
}

class IceCandidate(val sdpMid: String, val sdpMLineIndex: Int, val sdp: String) {
    override fun toString() = "$sdpMid:$sdpMLineIndex:$sdp"
}

class DataChannel private constructor()

/** Tones are queued; with no media flowing none is played, so tones() keeps every tone inserted. */
class DtmfSender internal constructor() {
    private val queue = StringBuilder()
    @Synchronized fun insertDtmf(tones: String, duration: Int, interToneGap: Int): Boolean {
        if (duration !in 40..6000 || interToneGap < 30 || tones.any { it.uppercaseChar() !in "0123456789ABCD*#," }) return false
        queue.append(tones.uppercase())
        return true
    }
    @Synchronized fun tones() = queue.toString()
}

class RtpSender internal constructor(private val track: MediaStreamTrack) {
    private val dtmf = if (track.kind() == "audio") DtmfSender() else null
    fun track(): MediaStreamTrack? = track
    fun dtmf(): DtmfSender? = dtmf
}

class RtpReceiver internal constructor(private val track: MediaStreamTrack) {
    fun track(): MediaStreamTrack? = track
}

class PeerConnection internal constructor(private val config: RTCConfiguration, private val observer: Observer) {
    enum class SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }
    enum class IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
    enum class IceGatheringState { NEW, GATHERING, COMPLETE }
    enum class PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
    enum class IceTransportsType { ALL }
    enum class BundlePolicy { BALANCED, MAXBUNDLE }
    enum class RtcpMuxPolicy { REQUIRE }
    enum class TcpCandidatePolicy { ENABLED, DISABLED }
    enum class ContinualGatheringPolicy { GATHER_ONCE }
    enum class KeyType { ECDSA }
    enum class TlsCertPolicy { TLS_CERT_POLICY_SECURE }

    interface Observer {
        fun onSignalingChange(newState: SignalingState)
        fun onIceConnectionChange(newState: IceConnectionState)
        fun onConnectionChange(newState: PeerConnectionState) {}
        fun onIceConnectionReceivingChange(receiving: Boolean)
        fun onIceGatheringChange(newState: IceGatheringState)
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceCandidatesRemoved(candidates: Array<IceCandidate>)
        fun onAddStream(stream: MediaStream)
        fun onRemoveStream(stream: MediaStream)
        fun onDataChannel(dataChannel: DataChannel)
        fun onRenegotiationNeeded()
        fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<MediaStream>)
    }

    class IceServer private constructor(val urls: List<String>, val username: String, val password: String, val tlsCertPolicy: TlsCertPolicy) {
        class Builder internal constructor(private val urls: List<String>) {
            private var username = ""
            private var password = ""
            private var policy = TlsCertPolicy.TLS_CERT_POLICY_SECURE
            fun setUsername(username: String) = apply { this.username = username }
            fun setPassword(password: String) = apply { this.password = password }
            fun setTlsCertPolicy(tlsCertPolicy: TlsCertPolicy) = apply { policy = tlsCertPolicy }
            fun createIceServer() = IceServer(urls, username, password, policy)
        }
        companion object { @JvmStatic fun builder(uri: String) = Builder(listOf(uri)) }
    }

    class RTCConfiguration(val iceServers: List<IceServer>?) {
        var iceTransportsType = IceTransportsType.ALL
        var bundlePolicy = BundlePolicy.BALANCED
        var rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE
        var tcpCandidatePolicy = TcpCandidatePolicy.ENABLED
        var continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE
        var keyType = KeyType.ECDSA
    }

    private class Media(val kind: String, val direction: String, val msid: List<Pair<String, String>>)

    private val exec = Executors.newSingleThreadExecutor { Thread(it, "webrtc-signaling").apply { isDaemon = true } }
    private val streams = CopyOnWriteArrayList<MediaStream>()
    private val sendersList = CopyOnWriteArrayList<RtpSender>()
    private val remoteCandidates = ArrayList<IceCandidate>()
    @Volatile private var closed = false
    private var signaling = SignalingState.STABLE
    private var local: SessionDescription? = null
    private var remote: SessionDescription? = null
    private var remoteStream: MediaStream? = null
    private var connected = false
    private var version = 1
    private val sessionId = Random.nextLong(1, Long.MAX_VALUE)
    private val ufrag = token(4)
    private val pwd = token(24)
    /**
     * The fingerprint is 32 random bytes that are not the hash of any certificate, unlike WebRTC,
     * which takes it from the connection's DTLS certificate.
     */
    private val fingerprint = List(32) { "%02X".format(Random.nextInt(256)) }.joinToString(":")

    val senders: List<RtpSender> get() = sendersList.toList()

    fun addStream(stream: MediaStream?): Boolean {
        if (stream == null || closed || stream in streams) return false
        streams += stream
        (stream.audioTracks + stream.videoTracks).forEach { sendersList += RtpSender(it) }
        exec.execute { observer.onRenegotiationNeeded() }
        return true
    }

    fun removeStream(stream: MediaStream) {
        if (!streams.remove(stream)) return
        sendersList.removeAll { s -> s.track() in stream.audioTracks + stream.videoTracks }
        if (!closed) exec.execute { observer.onRenegotiationNeeded() }
    }

    /** Closes the connection, drops its local streams and stops the signalling thread. */
    fun dispose() {
        close()
        exec.execute { streams.clear(); sendersList.clear() }
        exec.shutdown()
    }

    fun createOffer(observer: SdpObserver, constraints: MediaConstraints) = exec.execute {
        if (closed) return@execute observer.onCreateFailure("CreateOffer called when PeerConnection is closed.")
        val media = listOf("audio", "video").mapNotNull { kind ->
            val send = sends(kind)
            val recv = constraints.isTrue("OfferToReceive" + kind.replaceFirstChar { it.uppercase() })
            if (send || recv) kind to direction(send, recv) else null
        }
        observer.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, sdp(media, "actpass")))
    }

    fun createAnswer(observer: SdpObserver, constraints: MediaConstraints) = exec.execute {
        val offer = remote
        if (closed || offer == null || offer.type != SessionDescription.Type.OFFER || signaling != SignalingState.HAVE_REMOTE_OFFER)
            return@execute observer.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription.")
        val media = parse(offer.description).map { it.kind to direction(sends(it.kind), it.direction.startsWith("send")) }
        observer.onCreateSuccess(SessionDescription(SessionDescription.Type.ANSWER, sdp(media, "active")))
    }

    fun setLocalDescription(observer: SdpObserver, sdp: SessionDescription) = exec.execute {
        val next = nextState(sdp.type, SignalingState.HAVE_LOCAL_OFFER, SignalingState.HAVE_REMOTE_OFFER, SignalingState.HAVE_LOCAL_PRANSWER)
        if (next == null || parse(sdp.description).isEmpty())
            return@execute observer.onSetFailure("Failed to set local ${sdp.type.canonicalForm()} sdp: Called in wrong state: $signaling")
        local = sdp
        changeSignaling(next)
        observer.onSetSuccess()
        connectWhenReady()
    }

    fun setRemoteDescription(observer: SdpObserver, sdp: SessionDescription) = exec.execute {
        val media = parse(sdp.description)
        val next = nextState(sdp.type, SignalingState.HAVE_REMOTE_OFFER, SignalingState.HAVE_LOCAL_OFFER, SignalingState.HAVE_REMOTE_PRANSWER)
        if (next == null || media.isEmpty())
            return@execute observer.onSetFailure("Failed to set remote ${sdp.type.canonicalForm()} sdp: Called in wrong state: $signaling")
        remote = sdp
        changeSignaling(next)
        observer.onSetSuccess()
        addRemoteStream(media)
        connectWhenReady()
    }

    /**
     * Remote candidates are only stored, and only once a remote description is set; nothing is
     * ever checked against them, unlike WebRTC, which runs ICE connectivity checks with them.
     */
    fun addIceCandidate(candidate: IceCandidate): Boolean {
        if (closed) return false
        exec.execute { if (remote != null) remoteCandidates += candidate }
        return true
    }

    fun close() {
        if (closed) return
        closed = true
        exec.execute {
            changeSignaling(SignalingState.CLOSED)
            observer.onIceConnectionChange(IceConnectionState.CLOSED)
            observer.onConnectionChange(PeerConnectionState.CLOSED)
        }
    }

    private fun sends(kind: String) = streams.any { it.tracks(kind).isNotEmpty() }

    private fun direction(send: Boolean, recv: Boolean) = when {
        send && recv -> "sendrecv"; send -> "sendonly"; recv -> "recvonly"; else -> "inactive"
    }

    // OFFER moves stable/own-offer to ownOffer; (PR)ANSWER moves the other side's offer to stable (or pranswer).
    private fun nextState(type: SessionDescription.Type, ownOffer: SignalingState, otherOffer: SignalingState,
                          ownPr: SignalingState): SignalingState? = when {
        closed -> null
        type == SessionDescription.Type.OFFER && (signaling == SignalingState.STABLE || signaling == ownOffer) -> ownOffer
        type == SessionDescription.Type.ANSWER && (signaling == otherOffer || signaling == ownPr) -> SignalingState.STABLE
        type == SessionDescription.Type.PRANSWER && (signaling == otherOffer || signaling == ownPr) -> ownPr
        else -> null
    }

    private fun changeSignaling(state: SignalingState) {
        if (signaling == state) return
        signaling = state
        observer.onSignalingChange(state)
    }

    /**
     * Each m-line gets one codec (opus for audio, VP8 for video) and random ICE credentials,
     * unlike WebRTC, which writes the SDP from its native transceivers with every supported codec.
     * For example, one audio and one video line with MAXBUNDLE add "a=group:BUNDLE 0 1", and each
     * call raises the o= version by one.
     */
    private fun sdp(media: List<Pair<String, String>>, setup: String): String {
        val b = StringBuilder("v=0\r\no=- $sessionId ${version++} IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
        if (config.bundlePolicy == BundlePolicy.MAXBUNDLE) b.append("a=group:BUNDLE ${media.indices.joinToString(" ")}\r\n")
        b.append("a=msid-semantic: WMS ${streams.joinToString(" ") { it.id }}\r\n")
        media.forEachIndexed { i, (kind, dir) ->
            val codec = if (kind == "audio") "111 opus/48000/2" else "96 VP8/90000"
            b.append("m=$kind 9 UDP/TLS/RTP/SAVPF ${codec.substringBefore(' ')}\r\nc=IN IP4 0.0.0.0\r\n")
            b.append("a=ice-ufrag:$ufrag\r\na=ice-pwd:$pwd\r\na=fingerprint:sha-256 $fingerprint\r\na=setup:$setup\r\n")
            b.append("a=mid:$i\r\na=$dir\r\na=rtcp-mux\r\na=rtpmap:$codec\r\n")
            if (dir.startsWith("send")) streams.forEach { s ->
                s.tracks(kind).forEach { t -> b.append("a=ssrc:${(t.id() + sessionId).hashCode().toLong() and 0xffffffffL} msid:${s.id} ${t.id()}\r\n") }
            }
        }
        return b.toString()
    }

    /**
     * Any text with an audio or video m= line is accepted and other lines are skipped, unlike
     * WebRTC, which rejects SDP that it can't parse.
     */
    private fun parse(sdp: String): List<Media> {
        val out = ArrayList<Media>()
        var kind: String? = null
        var dir = "sendrecv"
        var msid = ArrayList<Pair<String, String>>()
        fun flush() { kind?.let { out += Media(it, dir, msid) } }
        for (line in sdp.lineSequence().map { it.trim() }) when {
            line.startsWith("m=") -> { flush(); kind = line.substring(2).substringBefore(' '); dir = "sendrecv"; msid = ArrayList() }
            line in setOf("a=sendrecv", "a=sendonly", "a=recvonly", "a=inactive") -> dir = line.substring(2)
            line.startsWith("a=ssrc:") && " msid:" in line ->
                line.substringAfter(" msid:").split(' ').let { if (it.size >= 2) msid += it[0] to it[1] }
        }
        flush()
        return out.filter { it.kind == "audio" || it.kind == "video" }
    }

    private fun addRemoteStream(media: List<Media>) {
        if (remoteStream != null) return
        val sending = media.filter { it.direction.startsWith("send") }
        if (sending.isEmpty()) return
        val stream = MediaStream(sending.firstNotNullOfOrNull { it.msid.firstOrNull()?.first } ?: "remote_${token(8)}")
        val tracks = sending.map { m ->
            val id = m.msid.firstOrNull()?.second ?: "${m.kind}_${token(8)}"
            if (m.kind == "audio") AudioTrack(id).also { stream.addTrack(it) } else VideoTrack(id).also { stream.addTrack(it) }
        }
        remoteStream = stream
        observer.onAddStream(stream)
        tracks.forEach { observer.onAddTrack(RtpReceiver(it), arrayOf(stream)) }
    }

    /**
     * The connection counts as up once both descriptions are set and signalling is stable.
     * Gathering, the host candidates and CONNECTED are then all reported in one go, with no remote
     * candidate needed and no FAILED outcome possible, unlike WebRTC, where the states follow real
     * ICE checks.
     */
    private fun connectWhenReady() {
        if (connected || local == null || remote == null || signaling != SignalingState.STABLE) return
        connected = true
        observer.onIceGatheringChange(IceGatheringState.GATHERING)
        val lines = parse(local!!.description).size.let { if (config.bundlePolicy == BundlePolicy.MAXBUNDLE) 1 else it }
        val port = Random.nextInt(50000, 60000)
        for (i in 0 until lines) {
            // Nothing listens on these ports; the UDP port is random in 50000..59999, plus the
            // line index.
            observer.onIceCandidate(IceCandidate("$i", i, "candidate:1 1 udp 2122260223 127.0.0.1 ${port + i} typ host generation 0 ufrag $ufrag"))
            if (config.tcpCandidatePolicy == TcpCandidatePolicy.ENABLED)
                observer.onIceCandidate(IceCandidate("$i", i, "candidate:2 1 tcp 1518280447 127.0.0.1 9 typ host tcptype active generation 0 ufrag $ufrag"))
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE)
        observer.onIceConnectionChange(IceConnectionState.CHECKING)
        observer.onConnectionChange(PeerConnectionState.CONNECTING)
        observer.onIceConnectionReceivingChange(true)
        observer.onIceConnectionChange(IceConnectionState.CONNECTED)
        observer.onConnectionChange(PeerConnectionState.CONNECTED)
    }

    private fun token(n: Int) = List(n) { "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"[Random.nextInt(62)] }.joinToString("")
}
