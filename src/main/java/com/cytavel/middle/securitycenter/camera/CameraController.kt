package com.cytavel.middle.securitycenter.camera

import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.Camera
import com.cytavel.publicbundle.log.LogUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The back camera of the vehicle verification's recording page: opened on the page's preview
 * surface, its flash light, stopped and released with the page.
 */
object CameraController {

    interface IFlashListener {
        fun onFlash(isOpen: Boolean)
    }

    private var camera: Camera? = null
    private var flashListener: IFlashListener? = null
    private var lightOn = false

    fun setOnFlashListener(listener: IFlashListener?) {
        flashListener = listener
    }

    fun getCamera(): Camera? = camera

    /**
     * Opens the camera (once) and shows its preview, turned upright, on the surface; the preview
     * size is the supported one whose shape is closest to the view's (the larger on a tie).
     */
    fun goCamera(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            val cam = camera ?: Camera.open() ?: return
            camera = cam
            val parameters = cam.parameters
            choosePreviewSize(parameters.supportedPreviewSizes, width, height)?.let {
                parameters.setPreviewSize(it.x, it.y)
                CameraConfig.setPreviewSize(it)
            }
            if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) == true) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            }
            cam.parameters = parameters
            cam.setDisplayOrientation(90)
            cam.setPreviewTexture(surface)
            cam.startPreview()
        } catch (e: Exception) {
            LogUtils.logInfo("goCamera failed: ${e.message}")
            releaseCamera()
        }
    }

    private fun choosePreviewSize(sizes: List<Camera.Size>?, width: Int, height: Int): Point? {
        if (sizes.isNullOrEmpty()) return null
        // the view is upright, the sensor's sizes are landscape
        val target = if (width > 0 && height > 0) max(width, height).toFloat() / min(width, height) else 16f / 9
        val best = sizes.minWithOrNull(compareBy<Camera.Size> { abs(it.width.toFloat() / it.height - target) }
            .thenByDescending { it.width * it.height }) ?: return null
        return Point(best.width, best.height)
    }

    /** Turns the flash light on or off; the listener hears whether it is on. */
    fun openLight(open: Boolean) {
        val cam = camera
        var on = false
        if (cam != null) {
            try {
                val parameters = cam.parameters
                val mode = if (open) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
                if (parameters.supportedFlashModes?.contains(mode) == true) {
                    parameters.flashMode = mode
                    cam.parameters = parameters
                    on = open
                }
            } catch (e: Exception) {
                LogUtils.logInfo("openLight failed: ${e.message}")
            }
        }
        lightOn = on
        flashListener?.onFlash(on)
    }

    fun stopPreview() {
        try {
            camera?.stopPreview()
        } catch (e: Exception) {
            LogUtils.logInfo("stopPreview failed: ${e.message}")
        }
    }

    /** Gives the camera back to the system (the light goes out with it). */
    fun releaseCamera() {
        val cam = camera ?: return
        camera = null
        try {
            cam.stopPreview()
            cam.release()
        } catch (e: Exception) {
            LogUtils.logInfo("releaseCamera failed: ${e.message}")
        }
        if (lightOn) {
            lightOn = false
            flashListener?.onFlash(false)
        }
    }
}
