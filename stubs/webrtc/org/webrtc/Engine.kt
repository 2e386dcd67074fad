// Stand-in for org.webrtc (WebRTC media engine: native code that doesn't load on a JVM): EglBase,
// PeerConnectionFactory and its options, codec factories, MediaConstraints. No media flows.
package org.webrtc

import android.content.Context

class EglBase private constructor() {
    class Context internal constructor()
    val eglBaseContext = Context()
    @Volatile private var released = false
    // No surface is ever made: frames are never drawn.
    fun hasSurface() = false
    fun detachCurrent() {}
    fun releaseSurface() {}
    fun release() { released = true }
    /**
     * No EGL context or display is created, and release only sets a flag, unlike WebRTC, which
     * makes a native EGL context here.
     */
    companion object { @JvmStatic fun create() = EglBase() }
}

class DefaultVideoDecoderFactory(val eglContext: EglBase.Context?)
class DefaultVideoEncoderFactory(val eglContext: EglBase.Context?, val enableIntelVp8Encoder: Boolean, val enableH264HighProfile: Boolean)

class MediaConstraints {
    class KeyValuePair(val key: String, val value: String)
    val mandatory: MutableList<KeyValuePair> = ArrayList()
    internal fun isTrue(key: String) = mandatory.any { it.key == key && it.value == "true" }
}

class PeerConnectionFactory private constructor(
    private val encoder: DefaultVideoEncoderFactory?, private val decoder: DefaultVideoDecoderFactory?
) {
    class Options
    class InitializationOptions private constructor(val context: Context, val enableInternalTracer: Boolean, val fieldTrials: String) {
        class Builder internal constructor(private val context: Context) {
            private var tracer = false
            private var trials = ""
            fun setEnableInternalTracer(enable: Boolean) = apply { tracer = enable }
            fun setFieldTrials(fieldTrials: String) = apply { trials = fieldTrials }
            fun createInitializationOptions() = InitializationOptions(context, tracer, trials)
        }
        companion object { @JvmStatic fun builder(context: Context) = Builder(context.applicationContext ?: context) }
    }

    class Builder internal constructor() {
        private var encoder: DefaultVideoEncoderFactory? = null
        private var decoder: DefaultVideoDecoderFactory? = null
        /**
         * The options are ignored here, unlike WebRTC, which passes them to the native factory.
         */
        fun setOptions(options: Options) = this
        fun setVideoEncoderFactory(factory: DefaultVideoEncoderFactory) = apply { encoder = factory }
        fun setVideoDecoderFactory(factory: DefaultVideoDecoderFactory) = apply { decoder = factory }
        fun createPeerConnectionFactory(): PeerConnectionFactory {
            checkNotNull(initOptions) { "PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory." }
            return PeerConnectionFactory(encoder, decoder)
        }
    }

    /**
     * Nothing is freed here, unlike WebRTC, which releases the native factory.
     */
    fun dispose() {}
    fun createPeerConnection(rtcConfig: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer): PeerConnection? =
        PeerConnection(rtcConfig, observer)
    fun createLocalMediaStream(label: String) = MediaStream(label)
    fun createVideoSource(isScreencast: Boolean) = VideoSource(isScreencast)
    fun createVideoTrack(id: String, source: VideoSource?) = VideoTrack(id)
    fun createAudioSource(constraints: MediaConstraints) = AudioSource()
    fun createAudioTrack(id: String, source: AudioSource?) = AudioTrack(id)

    companion object {
        @Volatile private var initOptions: InitializationOptions? = null
        @JvmStatic fun initialize(options: InitializationOptions) { initOptions = options }
        @JvmStatic fun builder() = Builder()
    }
}
