// Stand-in for org.webrtc (WebRTC media engine: native code that doesn't load on a JVM): media
// streams, tracks, sources and sinks. Tracks carry state only; no media flows.
package org.webrtc

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

open class MediaStreamTrack internal constructor(private val trackId: String, private val trackKind: String) {
    enum class State { LIVE, ENDED }
    @Volatile private var on = true
    @Volatile private var st = State.LIVE
    fun id() = trackId
    fun kind() = trackKind
    fun enabled() = on
    fun state(): State = st
    fun setEnabled(enable: Boolean): Boolean { on = enable; return true }
    open fun dispose() { st = State.ENDED }
}

class AudioTrack internal constructor(id: String) : MediaStreamTrack(id, "audio")

class VideoTrack internal constructor(id: String) : MediaStreamTrack(id, "video") {
    internal val sinks = CopyOnWriteArraySet<VideoSink>()
    /**
     * The sink is only kept in a set and never gets a frame, unlike WebRTC, which feeds it every
     * decoded or captured frame.
     */
    fun addSink(sink: VideoSink) { sinks += sink }
    override fun dispose() { sinks.clear(); super.dispose() }
}

interface VideoSink

class MediaStream internal constructor(val id: String) {
    val audioTracks: MutableList<AudioTrack> = CopyOnWriteArrayList()
    val videoTracks: MutableList<VideoTrack> = CopyOnWriteArrayList()
    fun addTrack(track: AudioTrack) = audioTracks.add(track)
    fun addTrack(track: VideoTrack) = videoTracks.add(track)
    fun dispose() {
        (audioTracks + videoTracks).forEach { it.dispose() }
        audioTracks.clear(); videoTracks.clear()
    }
    internal fun tracks(kind: String): List<MediaStreamTrack> = if (kind == "audio") audioTracks else videoTracks
}

interface CapturerObserver {
    fun onCapturerStarted(success: Boolean)
    fun onCapturerStopped()
}

class AudioSource internal constructor()

class VideoSource internal constructor(val isScreencast: Boolean) {
    @Volatile internal var capturing = false
    val capturerObserver: CapturerObserver = object : CapturerObserver {
        override fun onCapturerStarted(success: Boolean) { capturing = success }
        override fun onCapturerStopped() { capturing = false }
    }
}
