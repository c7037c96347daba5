/*
 * A single process-wide manager that owns one legacy Camera: it opens and configures the camera
 * for a preview surface, switches the torch, and hands recording to a VideoRecorder. startPreview
 * has to run first, because it opens the camera and fills in the sizes the recorder reads.
 * startRecording then passes the open camera on; getVideoPath stops the recording and returns its
 * path; releaseCamera frees the camera.
 */
package com.cytavel.middle.securitycenter.horizontal.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import com.cytavel.publicbundle.log.LogUtils

@SuppressLint("StaticFieldLeak")
class CameraManager2 private constructor() {

    private var camera: Camera? = null
    private var displayOrientation = 0
    private var previewing = false
    private val configManager = CameraConfigManager()
    /**
     * Shares configManager so that the recorder uses the video size picked by the last configure.
     */
    private val videoRecorder: VideoRecorder? = VideoRecorder(configManager)

    /**
     * Holds the single instance; the companion's instance property reads it from here.
     */
    object Holder {
        private val manager = CameraManager2()
        val cameraManager: CameraManager2 get() = manager
    }

    companion object {
        val instance: CameraManager2 = Holder.cameraManager
    }

    fun getConfigManager(): CameraConfigManager {
        return configManager
    }

    suspend fun startRecording(holder: SurfaceHolder) = videoRecorder?.startRecording(holder, camera)

    fun setDisplayOrientation(orientation: Int) {
        displayOrientation = orientation
    }

    /**
     * Releases any open camera first, so every call reopens and reconfigures it. context must be
     * an Activity, or the cast throws. Any exception, including one from Camera.open, is logged
     * and preview stays off.
     */
    fun startPreview(context: Context, holder: SurfaceHolder, width: Int, height: Int) {
        try {
            releaseCamera()
            if (camera == null) {
                camera = Camera.open()
            }
            camera?.let {
                configManager.configure(it, width, height)
                configManager.setCameraDisplayOrientation(context as Activity, it)
                // This replaces the rotation set on the line above with the stored
                // displayOrientation, which is 0 unless setDisplayOrientation changed it.
                it.setDisplayOrientation(displayOrientation)
                it.setPreviewDisplay(holder)
                startFocus()
            }
        }catch (e: Exception) {
            LogUtils.logErrorWithTag("CameraManager", "Camera Crash  --- ${e.message}")
        }

    }

    /**
     * Turning the torch on also starts the preview if it is not running, which lets the torch
     * light without a preview having been started. Any failure is swallowed.
     */
    fun setTorch(on: Boolean) {
        try {
            camera?.let {
                val p = it.parameters
                if (on) {
                    p.flashMode =Camera.Parameters.FLASH_MODE_TORCH
                    it.parameters = p
                    if (!previewing) {
                        it.startPreview()
                    }
                } else {
                    p. flashMode = Camera.Parameters.FLASH_MODE_OFF
                    it.parameters = p
                }
            }
        }catch (e: Throwable) {}
    }

    /**
     * Starts the preview before autoFocus, which needs an active preview. The focus request has no
     * callback and is cancelled at once. previewing then tells releaseCamera and setTorch that the
     * preview is running.
     */
    fun startFocus() {
        camera?.let {
            it.startPreview()
            it.autoFocus( null)
            it.cancelAutoFocus()
            previewing = true
        }
    }

    fun getVideoPath(): String? {
        return videoRecorder?.stopRecording()
    }

    /**
     * Stops the preview only if it was started, then releases the camera. finally always clears
     * the reference, so later calls do nothing until startPreview opens a camera again.
     */
    fun releaseCamera() {
        try {
            camera?.let {
                it.setPreviewCallback(null)
                if (previewing) {
                    it.stopPreview()
                }
                previewing = false
                it.release()
            }
        }catch (e: Exception) {
        }finally {
            camera = null
        }

    }

}
