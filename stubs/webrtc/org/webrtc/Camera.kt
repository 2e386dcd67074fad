// Stand-in for org.webrtc (WebRTC media engine: native code that doesn't load on a JVM): camera
// enumerators (a front and a back camera), the camera capturer, SurfaceTextureHelper and the
// SurfaceViewRenderer view. No frames are captured or drawn.
package org.webrtc

import android.content.Context
import android.os.Build
import android.view.SurfaceView

interface CameraEnumerator {
    fun getDeviceNames(): Array<String>
    fun isFrontFacing(deviceName: String): Boolean
    fun createCapturer(deviceName: String, eventsHandler: CameraVideoCapturer.CameraEventsHandler?): CameraVideoCapturer?
}

abstract class ListedCameraEnumerator internal constructor(private val back: String, private val front: String) : CameraEnumerator {
    override fun getDeviceNames() = arrayOf(back, front)
    override fun isFrontFacing(deviceName: String) = deviceName == front
    override fun createCapturer(deviceName: String, eventsHandler: CameraVideoCapturer.CameraEventsHandler?) =
        if (deviceName in getDeviceNames()) CameraVideoCapturer(this, deviceName, eventsHandler) else null
}

/**
 * The device names are fixed ("0" back, "1" front) whatever the device has, unlike WebRTC, which
 * asks the Android camera service for them.
 */
class Camera2Enumerator(context: Context) : ListedCameraEnumerator("0", "1") {
    /**
     * Only the SDK level is checked here, unlike WebRTC, which also needs every camera to support
     * more than the legacy Camera2 hardware level.
     */
    companion object { @JvmStatic fun isSupported(context: Context) = Build.VERSION.SDK_INT >= 21 }
}

class Camera1Enumerator(captureToTexture: Boolean) :
    ListedCameraEnumerator("Camera 0, Facing back, Orientation 90", "Camera 1, Facing front, Orientation 270")

class SurfaceTextureHelper private constructor(val threadName: String) {
    fun dispose() {}
    companion object { @JvmStatic fun create(threadName: String, sharedContext: EglBase.Context?) = SurfaceTextureHelper(threadName) }
}

class CameraVideoCapturer internal constructor(
    private val enumerator: CameraEnumerator, @Volatile private var camera: String, private val events: CameraEventsHandler?
) {
    interface CameraEventsHandler {
        fun onCameraOpening(cameraName: String)
        fun onCameraClosed()
    }
    interface CameraSwitchHandler {
        fun onCameraSwitchDone(isFrontCamera: Boolean)
        fun onCameraSwitchError(errorDescription: String)
    }

    val isScreencast: Boolean get() = false
    private var observer: CapturerObserver? = null
    private var initialized = false
    @Volatile private var capturing = false

    fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, context: Context?, capturerObserver: CapturerObserver?) {
        observer = capturerObserver; initialized = true
    }

    @Synchronized fun startCapture(width: Int, height: Int, framerate: Int) {
        check(initialized) { "CameraVideoCapturer must be initialized before startCapture" }
        require(width > 0 && height > 0 && framerate > 0) { "Bad capture format ${width}x$height@$framerate" }
        if (capturing) return
        capturing = true
        events?.onCameraOpening(camera)
        // Start is reported at once, on the caller's thread, and no frames ever follow, unlike
        // WebRTC, which opens the camera on its camera thread and then delivers frames to the
        // observer.
        observer?.onCapturerStarted(true)
    }

    @Synchronized fun stopCapture() {
        if (!capturing) return
        capturing = false
        events?.onCameraClosed()
        observer?.onCapturerStopped()
    }

    fun dispose() = stopCapture()

    @Synchronized fun switchCamera(switchEventsHandler: CameraSwitchHandler?) {
        val names = enumerator.getDeviceNames()
        if (!capturing || names.size < 2) {
            switchEventsHandler?.onCameraSwitchError(if (capturing) "No camera to switch to" else "Camera is not running")
            return
        }
        camera = names[(names.indexOf(camera) + 1) % names.size]
        switchEventsHandler?.onCameraSwitchDone(enumerator.isFrontFacing(camera))
    }
}

class RendererCommon private constructor() {
    enum class ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }
    interface RendererEvents {
        fun onFirstFrameRendered()
        fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)
    }
}

class SurfaceViewRenderer(context: Context) : SurfaceView(context), VideoSink {
    private var eglContext: EglBase.Context? = null
    private var events: RendererCommon.RendererEvents? = null
    private var initialized = false
    private var mirror = false
    private var hardwareScaler = false
    private var scaling = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED

    fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) {
        check(!initialized) { "Already initialized" }
        eglContext = sharedContext; events = rendererEvents; initialized = true
    }
    fun release() { eglContext = null; events = null; initialized = false }
    fun setMirror(mirror: Boolean) { this.mirror = mirror }
    fun setScalingType(scalingType: RendererCommon.ScalingType) { scaling = scalingType }
    fun setEnableHardwareScaler(enabled: Boolean) { hardwareScaler = enabled }
}
