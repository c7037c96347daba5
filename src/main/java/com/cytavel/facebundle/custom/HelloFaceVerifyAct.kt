/*
 * Records a short front-camera video for face verification, sends it encrypted for a remote check,
 * and returns the outcome to the caller as an activity result. startPreview starts the background
 * thread and opens the camera once the texture view is ready; onOpened then builds a preview-only
 * capture session. The start button runs startVerifyCountDown, which replaces that session with
 * one that also feeds a MediaRecorder and starts a countdown timer. When the timer ends, recording
 * stops, the camera is released, and startRemoteVerify AES-encrypts the video with a random
 * password and RSA-encrypts that password. A one-permit semaphore keeps camera opening and
 * releasing in order, and the retain, helmet and permission dialogs decide whether onPause and
 * onResume touch the camera.
 */
package com.cytavel.facebundle.custom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.KeyEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.facebundle.crypto.CryptoUtils2
import com.cytavel.facebundle.custom.dialog.HelmetVerifyFailedDialog
import com.cytavel.facebundle.custom.dialog.RetainDialogListener
import com.cytavel.facebundle.custom.dialog.RetainVerifyDialog
import com.cytavel.facebundle.custom.help.CountdownButtonTimer
import com.cytavel.facebundle.custom.help.CountdownListener
import com.cytavel.facebundle.custom.tracking.FaceCollectionTracker
import com.cytavel.facebundle.custom.widget.AutoFitTextureView
import com.cytavel.facebundle.custom.widget.RoundView
import com.cytavel.facebundle.model.HelloBioAuthExtInfo
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.net.repository.FaceAuthRepository
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rentcar.R
import com.cytavel.security.widget.ShapeRelativeLayout
import java.io.File
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 人脸录制核验界面
 */
class HelloFaceVerifyAct : BaseFaceAct(), ViewTreeObserver.OnGlobalLayoutListener {

    companion object

    /**
     * Round overlay over the preview that shows the loading spinner or success image;
     * onGlobalLayout makes it a square with the circle's height.
     */
    private lateinit var previewShadowRegion: ShapeRelativeLayout
    /**
     * Set only in openCamera; createPreviewSession and configureTransform read it, so they throw
     * UninitializedPropertyAccessException if they run before openCamera has chosen a size.
     */
    private lateinit var previewSize: Size
    /**
     * Rebuilt with TEMPLATE_PREVIEW by createPreviewSession and with TEMPLATE_RECORD by
     * startRecording2; updatePreview repeats whichever one was built last.
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder

    /**
     * Needed by startRemoteVerify, whose coroutine returns before sending anything when it is
     * null; all four values are also passed to startNewProcess on a camera error.
     */
    private var transactionId: String? = null
    private var rsaPublicKey: String? = null
    private var verifyType: Int? = null
    private var extInfo: HelloBioAuthExtInfo? = null

    private lateinit var topVerifyTips: TextView

    /**
     * Both are cleared by cancelCountDown. The job covers the 1500 ms wait before recording, and
     * the timer covers the recording itself.
     */
    private var countDown: CountdownButtonTimer? = null
    private var countDownJob: Job? = null
    /**
     * A non-null dialog field counts as showing, and canResumePreview then keeps onPause and
     * onResume away from the camera.
     */
    private var helmetDialog: HelmetVerifyFailedDialog? = null
    private var retainDialog: RetainVerifyDialog? = null

    /**
     * 相机资源
     */
    private val cameraLock = Semaphore(1)

    /**
     * Sets up the layout, reads the intent extras and binds the views.
     *
     * @param savedInstanceState Save the state of this function's activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout must be set before bindViews looks up views, and readIntentExtras must run
        // first because bindViews reads extInfo.adImgUrl.
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.security_activity_face_verify)
        // Locks the current orientation, so the screen does not rotate during preview and
        // recording.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        readIntentExtras()
        bindViews()
        // 页面曝光埋点
        FaceCollectionTracker.trackDefaultPageView()
    }

    override fun onPause() {
        // When a dialog is up, showRetainDialog has already released the camera, so pausing
        // releases it only in the other case.
        if (canResumePreview()) {
            resetPreview()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reopens the camera under the same condition under which onPause released it.
        if (canResumePreview()) {
            startPreview()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        FaceCollectionTracker.trackDefaultPageExit()
    }

    /**
     * Showing reuses the hide helper by passing true.
     */
    private fun showStartFilmButton() = hideStartFilmButton(true)
    private fun hideStartFilmButton(isShow: Boolean = false) {
        findViewById<View>(R.id.tv_start_film).isVisible = isShow
    }

    /**
     * True only when neither dialog field is set and the permission dialog is not showing.
     */
    private fun canResumePreview(): Boolean {
        return null == retainDialog
                && null == helmetDialog
                && permissionDialog?.isShowing != true
    }

    /**
     * Order matters: the countdown and recording are cancelled before the dialog opens, and the
     * camera is released afterwards. Because releaseCamera nulls cameraDevice and mediaRecorder,
     * "still retry" makes startVerifyCountDown reopen the preview.
     */
    private fun showRetainDialog() {
        helmetDialog?.dismiss()
        helmetDialog = null
        hideStartFilmButton()
        cancelCountDown()
        retainDialog = RetainVerifyDialog()
        retainDialog?.apply {
            setListener(object : RetainDialogListener {
                override fun onVerify() {
                    // The field is cleared first so that canResumePreview allows camera work
                    // again; finishVerify with no code ends with the user-cancel result.
                    retainDialog = null
                    finishVerify()
                    FaceCollectionTracker.trackKeepChoice(isKept = false)
                }

                override fun onStillRetry() {
                    retainDialog = null
                    startVerifyCountDown()
                    FaceCollectionTracker.trackKeepChoice(isKept = true)
                }

            })
        }
        retainDialog?.show(supportFragmentManager, "showRetainVerifyDialog")
        previewShadowRegion.isVisible = false
        resetPreview()
    }

    /**
     * Cancelling the job stops a countdown that is still in its 1500 ms delay. The recorder is
     * stopped only when the recording flag was set.
     */
    private fun cancelCountDown() {
        countDownJob?.cancel()
        countDownJob = null
        countDown?.cancel()
        countDown = null
        if (recording) stopRecording()
    }

    /**
     * The overlay shows the spinner and hides the success image while the upload runs.
     */
    private fun showLoadingState() {
        previewShadowRegion.isVisible = true
        val baiLoading = findViewById<View>(R.id.bar_loading)
        val ivVerifySucceed = findViewById<View>(R.id.iv_verify_succeed)
        baiLoading.isVisible = true
        ivVerifySucceed.isVisible = false
    }

    /**
     * Returns to the start state and reopens the camera, which was released when the countdown
     * ended.
     */
    private fun showRetryState() {
        previewShadowRegion.isVisible = false
        showStartFilmButton()
        startPreview()
    }

    private fun onBackClick() {
        showRetainDialog()
    }

    /**
     * Recording may start only with camera permission and with both cameraDevice and
     * captureSession set, which happens after onConfigured; otherwise the user sees a toast and
     * can tap again.
     */
    private fun onStartFilmClick(startButton: View, helmetImage: View) {
        if (!hasPermissions(FaceVerifyConstants.CAMERA_PERMISSIONS)) {
            requestCameraPermissions()
            return
        }
        if (cameraDevice != null && captureSession != null) {
            // 开启倒计时
            startVerifyCountDown()
            startButton.isVisible = false
            helmetImage.isVisible = false
            // 开始录制按钮点击埋点
            FaceCollectionTracker.trackActionClick()
            return
        }
        showToast("camera is not Available...请耐心等待")
    }

    private fun readIntentExtras() {
        transactionId = intent.getStringExtra("request_transactionId")
        rsaPublicKey = intent.getStringExtra("rsa_public_key")
        // Falls back to VERIFY_FORM_BUSINESS when the extra is absent, and that value makes a
        // failed status end the screen.
        verifyType = intent.getIntExtra("face_verify_type", FaceVerifyConstants.VERIFY_FORM_BUSINESS)
        // The safe cast gives null when the extra is missing or of another type.
        extInfo = intent.getSerializableExtra("face_verify_ext") as? HelloBioAuthExtInfo
    }

    private fun bindViews() {
        // These casts throw ClassCastException if the layout holds a different view class for an
        // id.
        textureView = findViewById<View>(R.id.texture_preview) as AutoFitTextureView
        circlePreview = findViewById<View>(R.id.circle_preview) as RoundView
        topVerifyTips = findViewById<View>(R.id.tv_verify_tips) as TextView
        previewShadowRegion = findViewById<View>(R.id.rl_preview_shadow) as ShapeRelativeLayout
        // 动态安全帽广告图片
        val entryIcon = extInfo?.adImgUrl
        val helmetImage = findViewById<ImageView>(R.id.iv_helmet_entry)
        // The remote image is loaded only for a non-empty URL; otherwise the image from the layout
        // stays.
        if (!entryIcon.isNullOrEmpty()) {
            Glide.with(this)
                .load(entryIcon)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(helmetImage)
        }
        val startButton = findViewById<View>(R.id.tv_start_film)
        startButton.setOnClickListener { onStartFilmClick(startButton, helmetImage) }
        findViewById<View>(R.id.iv_finish_back).setOnClickListener { onBackClick() }
        // Sizing in onGlobalLayout waits for the first layout, because screen-derived sizes are
        // applied to views that must already exist.
        textureView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onPermissionRefused() {
        // While this dialog shows, canResumePreview is false, so onResume does not reopen the
        // camera.
        showPermissionDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FaceVerifyConstants.REQUEST_CODE_SCHEME) {
            data?.getStringExtra(FaceVerifyConstants.DESCRIPTION)
            data?.getIntExtra(FaceVerifyConstants.RESULT_TYPE, -1)
            // The returned data is passed back as the result.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onGlobalLayout() {
        // The listener removes itself, so this sizing runs only once. Example: a 1080 px wide
        // screen gives a 1080x756 circle with radius 378, and a 756x756 shadow with corner radius
        // 378.
        textureView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val layoutParams = circlePreview.layoutParams
        val screenWidth = resources.displayMetrics.widthPixels
        val tipWidth = screenWidth
        val tipHeight = screenWidth * 7 / 10

        layoutParams.width = tipWidth
        layoutParams.height = tipHeight
        circlePreview.layoutParams = layoutParams
        circlePreview.setRadius(tipHeight / 2)

        val layoutParams2 = previewShadowRegion.layoutParams
        layoutParams2.width = tipHeight
        layoutParams2.height = tipHeight
        previewShadowRegion.layoutParams = layoutParams2
        previewShadowRegion.setCornerRadius(tipHeight.toFloat() / 2)
    }

    /**
     * Monitor back button events and prompt the user to see if he wants to abandon face scanning
     *
     * @param keyCode Back button event.
     * @param event   Event types.
     * @return Processing results.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never finishes directly; the retain dialog decides, and returning true consumes
            // the key.
            showRetainDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Camera state listener. On an error the camera is closed and the verify flow is started again.
     */
    private val cameraStateCallback = object : CameraDevice.StateCallback() {

        override fun onOpened(cd: CameraDevice) {
            cameraDevice = cd
            try {
                // The finally releases the permit even if building the session throws. The
                // transform is applied on the UI thread because this callback arrives on
                // backgroundHandler.
                createPreviewSession()
            } finally {
                cameraLock.release()
            }
            runOnUiThread { configureTransform(textureView.width, textureView.height) }
        }

        override fun onDisconnected(cd: CameraDevice) {
            // Gives back the permit taken in openCamera and drops the device, so onStartFilmClick
            // refuses to record until the camera is reopened.
            cameraLock.release()
            cd.close()
            cameraDevice = null
        }

        override fun onError(cd: CameraDevice, error: Int) {
            try {
                // Only error code 2 shows the reopening toast; every error releases the permit,
                // closes the device and starts a new process with the same extras.
                if (error == 2) {
                    showToast("正重新打开相机...请耐心等待")
                }
                cameraLock.release()
                cd.close()
                cameraDevice = null
                FaceVerifyLauncher.startNewProcess(this@HelloFaceVerifyAct, transactionId, rsaPublicKey, extInfo, verifyType)
            } catch (e: Throwable) {
                Log.i("xxxx,", "90 e is " + e.message)
            }
        }
    }

    /**
     * Releases the camera and the background work.
     */
    private fun resetPreview() {
        // The camera is released before the thread stops, because a pending open gives back the
        // permit from a callback on that thread and releaseCamera waits for it.
        releaseCamera()
        stopBackgroundThread()
    }

    private fun startPreview() {
        // The camera's state callbacks are delivered on the background thread.
        startBackgroundThread()
        // Without a ready texture, the listener opens the camera once the surface exists.
        if (!textureView.isAvailable) {
            textureView.surfaceTextureListener = textureListener
        } else {
            openCamera(textureView.width, textureView.height)
        }
    }

    private fun createPreviewSession() {
        // Returns silently if the device or texture is not ready; onOpened calls this again once
        // the device exists.
        if (null == cameraDevice || !textureView.isAvailable) {
            return
        }

        try {
            // Any earlier session is closed before a new one is created on the same device.
            closePreviewSession()
            val texture = textureView.surfaceTexture
            // The buffer size matches the chosen preview size, so the camera output fits the
            // aspect ratio set in openCamera.
            texture?.setDefaultBufferSize(previewSize.width, previewSize.height)
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            val previewSurface = Surface(texture)
            previewRequestBuilder.addTarget(previewSurface)

            cameraDevice?.createCaptureSession(listOf(previewSurface), object : CameraCaptureSession.StateCallback() {

                override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                    // The session is stored before the repeating request starts, and
                    // onStartFilmClick needs this field to be non-null.
                    captureSession = cameraCaptureSession
                    updatePreview()
                }

                override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                    showToast("Failed")
                }
            }, backgroundHandler)
        } catch (e: CameraAccessException) {
            LogUtils.logError(e.toString())
        }
    }

    private fun updatePreview() {
        if (null == cameraDevice) {
            return
        }

        try {
            // Sets CONTROL_MODE_AUTO on the current builder and repeats it with no capture
            // callback. Exceptions are only logged, so the preview then stays blank.
            setControlModeAuto(previewRequestBuilder)
            captureSession?.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler)
        } catch (e: CameraAccessException) {
            LogUtils.logError(logTag + e.toString())
        }
    }

    private fun setControlModeAuto(builder: CaptureRequest.Builder?) {
        builder?.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
    }

    /**
     * Replaces the preview-only session with one whose TEMPLATE_RECORD request targets both the
     * screen and the recorder surface, so each frame reaches both. Any failure, including a null
     * mediaRecorder, is only logged.
     */
    private fun startRecording2() {
        if (null == cameraDevice || !textureView.isAvailable) {
            return
        }

        try {
            closePreviewSession()
            stopBackgroundThread()

            val texture = textureView.surfaceTexture
            val previewSurface = Surface(texture)
            val recorderSurface = mediaRecorder!!.surface
            val surfaces = ArrayList<Surface>()

            // Set up Surface for the camera preview
            surfaces.add(previewSurface)

            // Set up Surface for the MediaRecorder
            surfaces.add(recorderSurface)

            this.previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply {
                addTarget(previewSurface)
                addTarget(recorderSurface)
            }

            cameraDevice?.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {

                override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                    captureSession = cameraCaptureSession
                    updatePreview()
                    // Recording starts on the UI thread only after the session is configured and
                    // the repeating request feeds the recorder surface. recording is set first
                    // so cancelCountDown will stop it.
                    runOnUiThread {
                        // Start recording
                        recording = true
                        mediaRecorder?.start()
                    }
                }

                override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                    showToast("Failed")
                }
            }, backgroundHandler)
        } catch (th: Throwable) {
            Log.e(logTag, th.toString())
        }
    }

    private fun stopRecording() {
        try {
            // The flag is cleared first, so a second cancelCountDown does not stop again. reset
            // returns the recorder to its initial state after stop.
            recording = false
            mediaRecorder?.apply {
                stop()
                reset()
            }
            topVerifyTips.text = getString(R.string.hello_face_data_film_end)
        } catch (th: Throwable) {
            Log.i("xxxx,", "stopRecordingVideo error is ${th.message}")
        }
    }

    /**
     * Shows the success image, using extInfo's URL or a built-in one, waits one second and
     * finishes with success, passing the status as the result type.
     */
    private suspend fun showFaceVerifySucceed(authStatusInt: Int?) {
        previewShadowRegion.isVisible = true
        val barLoading = findViewById<View>(R.id.bar_loading)
        val ivVerifySucceed = findViewById<ImageView>(R.id.iv_verify_succeed)
        barLoading.isVisible = false
        ivVerifySucceed.isVisible = true
        var url = extInfo?.checkSucceedImg
        if (url.isNullOrEmpty()) {
            // 线上验证通过提示图
            url = "https://cdn.example/icon_check_succeed.png"
        }
        Glide.with(this)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(ivVerifySucceed)
        delay(1000L)
        finishWithResult(isSucceed = true, errorCode = authStatusInt)
    }

    /**
     * Opens the front camera if there is one, otherwise the first camera, chooses the video and
     * preview sizes and applies the transform to the texture view.
     *
     * @param width  video image's width
     * @param height video image's height
     */
    private fun openCamera(width: Int, height: Int) {
        if (!hasPermissions(FaceVerifyConstants.CAMERA_PERMISSIONS)) {
            requestCameraPermissions()
            return
        }
        if (isFinishing) {
            return
        }
        val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // This message is shown when a NullPointerException is caught; present records whether
        // this call still owns the permit.
        var error = "NullPointerException 317"
        var present = false
        try {
            // The permit is released by the camera state callback (opened, disconnected or error),
            // by a failed open below and by releaseCamera, so one open finishes before the next
            // starts. A timeout only shows a toast; opening still goes on.
            present = cameraLock.tryAcquire(5500, TimeUnit.MILLISECONDS)
            // After a timeout present stays false, so the finally does not release a permit this
            // call never took.
            if (!present) {
                showToast("Time out waiting to lock camera opening 281")
            }
            if (manager.cameraIdList.isEmpty()) {
                showToast("Cannot get available cameraList 276")
                // This RuntimeException leaves openCamera after the permit is released; the same
                // holds for the missing stream map below.
                throw RuntimeException("Cannot get available cameraList")
            }
            // Prefer the front camera
            var cameraId: String = manager.cameraIdList[0]
            for (id in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(id)
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id
                    break
                }
            }
            val cameraCharacteristics = manager.getCameraCharacteristics(cameraId)
            val map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            if (map == null) {
                showToast("Cannot get available preview/video sizes 399")
                throw RuntimeException("Cannot get available preview/video sizes")
            }
            val orientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
            // A missing sensor orientation is stored as 0.
            this.orientation = orientation ?: 0

            // The video size comes from the sizes MediaRecorder supports, and the preview size
            // from the sizes SurfaceTexture supports, chosen against the view size and videoSize.
            val sizes = map.getOutputSizes(MediaRecorder::class.java)
            videoSize = chooseVideoSize(sizes)
            val previewSizes = map.getOutputSizes(SurfaceTexture::class.java)
            previewSize = chooseOptimalSize(previewSizes, width, height, videoSize)

            // Portrait swaps the dimensions because camera sizes are listed landscape. Example: a
            // 1280x720 preview gets the aspect ratio 720:1280 on a portrait screen.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                textureView.setAspectRatio(previewSize.width, previewSize.height)
            } else {
                textureView.setAspectRatio(previewSize.height, previewSize.width)
            }
            configureTransform(width, height)
            // A new recorder is made on every open; releaseCamera releases it and sets the field
            // to null.
            mediaRecorder = MediaRecorder()
            // The state callbacks are delivered on the background thread, so releaseCamera can
            // wait for them on the UI thread.
            // Returning here skips the error toast; the catches below fall through to it with
            // their message.
            manager.openCamera(cameraId, cameraStateCallback, backgroundHandler)
            // From here the state callback releases the permit.
            present = false
            return
        } catch (e: CameraAccessException) {
            error = "Cannot access the camera 314"
        } catch (e: NullPointerException) {
            // Keeps the default error message
        } catch (ie: InterruptedException) {
            showToast("InterruptedException 321")
            LogUtils.logError("Interrupted while trying to lock camera opening.")
            // The interruption came from tryAcquire, so present is still false and no permit is
            // released; the generic error toast is skipped.
            return
        } finally {
            if (present) cameraLock.release()
        }
        // Reached only through the access-exception or null-pointer catches, with their message.
        showToast(error)
    }

    private fun releaseCamera() {
        try {
            // Blocks until any open in progress has given the permit back through its callback,
            // then closes the session, device and recorder in that order.
            cameraLock.acquire()
            closePreviewSession()

            cameraDevice?.close()
            cameraDevice = null

            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: InterruptedException) {
            showToast("InterruptedException 321")
        } finally {
            cameraLock.release()
        }
    }

    /**
     * Configures the transform matrix of the texture view. If rotation is ROTATION_90/270,
     * the preview is scaled and rotated to fit the view.
     *
     * @param viewWidth  the screen view's width
     * @param viewHeight the screen view's height
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        // Only ROTATION_90 or ROTATION_270 change the matrix. The buffer rect uses swapped preview
        // dimensions, and rotate is 90*(rotation-2): -90 for ROTATION_90 and 90 for ROTATION_270.
        // Example: a 1920x1080 view with a 1280x720 preview scales by max(1080/720, 1920/1280) =
        // 1.5.
        val rotation = windowManager.defaultDisplay.rotation
        val matrix = Matrix()

        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()

        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = Math.max(
                viewHeight.toFloat() / previewSize.height,
                viewWidth.toFloat() / previewSize.width
            )
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        }
        // With rotation 0 or 180 the identity matrix is set, which clears any earlier transform.
        textureView.setTransform(matrix)
    }

    /**
     * This is a TextureView listener.
     * Opens the camera once the surface texture is available.
     */
    private val textureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            // Opens the camera with the surface's own size once it exists, in the deferred path
            // set up by startPreview.
            openCamera(width, height)
        }

        override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {

        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            // Returning true lets the view release the SurfaceTexture itself.
            return true
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {

        }
    }

    /**
     * 结束当前界面并返回结果
     *
     * @param isSucceed 任务是否成功
     * @param errorCode 错误码
     */
    private fun finishWithResult(isSucceed: Boolean, errorCode: Int? = null) {
        // The result code is always RESULT_OK; success and failure are told apart by
        // KEY_IS_SUCCEED. For a failure, null maps to user cancel, -1 to camera open failure, and
        // any other code is passed on: finishVerify(3) returns RESULT_TYPE 3 with "verify failed".
        val intent = Intent()
        intent.putExtra(FaceVerifyConstants.KEY_IS_SUCCEED, isSucceed)
        if (isSucceed) {
            intent.putExtra(FaceVerifyConstants.RESULT_TYPE, errorCode)
            intent.putExtra(FaceVerifyConstants.DESCRIPTION, "verify succeed")
        } else {
            when {
                errorCode == null -> {
                    intent.putExtra(FaceVerifyConstants.RESULT_TYPE, FaceVerifyConstants.CODE_USER_CANCEL)
                    intent.putExtra(FaceVerifyConstants.DESCRIPTION, "use cancel")
                }
                errorCode == -1 -> {
                    intent.putExtra(FaceVerifyConstants.RESULT_TYPE, FaceVerifyConstants.CODE_CAMERA_OPEN_FAILURE)
                    intent.putExtra(FaceVerifyConstants.DESCRIPTION, "camera open failure")
                }
                else -> {
                    intent.putExtra(FaceVerifyConstants.RESULT_TYPE, errorCode)
                    intent.putExtra(FaceVerifyConstants.DESCRIPTION, "verify failed")
                }
            }
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Releases the camera and finishes with a failed result.
     */
    private fun finishVerify(errorCode: Int? = null) {
        // The camera is released before finishing, so a failed or cancelled exit does not leave
        // the device open.
        resetPreview()
        finishWithResult(isSucceed = false, errorCode = errorCode)
    }

    private fun startVerifyCountDown() {
        // Runs on the main dispatcher. If the camera was released, the preview is reopened, and
        // the 1500 ms wait gives the asynchronous open time to finish, because startRecording2
        // returns without recording while cameraDevice is still null.
        countDownJob = GlobalScope.launch(Dispatchers.Main) {
            if (mediaRecorder == null || cameraDevice == null) {
                startPreview()
            }
            delay(1500)
            if (hasPermissions(FaceVerifyConstants.CAMERA_PERMISSIONS)) {
                countDown =
                    CountdownButtonTimer(findViewById<View>(R.id.tv_count_down) as TextView, object : CountdownListener {
                        // When the timer ends, recording is stopped before the camera is released,
                        // so the file is complete before startRemoteVerify reads it.
                        override fun onCountdownFinished() {
                            stopRecording()
                            resetPreview()
                            startRemoteVerify()
                            countDown = null
                        }
                    })
                countDown?.start()
                startRecording2()
            }
        }
    }

    private fun startRemoteVerify() {
        showLoadingState()
        val filePath = outputFile
        // A missing or empty output file returns early to the start state.
        if (filePath.isNullOrEmpty() || !File(filePath).exists() || File(filePath).length() == 0L) {
            showRetryState()
            return
        }
        val byteVideo = CryptoUtils2.readFileBytes(File(outputFile!!)) ?: return showRetryState()
        // A fresh random password per upload AES-encrypts the video; only its RSA-encrypted form
        // with rsaPublicKey goes into the request.
        val password = CryptoUtils2.randomString()

        GlobalScope.launch(Dispatchers.Main) {
            topVerifyTips.text = getString(R.string.hello_face_data_film_process)
            val localTransactionId = transactionId ?: return@launch
            val request = AuthProcessRequest().apply {
                transactionId = localTransactionId
                extInfo = AuthProcessExtInfo().apply {
                    videoStr = CryptoUtils2.encryptAes(byteVideo, password)
                    userEncryptAESKey = CryptoUtils2.encryptRsa(password, rsaPublicKey)
                }
            }
            val response = FaceAuthRepository.requestAuthProcess(request)
            // If the retain dialog is open when the response arrives, the response is dropped and
            // the dialog's choice decides what happens next.
            if (retainDialog?.getDialog()?.isShowing == true) {
                return@launch
            }
            if (!response.isSuccess) {
                // 接口请求失败
                showToast("code is ${response.code} message is ${response.msg}")
                showRetryState()
            } else {
                val authInfo = response.data
                // Status 1 is success; any other status finishes with that status only for
                // VERIFY_FORM_BUSINESS, otherwise the screen returns to the start state.
                if (authInfo?.authStatus == 1) {
                    // 识别成功
                    showFaceVerifySucceed(authInfo?.authStatus)
                } else {
                    if (verifyType == FaceVerifyConstants.VERIFY_FORM_BUSINESS) {
                        finishVerify(authInfo?.authStatus)
                    } else {
                        showRetryState()
                    }
                }
            }
            // Restores the camera tip after every handled response, including after the success
            // wait.
            topVerifyTips.text = getString(R.string.hello_face_data_camera_tips)
        }
    }
}
