/*
 * Shared base for the face-verification screens. It picks recording and preview sizes from lists
 * of candidate sizes and owns a background HandlerThread whose Handler subclasses can use. It
 * configures a MediaRecorder to write an MPEG-4 file under the app's external files directory, and
 * it handles camera permission results and the re-ask dialog. Subclasses supply
 * onPermissionRefused, which both the result handler and the dialog callback invoke on denial.
 * startRecording needs videoSize and mediaRecorder set first, and it reads orientation to choose
 * the rotation hint.
 */
package com.cytavel.facebundle.custom

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.cytavel.facebundle.custom.widget.AutoFitTextureView
import com.cytavel.facebundle.custom.widget.RoundView
import com.cytavel.rentcar.R
import com.cytavel.security.widget.showPermissionConfirmDialog
import com.yanzhenjie.platform.d
import java.io.File
import java.util.Collections
import java.util.LinkedList

abstract class BaseFaceAct : FragmentActivity() {


    protected lateinit var textureView: AutoFitTextureView

    protected lateinit var circlePreview: RoundView

    private var backgroundThread: HandlerThread? = null

    protected var backgroundHandler: Handler? = null

    protected var captureSession: CameraCaptureSession? = null

    protected var cameraDevice: CameraDevice? = null

    /**
     * Read by startRecording as the sensor orientation. Only 90 and 270 produce an orientation
     * hint; any other value leaves the hint unset.
     */
    protected var orientation = 0

    protected var permissionDialog: Dialog? = null

    private var toast: Toast? = null

    protected val logTag = "BaseFaceAct,xxxx"

    private val videoFileName = "_HELLO_BIO_AUTH.mp4"

    /**
     * Filled lazily by startRecording and kept afterwards, so later calls record to the same path.
     */
    protected var outputFile: String? = null
        private set

    private val portraitOrientation = 90

    private val reverseOrientation = 270

    protected lateinit var videoSize: Size

    protected var mediaRecorder: MediaRecorder? = null

    protected var recording = false

    /**
     * Maps display rotation to the orientation hint for a sensor at 90 degrees. For example,
     * ROTATION_90 gives 0 and ROTATION_270 gives 180.
     */
    private val portraitHints = SparseIntArray().apply {
        append(Surface.ROTATION_0, 90)
        append(Surface.ROTATION_90, 0)
        append(Surface.ROTATION_180, 270)
        append(Surface.ROTATION_270, 180)
    }

    /**
     * Same mapping for a sensor at 270 degrees: each value is the portrait value plus 180, modulo
     * 360 (ROTATION_180: 270 + 180 gives 90).
     */
    private val reverseHints = SparseIntArray().apply {
        append(Surface.ROTATION_0, 270)
        append(Surface.ROTATION_90, 180)
        append(Surface.ROTATION_180, 90)
        append(Surface.ROTATION_270, 0)
    }

    /**
     * Returns the first candidate whose width and height both lie between 480 and 1079 inclusive.
     * For example, given [1920x1080, 1280x720, 640x480], it returns 640x480.
     */
    protected fun chooseVideoSize(choices: Array<Size>): Size {
        for (videoSize in choices) {
            if (videoSize.width in 480..1079 && videoSize.height in 480..1079) {
                return videoSize
            }
        }

        // Fallback ordering: sizes with one side exactly 720 and the other at most 1280 go to the
        // front, and all others go to the back. With [1920x1080, 1280x720] the result is 1280x720.
        // Because of addFirst, the last such match wins.
        val videoSizeList = LinkedList<Size>()
        for (videoSize in choices) {
            if (videoSize.width == 720 && videoSize.height <= 1280
                || videoSize.height == 720 && videoSize.width <= 1280) {
                videoSizeList.addFirst(videoSize)
            } else {
                videoSizeList.addLast(videoSize)
            }
        }

        return if (videoSizeList.isNotEmpty()) {
            videoSizeList[0]
        } else {
            choices[0]
        }
    }

    /**
     * Keeps candidates with the requested aspect ratio that are at least width by height, then
     * returns the minimum under CompareSizesByArea. If none qualify, it returns the first choice.
     * For example, with ratio 4x3 and a 640x480 surface, both 640x480 and 1280x960 pass, and
     * 640x480 is chosen.
     */
    protected fun chooseOptimalSize(choices: Array<Size>, width: Int, height: Int, aspectRatio: Size): Size {
        // Collect the supported resolutions that are at least as big as the preview Surface
        val w = aspectRatio.width
        val h = aspectRatio.height
        val bigEnough = choices.filter {
            // The ratio test uses integer arithmetic. With ratio 16x9, 1280x720 passes because
            // 1280*9/16 is exactly 720.
            it.height == it.width * h / w && it.width >= width && it.height >= height
        }
        // Pick the smallest of those, assuming we found any
        return if (bigEnough.isNotEmpty())
            Collections.min(bigEnough.toMutableList(), CompareSizesByArea()) else
            choices[0]

    }

    /**
     * Posts to the UI thread and reuses a single Toast, cancelling the visible one before changing
     * its text, so rapid calls replace each other rather than queueing.
     */
    protected open fun showToast(content: String) {
        runOnUiThread {
            if (toast == null) {
                toast = Toast.makeText(this, content, Toast.LENGTH_SHORT)
            } else {
                toast?.cancel()
                toast?.setText(content)
            }
            toast?.show()
        }
    }

    /**
     * Stops at the first permission not granted. An empty array yields true.
     */
    protected fun hasPermissions(permissions: Array<String>): Boolean {
        permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    protected fun requestCameraPermissions() {

        ActivityCompat.requestPermissions(this, FaceVerifyConstants.requiredPermissions(), FaceVerifyConstants.permissionRequestCode())
    }

    protected fun showPermissionDialog() {
        // Builds a new dialog only when none is currently showing, so repeated refusals do not
        // stack dialogs.
        if (permissionDialog?.isShowing != true) {
            permissionDialog = showPermissionConfirmDialog(
                getString(R.string.hello_auth_face_no_permission), getString(R.string.hello_auth_face_ask_permission_tips),
                getString(R.string.hello_face_auth_cancel), getString(R.string.hello_face_auth_confirm), false,
                null) {
                // The callback given to d.a re-checks every required permission. If all are
                // granted, the dialog is dismissed and cleared; otherwise onPermissionRefused runs
                // again.
                d.a(this) {
                    if (hasPermissions(FaceVerifyConstants.requiredPermissions())) {
                        permissionDialog?.dismiss()
                        permissionDialog = null
                    } else {
                        onPermissionRefused()
                    }
                }
            }
        }
    }

    protected abstract fun onPermissionRefused()

    protected fun startBackgroundThread() {
        // The null check makes repeated calls reuse the running thread instead of starting a
        // second one.
        if (backgroundThread == null) {
            backgroundThread = HandlerThread("CameraBackground")
            backgroundThread?.start()
            backgroundThread?.looper?.let { backgroundHandler = Handler(it) }
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == FaceVerifyConstants.permissionRequestCode()) {
            // The array is checked only when its length matches the requested permission count.
            // Android delivers empty arrays for an interrupted request, which then does nothing
            // here. The dialog is dismissed after each granted entry until the first denial, which
            // triggers onPermissionRefused and stops the loop.
            if (grantResults.size == FaceVerifyConstants.requiredPermissions().size) {
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        onPermissionRefused()
                        return
                    } else {
                        permissionDialog?.dismiss()
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    protected fun stopBackgroundThread() {
        // quitSafely lets messages already queued run, and join waits for the thread to end. The
        // fields are cleared only if that wait is not interrupted.
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
        }
    }

    /**
     * Locks on the activity instance, so concurrent calls configure the recorder one at a time.
     */
    @Synchronized
    protected fun startRecording() {
        if (outputFile.isNullOrEmpty()) {
            outputFile = createVideoFile(this)
        }
        try {
            val rotation = windowManager.defaultDisplay.rotation

            // The four rotation constants are the only values listed. The hint is set before
            // prepare() below.
            when (rotation) {
                Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270 -> {
                    val sensorOrientation = orientation
                    when {
                        sensorOrientation == portraitOrientation -> mediaRecorder?.setOrientationHint(
                            portraitHints[rotation])
                        sensorOrientation == reverseOrientation -> mediaRecorder?.setOrientationHint(
                            reverseHints[rotation])
                    }
                }
            }
            // MediaRecorder requires this order: source before output format, encoder settings
            // after the format, then prepare() last. If mediaRecorder is null, nothing is
            // configured.
            mediaRecorder?.apply {
                setVideoSource(MediaRecorder.VideoSource.SURFACE)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(outputFile)
                // Caps the file at 896 KiB, which is 917,504 bytes.
                setMaxFileSize((896 * 1024).toLong())
                setVideoFrameRate(12)
                setVideoSize(videoSize.width, videoSize.height)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                prepare()
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    protected fun closePreviewSession() {
        captureSession?.close()
        captureSession = null
    }

    /**
     * Deletes any previous file of the same name so each recording starts from an empty path.
     */
    private fun createVideoFile(context: Context?): String {
        val dir = context?.getExternalFilesDir(null)
        val file = File(dir, "1+$videoFileName")
        if (file.exists()) {
            file.delete()
        }
        // If there is no external files directory, only the bare relative name is returned.
        return dir?.let { file.absolutePath } ?: "1+$videoFileName"
    }
}
