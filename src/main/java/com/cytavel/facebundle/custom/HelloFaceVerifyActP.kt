/*
 * Drives a face-verification screen that previews the front camera in a TextureView, records a
 * timed video clip, encrypts it and sends it to a remote auth-process endpoint, then finishes with
 * a result Intent. Control runs from the surface listener or openPreviewWhenReady into openCamera,
 * whose device callback builds a preview session; the start button runs a countdown that swaps in
 * a record session, and when the countdown ends the camera is released and startRemoteVerify
 * uploads the file. A one-permit semaphore plus the openPending flag keep an open in flight from
 * racing releaseCamera. The retain dialog, back key and lifecycle callbacks all tear the camera
 * down and bring it back through the same open path.
 */
package com.cytavel.facebundle.custom

import android.app.Dialog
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.facebundle.crypto.CryptoUtils2
import com.cytavel.facebundle.custom.dialog.HelmetVerifyFailedDialog
import com.cytavel.facebundle.custom.dialog.RetainDialogListener
import com.cytavel.facebundle.custom.dialog.RetainVerifyDialog
import com.cytavel.facebundle.custom.help.CountdownButtonTimer
import com.cytavel.facebundle.custom.help.CountdownListener
import com.cytavel.facebundle.custom.api.AuthProcessApi
import com.cytavel.facebundle.custom.widget.AutoFitTextureView
import com.cytavel.facebundle.custom.widget.RoundView
import com.cytavel.facebundle.model.HelloBioAuthExtInfo
import com.cytavel.facebundle.model.HiAuthProcessResp
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rentcar.R
import com.cytavel.security.widget.ShapeRelativeLayout
import java.io.File
import java.io.Serializable
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Activity that also listens for the first global layout pass, so the circular preview and its
 * shadow can be sized from the screen width.
 */
class HelloFaceVerifyActP : BaseFaceAct(), ViewTreeObserver.OnGlobalLayoutListener {

    companion object {
    }

    //Video Recording
    private lateinit var previewRequestBuilder: CaptureRequest.Builder

    //Data
    private var transactionId: String? = null
    private var rsaPublicKey: String? = null
    private var faceVerifyType: Int? = null
    private var extInfo: HelloBioAuthExtInfo? = null
    private var baseNetJson: String? = null
    private var envTag: String? = null
    private lateinit var topVerifyTips: TextView

    //TimerHelper
    private var countDownHelper: CountdownButtonTimer? = null

    //Dialogs
    private var helmetDialog: HelmetVerifyFailedDialog? = null
    private var retainDialog: RetainVerifyDialog? = null

    private var retryCount = 100
    /**
     * Camera device callbacks; each path hands back the open permit taken in openCamera before
     * touching the device field.
     */
    private val cameraStateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {

        // Stores the device, builds the preview session and applies the view transform on the UI
        // thread, because previewSize is already set by openCamera at this point.
        override fun onOpened(cameraDevice: CameraDevice) {
            releaseOpenPermit()
            this@HelloFaceVerifyActP.cameraDevice = cameraDevice
            createPreviewSession()
            runOnUiThread { configureTransform(textureView.width, textureView.height) }
        }

        // Closing the device and nulling the field makes onStartFilmClick refuse to start until a
        // later reopen.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            releaseOpenPermit()
            cameraDevice.close()
            this@HelloFaceVerifyActP.cameraDevice = null
        }

        // These callbacks run on the background thread (on the caller's looper while it is
        // stopped), so the reopen below is posted with a one-second delay instead of
        // blocking that thread. Errors thrown
        // while recovering are only logged.
        override fun onError(cameraDevice: CameraDevice, error: Int) {
            try {
                if (error == 2) {
                    showToast("正重新打开相机...请耐心等待")
                }
                releaseOpenPermit()
                cameraDevice.close()
                this@HelloFaceVerifyActP.cameraDevice = null

                // Each error uses up one of the retryCount attempts, which start at 100; once they
                // are spent the camera stays closed until onResume or showRetryState opens it
                // again.
                if (retryCount > 0) {
                    retryCount--
                    textureView.postDelayed(reopenCameraRunnable, 1000)
                }
            } catch (e: Throwable) {
                Log.i("xxxx,", "90 e is ${e.message}")
            }

        }
    }

    /**
     * Opens the camera only when a surface becomes available, using the view's size then; size
     * changes and frame updates are ignored.
     */
    private val surfaceTextureListener: TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            openCamera(width, height)
        }

        override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {}

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            return true
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
    }
    /**
     * Single permit that is held from the start of openCamera until the device callback fires, so
     * releaseCamera blocks until any open in flight has settled.
     */
    private val cameraLock = Semaphore(1)
    /**
     * True only while an open request is out and its permit not yet returned; this keeps the
     * permit from being released twice.
     */
    private var openPending = false
    /**
     * One shared instance, so onPause can cancel a reopen posted by onError with removeCallbacks.
     */
    private val reopenCameraRunnable = Runnable { openPreviewWhenReady() }

    /**
     * Safe to call from several callbacks: the permit is released only on the first call after an
     * open.
     */
    private fun releaseOpenPermit() {
        if (openPending) {
            openPending = false
            cameraLock.release()
        }
    }
    private lateinit var previewSize: Size
    private lateinit var previewShadowRegion: ShapeRelativeLayout


    private fun showStartButton() {
        findViewById<View>(R.id.tv_start_film).visibility = View.VISIBLE
    }

    /**
     * Recording is stopped only when the recording flag is set, so this can be called at any point
     * in the flow.
     */
    private fun cancelCountDown() {
        countDownHelper?.cancel()
        countDownHelper = null
        if (recording) {
            stopRecording()
        }
    }

    /**
     * Shows the shadow with the loading bar and hides the success icon while the upload runs.
     */
    private fun showProcessingState() {
        previewShadowRegion.visibility = View.VISIBLE
        val barLoading = findViewById<View>(R.id.bar_loading)
        val ivVerifySucceed = findViewById<View>(R.id.iv_verify_succeed)
        barLoading.visibility = View.VISIBLE
        ivVerifySucceed.visibility = View.GONE
    }

    /**
     * Brings the screen back to its start state and reopens the preview that was released before
     * the upload.
     */
    private fun showRetryState() {
        previewShadowRegion.visibility = View.GONE
        showStartButton()
        openPreviewWhenReady()
    }

    /**
     * The camera is closed before the background thread stops, because the camera callbacks run on
     * that thread's handler.
     */
    private fun resetCamera() {
        releaseCamera()
        stopBackgroundThread()
    }

    /**
     * If the surface is not ready yet, the listener opens the camera once
     * onSurfaceTextureAvailable fires.
     */
    private fun openPreviewWhenReady() {
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height)
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    /**
     * Called from onOpened on the background thread; it does nothing until both the device and the
     * surface exist.
     */
    private fun createPreviewSession() {
        if (cameraDevice == null || !textureView.isAvailable) {
            return
        }
        try {
            // Any earlier session is closed first, because a device runs only one capture session
            // at a time.
            closePreviewSession()
            val texture = textureView.surfaceTexture
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)

            // Matches the texture buffer to the preview size chosen in openCamera so that
            // configureTransform's math holds.
            texture?.setDefaultBufferSize(previewSize.width, previewSize.height)
            val previewSurface = Surface(texture)
            previewRequestBuilder.addTarget(previewSurface)
            cameraDevice?.createCaptureSession(listOf(previewSurface),
                    object : CameraCaptureSession.StateCallback() {
                        // The repeating request can only be set once the session exists, so it is
                        // started from here.
                        override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                            captureSession = cameraCaptureSession
                            updateRepeatingPreview()
                        }

                        override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                            showToast("Failed")
                        }
                    },
                    backgroundHandler)
        } catch (e: CameraAccessException) {
            LogUtils.logWarning(e.toString())
        }
    }

    /**
     * Shared by the preview and record sessions; it repeats whichever builder was built last, with
     * auto control mode.
     */
    private fun updateRepeatingPreview() {
        if (cameraDevice == null) {
            return
        }
        try {
            setControlModeAuto(previewRequestBuilder)
            captureSession?.setRepeatingRequest(previewRequestBuilder.build(), null,
                    backgroundHandler)
        } catch (e: CameraAccessException) {
            LogUtils.logWarningWithTag(logTag, e.toString())
        }

    }

    /**
     * Replaces the preview session with one that feeds both the screen and the MediaRecorder
     * surface, so the clip is recorded while the user still sees the preview.
     */
    private fun startRecording3() {
        if (cameraDevice == null || !textureView.isAvailable) {
            return
        }
        try {
            // startRecording from the base class runs between closing the old session and reading
            // mediaRecorder's surface, so the recorder is set up before its surface is used.
            closePreviewSession()
            startRecording()
            val texture = textureView.surfaceTexture
            val previewSurface = Surface(texture) //本地预览的
            // Throws if openCamera has not created a recorder yet; the catch below then cancels
            // the countdown and shows the start button again.
            val recorderSurface = mediaRecorder!!.surface // MediaRecorder的surface
            val surfaces: MutableList<Surface> = ArrayList<Surface>()
            surfaces.add(previewSurface)
            surfaces.add(recorderSurface)

            // TEMPLATE_RECORD with both surfaces as targets, so each frame goes to the preview and
            // to the encoder.
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
            previewRequestBuilder.addTarget(previewSurface)
            previewRequestBuilder.addTarget(recorderSurface)
            cameraDevice?.createCaptureSession(
                    surfaces,
                    object : CameraCaptureSession.StateCallback() {
                        override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                            captureSession = cameraCaptureSession
                            updateRepeatingPreview()
                            // The recorder starts only after the session is configured, and the
                            // recording flag is set in the same UI-thread block so cancelCountDown
                            // sees it.
                            runOnUiThread {
                                recording = true
                                mediaRecorder?.start()
                            }
                        }

                        override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                            showToast("Failed")
                        }
                    }, backgroundHandler
            )

        } catch (e: Throwable) {
            // Any failure while setting up the record session ends the countdown so the user can
            // start again.
            Log.e(logTag, e.toString())
            cancelCountDown()
            showStartButton()
        }

    }

    /**
     * A failing stop or reset is only logged; recording = false has already run by then.
     */
    private fun stopRecording() { //停止视频录制

        try {
            recording = false
            mediaRecorder?.apply {
                stop()
                reset()
            }
            // The tip changes to the finished-filming text only if stop and reset both succeed.
            topVerifyTips.setText(R.string.hello_face_data_film_end)
        } catch (e: Throwable) {
            Log.i("xxxx,", "stopRecordingVideo error is ${e.message}")
        }
    }

    /**
     * Suspends on the main dispatcher so the success icon stays on screen for one second before
     * the activity finishes with success.
     */
    private suspend fun showFaceVerifySucceed(authStatus: Int?) {
        previewShadowRegion.visibility = View.VISIBLE
        val ivVerifySucceed = findViewById<ImageView>(R.id.iv_verify_succeed)
        findViewById<View>(R.id.bar_loading).visibility = View.GONE
        ivVerifySucceed.visibility = View.VISIBLE

        // Falls back to a built-in image URL when the ext info has no success image or an empty
        // one.
        val imgUrl = extInfo?.checkSucceedImg?.takeIf {
            !it.isNullOrEmpty()
        } ?: "https://resource.example/icon_check_succeed.png"
        Glide.with(this@HelloFaceVerifyActP)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(ivVerifySucceed)
        delay(1000)
        setResultAndFinish(true, authStatus)
    }

    /**
     * Opens the front-facing camera, or the first listed camera if none faces front, after picking
     * video and preview sizes and fitting the view to them.
     */
    private fun openCamera(width: Int, height: Int) {
        if (!hasPermissions(FaceVerifyConstants.cameraPermissions())) {
            requestCameraPermissions()
            return
        }
        var failedMessage = "NullPointerException 317"
        var cameraId: String
        // Checked after the permission request so a closing activity never takes the permit.
        if (isFinishing) {
            return
        }
        val manager = getSystemService(CAMERA_SERVICE) as CameraManager
        // Tracks whether this call still owns the permit; once openCamera is handed off, ownership
        // passes to the device callback.
        var permitTaken = false
        try {
            // Waits up to 5.5 s for the permit; on timeout it shows a toast and does not open.
            if (!cameraLock.tryAcquire(5500L, TimeUnit.MILLISECONDS)) {
                showToast("Time out waiting to lock camera opening 281")
                return
            }
            permitTaken = true

            // An empty camera list throws a RuntimeException, which none of the catch clauses
            // below handle, so it leaves the method after the finally block returns the permit.
            cameraId = if (manager.cameraIdList.isNotEmpty()) {
                manager.cameraIdList.find { id ->
                    val characteristics = manager.getCameraCharacteristics(id)
                    characteristics[CameraCharacteristics.LENS_FACING] == CameraCharacteristics.LENS_FACING_FRONT
                } ?: manager.cameraIdList[0]
            } else {
                showToast("Cannot get available cameraList 276")
                throw RuntimeException("Cannot get available cameraList")
            }
            // Choose the sizes for camera preview and video recording
            val characteristics = manager.getCameraCharacteristics(cameraId)
            val map = characteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    ?: run {
                        showToast("Cannot get available preview/video sizes 299")
                        throw RuntimeException("Cannot get available preview/video sizes")
                    }
            // The sensor orientation defaults to 0 when the characteristics do not report it, and
            // is stored for the base class.
            val orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
                    ?: 0
            this.orientation = orientation
            // The video size is chosen first because chooseOptimalSize takes it as the target for
            // the preview size.
            val sizesMediaCodec = map.getOutputSizes(MediaRecorder::class.java)
            videoSize = chooseVideoSize(sizesMediaCodec)
            val sizes = map.getOutputSizes(SurfaceTexture::class.java)
            previewSize = chooseOptimalSize(sizes, width, height, videoSize)

            // In portrait the aspect ratio is given with height and width swapped, because sensor
            // sizes are reported in landscape; for example a 1280x720 preview is set as 720:1280.
            val orientation2 = resources.configuration.orientation
            if (orientation2 == Configuration.ORIENTATION_LANDSCAPE) {
                textureView.setAspectRatio(previewSize.width, previewSize.height)
            } else {
                textureView.setAspectRatio(previewSize.height, previewSize.width)
            }
            configureTransform(width, height)
            // Any earlier recorder is released and a fresh one is made on every open, since
            // releaseCamera may have nulled it.
            mediaRecorder?.release()
            mediaRecorder = MediaRecorder()
            // Set before the request so a callback that fires at once releases the permit.
            openPending = true
            manager.openCamera(cameraId, cameraStateCallback, backgroundHandler)
            // From here the device callback owns the permit, so the finally block must not release
            // it.
            permitTaken = false
            return
        } catch (e: CameraAccessException) {
            // Only access and null-pointer failures fall through to the toast after the try; an
            // interrupt returns early with its own toast.
            failedMessage = "Cannot access the camera 314"
        } catch (e: NullPointerException) {
            // reported below with the default message
        } catch (e: InterruptedException) {
            showToast("InterruptedException 321")
            LogUtils.logWarning("Interrupted while trying to lock camera opening.")
            return
        } finally {
            // Returns the permit on every path that failed before openCamera was handed off.
            if (permitTaken) {
                openPending = false
                cameraLock.release()
            }
        }
        showToast(failedMessage)
    }

    private fun setControlModeAuto(builder: CaptureRequest.Builder?) {
        builder?.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
    }

    /**
     * Releases the camera before finishing, so no session outlives the activity.
     */
    private fun finishWithResult(authStatus: Int?) {
        resetCamera()
        setResultAndFinish(false, authStatus)
    }

    /**
     * Result cases: success carries the given status; failure with a null status is reported as a
     * user cancel with the cancel status code; failure with a status passes that status on as a
     * verify failure.
     */
    private fun setResultAndFinish(verifySucceed: Boolean, authStatus: Int?) {
        val intent = Intent()
        intent.putExtra(FaceVerifyConstants.verifyResultKey(), verifySucceed)
        if (verifySucceed) {
            intent.putExtra(FaceVerifyConstants.authStatusKey(), authStatus as Serializable?)
            intent.putExtra(FaceVerifyConstants.resultMessageKey(), "verify succeed")
        } else {
            if (authStatus == null) {
                intent.putExtra(FaceVerifyConstants.authStatusKey(), FaceVerifyConstants.cancelStatusCode())
                intent.putExtra(FaceVerifyConstants.resultMessageKey(), "use cancel")
            } else {
                intent.putExtra(FaceVerifyConstants.authStatusKey(), authStatus)
                intent.putExtra(FaceVerifyConstants.resultMessageKey(), "verify failed")
            }
        }
        // The result code is the same for all three cases, so callers must read the verify-result
        // extra to tell them apart.
        setResult(Dialog.BUTTON_POSITIVE, intent)
        finish()

    }

    /**
     * Scales and rotates the preview only when the display is rotated 90 or 270; in other
     * rotations an identity matrix is set.
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        var rotation = windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        // The buffer rect uses height and width swapped, to match the sensor's landscape buffer
        // against the view.
        val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = Math.max(viewHeight.toFloat() / previewSize.height,
                    viewWidth.toFloat() / previewSize.width)
            matrix.postScale(scale, scale, centerX, centerY)
            // With ROTATION_90 (value 1) this rotates by 90*(1-2) = -90 degrees; with ROTATION_270
            // (value 3) by 90*(3-2) = 90 degrees.
            matrix.postRotate(90 * (rotation - 2).toFloat(), centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    override fun onPermissionRefused() {
        showPermissionDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.security_activity_face_verify)
        // Locks the current orientation so a rotation cannot restart the activity in the middle of
        // recording.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        readIntentExtras()
        bindViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun readIntentExtras() {
        transactionId = intent.getStringExtra("request_transactionId")
        rsaPublicKey = intent.getStringExtra("rsa_public_key")
        // When the caller sends no verify type the default is used, which makes a failed verify
        // finish the activity.
        faceVerifyType = intent.getIntExtra("face_verify_type", FaceVerifyConstants.defaultVerifyType())
        extInfo = (intent.getSerializableExtra("face_verify_ext") as? HelloBioAuthExtInfo)
        baseNetJson = intent.getStringExtra("base_net_json")
        envTag = intent.getStringExtra("env_tag")
    }

    private fun bindViews() {
        val findViewById = findViewById<TextureView>(R.id.texture_preview)
        // The texture view in the layout must be an AutoFitTextureView, or this cast throws during
        // onCreate.
        textureView = findViewById as AutoFitTextureView
        circlePreview = findViewById<RoundView>(R.id.circle_preview)
        topVerifyTips = findViewById(R.id.tv_verify_tips)
        previewShadowRegion = findViewById(R.id.rl_preview_shadow)
        // helmet entry icon
        val adImgUrl = extInfo?.adImgUrl
        val ivHelmetEntry = findViewById<ImageView>(R.id.iv_helmet_entry)
        // The helmet entry image is loaded only when the ext info gives a non-empty URL.
        if (!adImgUrl.isNullOrEmpty()) {
            Glide.with(this)
                    .load(adImgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(ivHelmetEntry)
        }
        val startButton = findViewById<View>(R.id.tv_start_film)
        startButton.setOnClickListener { onStartFilmClick(startButton, ivHelmetEntry) }
        val finishButton = findViewById<View>(R.id.iv_finish_back)
        finishButton.setOnClickListener { onFinishBackClick() }
        // Registered here and removed in onGlobalLayout, so the sizing runs once after the first
        // layout.
        textureView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Starts filming only with camera permission and an open device with a live session; otherwise
     * it asks for permission or shows a wait toast.
     */
    private fun onStartFilmClick(startButton: View, ivHelmetEntry: ImageView) {

        if (!hasPermissions(FaceVerifyConstants.cameraPermissions())) {
            requestCameraPermissions()
            return;
        }

        // Both checks are needed: the device exists before its session is configured on the
        // background thread.
        if (!(cameraDevice != null && captureSession != null)) {
            showToast("camera is not Available...请耐心等待")
            return
        }

        startVerifyCountDown()
        startButton.visibility = View.GONE
        ivHelmetEntry.visibility = View.GONE


    }

    private fun onFinishBackClick() {
        showRetainVerifyDialog()
    }

    /**
     * Without a recorded file nothing is sent and the screen returns to its start state.
     */
    private fun startRemoteVerify() {
        // The loading state is shown before the file checks, so a missing file moves straight on
        // to the retry state.
        showProcessingState() // 等待动画
        // Start Remote Verify Process
        val videoPath = outputFile

        // Needs a recorded file on disk; a path that is null, empty or points nowhere sends the
        // user back to retry.
        if (videoPath.isNullOrEmpty() || !(File(videoPath).exists())) {
            showRetryState()
            return;
        }
        // Start verify

        val videoData = CryptoUtils2.readFileBytes(File(videoPath)) ?: return showRetryState()
        // A fresh random key is made for each upload; the video is encrypted with it as AES and
        // the key itself is encrypted with the caller's RSA public key.
        val aesKey = CryptoUtils2.randomString()

        // Runs on the main dispatcher; with a null transaction id it returns at once, leaving the
        // processing state on screen.
        GlobalScope.launch(Dispatchers.Main) {

            topVerifyTips.setText(R.string.hello_face_data_film_process)

            // encrypt process info
            if (transactionId == null) return@launch

            val authProcessApi = AuthProcessApi()
            val authProcessInfo = AuthProcessExtInfo().apply {
                videoStr = CryptoUtils2.encryptAes(videoData, aesKey)
                userEncryptAESKey = CryptoUtils2.encryptRsa(aesKey, rsaPublicKey)
            }

            // The request JSON joins the transaction id, the caller's base network JSON and the
            // encrypted video with its wrapped key.
            val processJsonStr = authProcessApi.buildProcessJson(transactionId, baseNetJson, authProcessInfo)
            val verifyTask = AuthProcessApi()

            // A null response or one not marked successful is treated as a failure below and
            // reported in a toast with its code and message.
            val processResp: HiAuthProcessResp? = verifyTask.requestAuthProcess(envTag, processJsonStr)

            // If the retain dialog is showing when the response arrives, the result is dropped and
            // that dialog's choice decides what happens next.
            val dismiss = retainDialog?.dialog?.isShowing == true // retry dialog
            if (dismiss) return@launch
            if (processResp != null && processResp.isSuccess) {

                // An authStatus of 1 counts as success; other statuses finish the activity only
                // when faceVerifyType is the default type, else the screen returns to its start state.
                if (processResp.data?.authStatus == 1) {
                    // verify succeed
                    val authStatus = processResp.data?.authStatus
                    showFaceVerifySucceed(authStatus)
                } else {
                    // verify failed
                    if (faceVerifyType == FaceVerifyConstants.defaultVerifyType()) {
                        finishWithResult(processResp.data?.authStatus)
                    } else {
                        showRetryState()
                    }
                }
            } else {
                showToast("code is ${processResp?.code} message is ${processResp?.msg}")
                showRetryState()
            }
            // Restores the camera tip after every handled outcome, including a success that has
            // already started to finish.
            topVerifyTips.setText(R.string.hello_face_data_camera_tips)
        }
    }

    /**
     * Reopens the camera if it was released, waits 1.5 s for it to open, then starts the countdown
     * and the recording together.
     */
    private fun startVerifyCountDown() {
        GlobalScope.launch(Dispatchers.Main) {
            // Either a missing recorder or a missing device means releaseCamera ran, so the
            // preview has to be reopened.
            val countDown = mediaRecorder == null || cameraDevice == null
            if (countDown) openPreviewWhenReady()
            // The delay gives the asynchronous open time to finish, so startRecording3 finds a
            // device and surface; if the open is slower, startRecording3 returns without
            // recording.
            delay(1500)
            if (hasPermissions(FaceVerifyConstants.cameraPermissions())) {
                val tvCountDown = findViewById<TextView>(R.id.tv_count_down)
                countDownHelper = CountdownButtonTimer(
                        tvCountDown,
                        object : CountdownListener {
                            // Order matters: the recording is stopped first so the file is
                            // complete, then the camera and thread are released, and only then is
                            // the file read and uploaded.
                            override fun onCountdownFinished() {
                                stopRecording()
                                resetCamera()
                                startRemoteVerify()
                                countDownHelper = null
                            }
                        })
                countDownHelper?.start()
                // Recording starts after the countdown so the timer is already running when the
                // session switch begins.
                startRecording3() // 最后开始录制
            }
        }

    }

    /**
     * Runs the close under the same permit as openCamera, so it waits for any open in flight
     * before closing the session, device and recorder.
     */
    private fun releaseCamera() {
        try {
            // Blocks the calling thread until the permit is free, which is up to the time the
            // device callback takes to fire.
            cameraLock.acquire()
            closePreviewSession()
            cameraDevice?.close()
            this@HelloFaceVerifyActP.cameraDevice = null
            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: InterruptedException) {
            showToast("InterruptedException 321")
        } finally {
            cameraLock.release()
        }
    }

    /**
     * Returns true only when neither dialog field is set and no permission dialog is showing;
     * onPause and onResume touch the camera only then.
     */
    private fun isRetainDialogShowing(): Boolean {
        return retainDialog == null
                && helmetDialog == null
                && permissionDialog?.isShowing != true
    }

    /**
     * Stops any countdown and recording, shows the retain dialog, then releases the camera while
     * the user decides.
     */
    private fun showRetainVerifyDialog() { // 1、隐藏引导弹框
        helmetDialog?.dismiss()
        helmetDialog = null // 2、隐藏开始人脸识别按钮
        hideStartButton()
        // This stops an active recording, so a clip in progress is not uploaded.
        cancelCountDown()
        retainDialog = RetainVerifyDialog()
        retainDialog?.setListener(object : RetainDialogListener {
            // Confirming leaves with a null status, which setResultAndFinish reports as a user
            // cancel.
            override fun onVerify() {
                retainDialog = null
                finishWithResult(null)
            }

            // Clears the field first so isRetainDialogShowing can return true again, then restarts
            // the countdown, which reopens the released camera.
            override fun onStillRetry() {
                retainDialog = null
                startVerifyCountDown()
            }
        })
        retainDialog?.show(supportFragmentManager, "showRetainVerifyDialog")
        previewShadowRegion.visibility = View.GONE
        // Runs after the dialog is shown, so onPause sees the dialog field set and does not
        // release the camera a second time.
        resetCamera()
    }

    private fun hideStartButton() {
        findViewById<View>(R.id.tv_start_film).visibility = View.GONE
    }

    /**
     * Sizes the circle to the full screen width and 70% of it in height, and the shadow to a
     * square of that 70% with fully rounded corners.
     */
    override fun onGlobalLayout() {
        textureView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val circleLayoutParams = circlePreview.layoutParams
        val screenWidth = resources.displayMetrics.widthPixels
        // Integer math: on a 1080-pixel-wide screen this gives 756, so the radius is 378 and the
        // shadow is 756x756.
        val varWidth = screenWidth * 7 / 10
        circleLayoutParams.width = screenWidth
        circleLayoutParams.height = varWidth
        circlePreview.layoutParams = circleLayoutParams
        circlePreview.setRadius(varWidth / 2)

        val previewRegionParams = previewShadowRegion.layoutParams
        previewRegionParams.width = varWidth
        previewRegionParams.height = varWidth
        previewShadowRegion.layoutParams = previewRegionParams
        previewShadowRegion.setCornerRadius(varWidth.toFloat() / 2)
    }

    //键盘事件
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed and shows the retain dialog instead of closing the activity straight
        // away.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showRetainVerifyDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The camera is released here only when no dialog is up, because the dialog paths have already
     * released it.
     */
    override fun onPause() {
        if (isRetainDialogShowing()) {
            // Cancels any reopen posted by onError, so it cannot open the camera again after the
            // release below.
            textureView.removeCallbacks(reopenCameraRunnable)
            resetCamera()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The background thread is started before the open, because the camera and session
        // callbacks are handed its handler.
        if (isRetainDialogShowing()) {
            startBackgroundThread()
            openPreviewWhenReady()
        }
    }
}
