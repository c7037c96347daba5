/*
 * Runs a certification video step: it shows a live camera preview, records a short clip with a
 * countdown, plays the clip back, and then either starts the loading page with the file or records
 * again. currentStatus drives the flow: it is 0 until a preview starts, STATE_RECORD after
 * startPreview, STATE_RECORDING once the recorder reports its start, and STATE_PLAYING after
 * startPlayback. Two TextureView listeners supply the camera and playback surfaces, which may
 * arrive before or after a stage asks for them, so the stage methods and the listeners each check
 * the other before starting. releaseByRecordState undoes whatever the current stage started, and
 * onPause and onResume use it with isPaused to stop a stage and later restart it. The finished
 * path is also read from a per-user, per-plate cache, so a file that still exists goes straight to
 * playback.
 */
package com.cytavel.middle.securitycenter.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.KeyUtils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.ext.android.view.gone
import com.cytavel.ext.android.view.invisible
import com.cytavel.ext.android.view.show
import com.cytavel.middle.securitycenter.camera.CameraConfig
import com.cytavel.middle.securitycenter.camera.CameraController
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.entity.VideoConfig
import com.cytavel.middle.securitycenter.hybrid.JsCallbackHolder
import com.cytavel.middle.securitycenter.util.DialogUtils
import com.cytavel.middle.securitycenter.util.TextFormatUtils
import com.cytavel.middle.securitycenter.util.isCameraAudioPermissionEnable
import com.cytavel.middle.securitycenter.video.CameraRecorder
import com.cytavel.middle.securitycenter.video.SCMediaPlayer
import com.cytavel.middle.securitycenter.view.SCRecordMaskView
import com.cytavel.middle.securitycenter.view.SCTextureView
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rentcar.R
import com.yanzhenjie.platform.d
import com.yanzhenjie.platform.e

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CertVideoRecordActivity : BaseActivity() {

    /**
     * Stage values for currentStatus; 0 is the idle value, used before any preview has started and
     * after the camera surface is destroyed.
     */
    companion object {
        private const val STATE_RECORD = 1
        private const val STATE_RECORDING = 2
        private const val STATE_PLAYING = 3
    }

    private var exitDialog: Dialog? = null

    /**
     * The camera TextureView's surface, set when it becomes available and cleared when it is
     * destroyed; startPreview and startRecorder skip the camera calls while it is null.
     */
    private var cameraSurface2: SurfaceTexture? = null

    /**
     * The playback TextureView's surface; startPlayback plays only when it is set, and the play
     * listener starts playback later if the stage is already STATE_PLAYING.
     */
    private var playSurface: SurfaceTexture? = null

    /**
     * 页面暂停时是否处于预览、录制或播放阶段，恢复时据此重新开始
     */
    private var isPaused = false

    /**
     * 是否收到认证结束事件
     */
    private var isOnEvent = false

    /**
     * 当前阶段 定义：STATE_RECORD、STATE_RECORDING、STATE_PLAYING
     */
    private var currentStatus = 0

    /**
     * 录制时间 单位：秒
     */
    private var recordTime = 5

    /**
     * 倒计时剩余时间 单位：秒
     */
    private var surplusCount = 5

    /**
     * 录制好的视频文件路径
     */
    private var pathFile: String? = null

    private var carCertEntity: CarCertEntity? = null
    private var plateNum: String? = null
    private var guidetype: String? = null

    private var videoConfig: VideoConfig? = null

    /**
     * 录制视频参数
     */
    private var videoRate = 0

    /**
     * Holds the object returned by the last permission request, so requestCameraPermissions can
     * call c() on it before making a new one.
     */
    private var requestCamera: d? = null

    /**
     * Created with no Looper argument, so it posts to the thread that built the activity, which is
     * the thread where the countdown updates the TextView.
     */
    private val scHandler: Handler = Handler()

    /**
     * Runs once right away and then once a second, showing surplusCount and then decrementing it.
     * With recordTime 5 the label reads 5, 4, 3, 2, 1, 0, and at about six seconds surplusCount is
     * -1 and the recording is released.
     */
    private val scRunnable: Runnable = object : Runnable {
        override fun run() {
            if (surplusCount < 0) {
                //过了计时了，直接结束录制
                releaseByRecordState()
            } else {
                // If the view is missing, the runnable returns without reposting, which ends the
                // countdown.
                val textView =
                    findViewById<TextView>(R.id.cert_recording_count_txt) ?: return
                textView.text = surplusCount.toString()
                scHandler.postDelayed(this, 1000)
                surplusCount--
            }
        }
    }

    /**
     * 播放器
     */
    private val mediaPlayer by lazy { SCMediaPlayer(this) }

    /**
     * 考虑到后台可能返回的数据 还是使用默认数据
     */
    private var subTitleHighLight = "车牌清晰"

    /**
     * The second highlighted phrase in the tip; like subTitleHighLight, it keeps its default
     * unless shootSubTitle contains a second <...> pair.
     */
    private var subTitle2HighLight = "开启双闪"

    /**
     * The tip shown while recording; onCreate sets it from camera_notice or a string resource.
     */
    private var recorderTip = ""

    /**
     * The tip shown during playback; it falls back to the same recorder tip resource when
     * preview_notice is missing.
     */
    private var resultTip = ""

    /**
     * Starts as directionText and is replaced by the bracketed part of shootTitle once
     * updateHintTexts finds one; the new value then stays for later calls.
     */
    private var shootTitleHighLight = ""

    /**
     * Delivered on the main thread. With again=false it completes the pending JS request with the
     * event's finishCode and closes the page; with again=true it only records that the event
     * arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCertFinish(certFinishEvent: CertFinishEvent) {
        LogUtils.logInfo("onCertFinish again= ${certFinishEvent.again}")
        isOnEvent = true
        if (!certFinishEvent.again) {
            JsCallbackHolder.completePendingRequest(certFinishEvent.finishCode)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the plate check, so onDestroy's unregister has a matching registration
        // even when the page finishes right away.
        EventBus.getDefault().register(this)
        ImmersionBar.with(this)
            .statusBarColor(R.color.sc_common_color_000000)
            .fitsSystemWindows(true)
            .init()


        carCertEntity = intent.getParcelableExtra("carCert")
        // Without a plate number neither the cache key nor the loading-page extras can be built,
        // so the page closes.
        if (TextUtils.isEmpty(carCertEntity?.plateNum)) {
            finish()
            return
        }
        plateNum = carCertEntity?.plateNum
        videoConfig = carCertEntity?.videoConfig
        guidetype = carCertEntity?.videoTextConfig?.guidetype
        // A missing or non-positive recording time falls back to 5 seconds; for example, 0 and -3
        // both become 5.
        recordTime = videoConfig?.camera_recordingtime ?: 5
        if (recordTime <= 0) {
            recordTime = 5
        }
        videoRate = videoConfig?.camera_videorate_android ?: 0
        recorderTip = videoConfig?.camera_notice
            ?: getString(R.string.sc_cert_video_recorder_tip)
        resultTip = videoConfig?.preview_notice
            ?: getString(R.string.sc_cert_video_recorder_tip)
        shootTitleHighLight = carCertEntity?.videoTextConfig?.directionText ?: ""


        updateSubtitle()
        initListeners()

        //判断缓存视频是否还有效
        val cache = getCachedVideoPath()
        // Only a non-empty cached path whose file still exists skips recording. Playback may start
        // here before the play surface exists, in which case the play listener starts it when the
        // surface arrives.
        if (!cache.isNullOrEmpty() && File(cache).exists()) {
            pathFile = cache
            startPlayback()
        }
    }


    /**
     * Sets the subtitle from camera_content or a string resource, then renders the recording-stage
     * tip and title.
     */
    private fun updateSubtitle() {
        val subtitle = findViewById<TextView>(R.id.cert_subtitle_txt)
        subtitle.text = videoConfig?.camera_content
            ?: getString(R.string.sc_cert_video_recorder_subtitle)
        updateHintTexts(true)
    }

    /**
     * Builds the tip and title for either stage. shootSubTitle can mark up to two phrases with
     * <...>: for "a<b>c<d>" the first pair sits at 1 and 3, so the shown text is "abcd" with "b"
     * highlighted, and the search for the second pair starts after these and finds "d". Without
     * markers, the stage tip is used and the current phrases are highlighted wherever they occur.
     */
    private fun updateHintTexts(isRecording: Boolean) {
        var tipContent = SpannableString(if (isRecording) recorderTip else resultTip)
        val shootSubTitle = videoConfig?.shootSubTitle
        if (shootSubTitle != null) {
            var start = shootSubTitle.indexOf("<")
            var end = shootSubTitle.indexOf(">")
            // The start < end check also rejects a '>' that comes before the first '<'; when it
            // fails, the stage tip and the earlier highlight phrases are kept.
            if (start >= 0 && start < end) {
                tipContent =
                    SpannableString(shootSubTitle.replace("<", "").replace(">", ""))
                subTitleHighLight = shootSubTitle.substring(start + 1, end)
                start =
                    shootSubTitle.indexOf("<", start + 1)
                end =
                    shootSubTitle.indexOf(">", end + 1)
                if (start >= 0 && start < end) {
                    subTitle2HighLight =
                        shootSubTitle.substring(start + 1, end)
                }
            }
        }
        // indexOf finds only the first occurrence in the stripped text, so the span lands on the
        // earliest match of the phrase.
        var highlightPosition = tipContent.indexOf(subTitleHighLight)
        if (highlightPosition >= 0) {
            tipContent.setSpan(
                createHighlightSpan(),
                highlightPosition,
                highlightPosition + subTitleHighLight.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        // The second phrase is highlighted on its own; if it does not occur in the text, no span
        // is added.
        highlightPosition = tipContent.indexOf(subTitle2HighLight)
        if (highlightPosition >= 0) {
            tipContent.setSpan(
                createHighlightSpan(),
                highlightPosition,
                highlightPosition + subTitle2HighLight.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        val tipTextView = findViewById<TextView>(R.id.cert_tip_txt)
        tipTextView.text = tipContent

        val titleContent: CharSequence
        val titleTextView: TextView
        // Only the recording stage builds a highlighted title; the playback stage uses a fixed
        // done-title string.
        if (isRecording) {
            val shootTitle: String? = videoConfig?.shootTitle

            //进行高亮
            var spannableTitle = SpannableString(
                getString(R.string.sc_cert_video_recorder_title_start) + shootTitleHighLight + getString(
                    R.string.sc_cert_video_recorder_title_end
                )
            )
            // If shootTitle has a <...> pair, it replaces the title built from resources, and its
            // bracketed part becomes shootTitleHighLight.
            if (shootTitle != null) {
                val start = shootTitle.indexOf("<")
                val end = shootTitle.indexOf(">")
                if (start >= 0 && start < end) {
                    spannableTitle =
                        SpannableString(shootTitle.replace("<", "").replace(">", ""))
                    shootTitleHighLight = shootTitle.substring(start + 1, end)
                }
            }
            //进行高亮
            if (!TextUtils.isEmpty(shootTitleHighLight)) {
                highlightPosition = spannableTitle.indexOf(shootTitleHighLight)
                if (highlightPosition >= 0) {
                    spannableTitle.setSpan(
                        createHighlightSpan(),
                        highlightPosition,
                        highlightPosition + shootTitleHighLight.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            titleContent = spannableTitle
            titleTextView = findViewById(R.id.cert_title_txt)
        } else {
            titleTextView = findViewById(R.id.cert_title_txt)
            titleContent = getString(R.string.sc_cert_video_recorder_done_title)
        }
        titleTextView.text = titleContent
    }

    /**
     * Wires every click and callback once from onCreate; each callback reads currentStatus when it
     * fires, not when it was registered.
     */
    private fun initListeners() {
        val ivClose = findViewById<ImageView>(R.id.cert_close_iv)
        ivClose.setOnClickListener { showExitDialog() }

        val textureView =
            findViewById<SCTextureView>(R.id.cert_camera_textureView)
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                LogUtils.logInfo("onSurfaceTextureAvailable === $surface")
                cameraSurface2 = surface
                // The preview starts on its own only from the idle stage with both permissions
                // already granted; otherwise the action button asks for them.
                if (currentStatus == 0 && isCameraAudioPermissionEnable(
                        this@CertVideoRecordActivity
                    )
                ) {
                    startPreview()
                }
            }

            // Releases what the current stage started and returns to idle; returning true tells
            // the TextureView that it may release the surface.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                LogUtils.logInfo("onSurfaceTextureDestroyed === $surface")
                cameraSurface2 = null
                releaseByRecordState()
                currentStatus = 0
                return true
            }
        }
        val playView =
            findViewById<SCTextureView>(R.id.cert_play_textureView)
        playView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                LogUtils.logInfo("play onSurfaceTextureAvailable === $surface")
                playSurface = surface
                // Covers playback requested before this surface existed, such as a cached video
                // found in onCreate; the isPlaying check avoids starting a second playback.
                if (currentStatus == STATE_PLAYING && !mediaPlayer.isPlaying()) {
                    startPlayback()
                }
                // The transform is recomputed from CameraConfig's playback size each time the
                // surface appears.
                findViewById<SCTextureView>(R.id.cert_play_textureView)
                    .calculateSurfaceHolderTransform(CameraConfig.getPlaybackSize())
            }

            // Hides the view and stops playback but leaves currentStatus unchanged.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                LogUtils.logInfo("play onSurfaceTextureDestroyed === $surface")
                playSurface = null
                findViewById<View>(R.id.cert_play_textureView).gone()
                mediaPlayer.stop()
                return true
            }
        }
        //拍摄
        val ivAction = findViewById<ImageView>(R.id.cert_action_iv)
        ivAction.setOnClickListener {
            // From idle, a tap asks for permissions; in STATE_RECORD it stops the preview stage
            // and starts recording; in the other stages taps do nothing.
            when (currentStatus) {
                0 -> {
                    requestCameraPermissions()
                }
                STATE_RECORD -> {
                    releaseByRecordState()
                    startRecorder()
                }
            }
        }
        val ivFlash = findViewById<ImageView>(R.id.cert_flash_iv)
        ivFlash.setOnClickListener {
            // The icon's selected flag mirrors the last reported flash state, so a tap asks for
            // the opposite state.
            CameraController.openLight(!findViewById<ImageView>(R.id.cert_flash_iv).isSelected)
        }
        // The icon and selected flag change only when the controller reports a flash change, not
        // on the tap itself.
        CameraController.setOnFlashListener(object : CameraController.IFlashListener {
            override fun onFlash(isOpen: Boolean) {
                findViewById<ImageView>(R.id.cert_flash_iv).setImageResource(
                    if (!isOpen) R.drawable.sc_light_disable else R.drawable.sc_light_enable
                )
                findViewById<ImageView>(R.id.cert_flash_iv).isSelected = isOpen
            }
        })
        CameraRecorder.setRecordListener(object : CameraRecorder.RecordListener {
            // Ignored once the page is finishing; otherwise the stage becomes STATE_RECORDING and
            // the action button is hidden, so only the countdown shows.
            override fun onStart() {
                if (isFinishing || isDestroyed) {
                    return
                }
                currentStatus = STATE_RECORDING
                //倒计时及开始
                startCountdown()
                val countDownTv = findViewById<TextView>(R.id.cert_recording_count_txt)
                countDownTv.show()
                val recordBtn = findViewById<ImageView>(R.id.cert_action_iv)
                recordBtn.gone()
            }

            // Restores the button and resets the label to recordTime for the next attempt before
            // deciding what to show.
            override fun onStop(file: File?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                LogUtils.logInfo("Record onStop =" + file?.absolutePath)
                val countDownTv = findViewById<TextView>(R.id.cert_recording_count_txt)
                countDownTv.gone()
                val recordBtn = findViewById<ImageView>(R.id.cert_action_iv)
                recordBtn.show()
                countDownTv.text = recordTime.toString()
                // A stop that arrives during a pause finds STATE_RECORDING still set, so the
                // partial clip is not played and onResume returns to the preview instead.
                if (isPaused && currentStatus == STATE_RECORDING) {
                    return
                }
                // Nothing was recorded: back to preview to record again.
                if (file == null) {
                    startPreview()
                    return
                }
                // The new path replaces any earlier one, and the light is turned off before the
                // playback stage.
                pathFile = file.absolutePath
                CameraController.openLight(false)
                startPlayback()
            }
        })
        val tvConfirm = findViewById<TextView>(R.id.cert_record_done_confirm_txt)
        // Confirm passes the current file to the loading page; this page does not finish here, and
        // onCertFinish closes it.
        tvConfirm.setOnClickListener { openCertLoading() }

        val tvAgainV =
            findViewById<TextView>(R.id.cert_record_done_again_txt)
        // Record again: requestCamera discards the current video before returning to the preview.
        tvAgainV.setOnClickListener {
            requestCamera()
        }
    }

    /**
     * Restarts from the preview after discarding the current video. Without both permissions it
     * only shows the dialog, whose positive action passes d.a a block that repeats the same reset
     * once the permission check passes.
     */
    private fun requestCamera() {
        if (!isCameraAudioPermissionEnable(this)) {
            DialogUtils.showPermissionDialog(
                this,
                getString(R.string.sc_cert_video_permission_title),
                TextFormatUtils.format(getString(R.string.sc_cert_video_permission_subtitle)),
                getString(R.string.sc_record_audio_permission_negative),
                getString(R.string.sc_record_audio_permission_positive),
                true,
                null,
                View.OnClickListener {
                    d.a(this@CertVideoRecordActivity) { //设置界面返回
                            if (isCameraAudioPermissionEnable(this@CertVideoRecordActivity)) {
                                releaseByRecordState()
                                clearCachedVideo()
                                pathFile = null
                                currentStatus = 0
                                startPreview()
                            }
                        }
                })
            return
        }
        // clearCachedVideo needs pathFile, so it must run before pathFile is cleared; releasing
        // first stops playback of the file that is about to be deleted.
        releaseByRecordState()
        clearCachedVideo()
        pathFile = null
        currentStatus = 0
        startPreview()
    }

    private fun startCountdown() {
        // Resets the remaining count to the full recording time, so each recording counts down
        // from the start.
        surplusCount = recordTime
        scHandler.post(scRunnable)
    }

    /**
     * Removing the callbacks stops the next tick; the label keeps its last value until onStop
     * resets it.
     */
    private fun stopCountdown() {
        scHandler.removeCallbacks(scRunnable)
    }

    /**
     * 开始预览
     */
    private fun startPreview() {
        // Without a camera surface only the UI switches, and the stage still becomes STATE_RECORD.
        val surface = cameraSurface2
        if (surface != null) {
            CameraController.goCamera(
                surface,
                findViewById<SCTextureView>(R.id.cert_camera_textureView).width,
                findViewById<SCTextureView>(R.id.cert_camera_textureView).height
            )
        }
        findViewById<View>(R.id.cert_subtitle_layer).show()
        findViewById<View>(R.id.cert_flash_iv).show()
        findViewById<View>(R.id.cert_record_layer).show()
        findViewById<View>(R.id.cert_record_done_layer).gone()
        updateHintTexts(true)
        findViewById<SCRecordMaskView>(R.id.cert_mask).showPreview()
        currentStatus = STATE_RECORD
        findViewById<SCTextureView>(R.id.cert_camera_textureView)
            .calculateSurfaceHolderTransform(CameraConfig.getPreviewSize())
    }

    /**
     * 开始录制视频
     */
    private fun startRecorder() {
        // Recording needs both an open camera and the camera surface; if either is missing,
        // nothing starts, no onStart arrives and the stage stays STATE_RECORD.
        val camera: Camera? = CameraController.getCamera()
        if (camera != null && cameraSurface2 != null) {
            CameraRecorder.startRecord(
                camera,
                Surface(cameraSurface2!!),
                videoRate
            )
        }
    }

    /**
     * 开始录制视频播放
     */
    private fun startPlayback() {
        // Without a recorded or cached path nothing changes, including the stage.
        val path = pathFile ?: return
        val playView =
            findViewById<SCTextureView>(R.id.cert_play_textureView)
        playView.show()
        // Without a play surface the stage still becomes STATE_PLAYING, and the play listener
        // starts the video when the surface arrives.
        val surface = playSurface
        if (surface != null) {
            mediaPlayer.play(Surface(surface), Uri.fromFile(File(path)))
        }
        currentStatus = STATE_PLAYING
        findViewById<SCRecordMaskView>(R.id.cert_mask).showPlaying()
        findViewById<View>(R.id.cert_flash_iv).gone()
        findViewById<View>(R.id.cert_record_layer).gone()
        updateHintTexts(false)
        findViewById<View>(R.id.cert_subtitle_layer).invisible()
        findViewById<View>(R.id.cert_record_done_layer).show()
    }

    /**
     * Restores the recording-stage layout with the default mask after a denied permission, leaving
     * currentStatus as it was.
     */
    private fun resetState() {
        findViewById<View>(R.id.cert_subtitle_layer).show()
        findViewById<View>(R.id.cert_flash_iv).show()
        findViewById<View>(R.id.cert_record_layer).show()
        findViewById<View>(R.id.cert_record_done_layer).gone()
        updateHintTexts(true)
        findViewById<SCRecordMaskView>(R.id.cert_mask).showDefault()
    }

    /**
     * Tears down in this order: the status bar helper, the exit dialog, the recorder,
     * JsCallbackHolder, and then the EventBus registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        if (exitDialog != null && exitDialog!!.isShowing) {
            exitDialog!!.dismiss()
        }
        exitDialog = null
        CameraRecorder.release()
        JsCallbackHolder.clear()
        EventBus.getDefault().unregister(this)
    }

    /**
     * isPaused is set only for an active stage, so a page paused while idle is not restarted on
     * resume; the camera is fully released, not just stopped.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.logInfo("onPause currentStatus= $currentStatus")
        // 1录制 2录制中 3录制后播放
        if (currentStatus != 0) isPaused = true
        //释放
        releaseByRecordState()
        CameraController.releaseCamera()
        isOnEvent = false
    }

    /**
     * Restarts the paused stage: a paused recording is not resumed but goes back to the preview,
     * and a paused playback starts the file again.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.logInfo("onResume currentStatus= $currentStatus isOnEvent=$isOnEvent")
        // 预览中 录制中 播放中
        if (isPaused) {
            when (currentStatus) {
                STATE_RECORD, STATE_RECORDING -> startPreview()
                STATE_PLAYING -> startPlayback()
                else -> {}
            }
        }
        isPaused = false
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Stops only what the current stage started and does nothing when idle; it never changes
     * currentStatus, so callers set the next stage themselves.
     */
    private fun releaseByRecordState() {
        when (currentStatus) {
            STATE_RECORD -> CameraController.stopPreview()
            STATE_RECORDING -> {
                //释放
                CameraController.stopPreview()
                CameraRecorder.stopRecord()
                stopCountdown()
            }
            STATE_PLAYING -> {
                mediaPlayer.stop()
                findViewById<View>(R.id.cert_play_textureView).gone()
            }
        }
    }


    /**
     * 从缓存中获取用户视频
     *
     * @return
     */
    private fun getCachedVideoPath(): String? {
        // Both the user's guid and the plate are needed for the key; if either is missing, there
        // is no cached video.
        val userEntity = UserDbHelper.getInstance().getUser()
        val guid: String? = userEntity?.getGuid()
        //没有用户信息 直接返回空
        if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(plateNum)) {
            return null
        }
        // The key is the guid, an underscore, then KeyUtils.toKey of the plate, the same key that
        // clearCachedVideo resets.
        val key = "$guid${'_'}${KeyUtils.toKey(plateNum)}"
        return HelloCache.getString(key, HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, "")
    }

    /**
     * 清除本地视频
     */
    private fun clearCachedVideo() {
        val userEntity = UserDbHelper.getInstance().getUser()
        val guid: String? = userEntity?.getGuid()
        // 无用户信息直接返回
        if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(plateNum) || TextUtils.isEmpty(pathFile)) {
            return
        }
        val key = "$guid${'_'}${KeyUtils.toKey(plateNum)}"
        //清理缓存
        HelloCache.putString(key, HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, "")
        //删除视频文件
        val videoFile = File(pathFile)
        if (videoFile.exists()) {
            videoFile.delete()
        }
    }

    /**
     * Asks for the camera and microphone together, with a usage explanation. A grant starts the
     * preview; a denial restores the default layout and offers the settings dialog.
     */
    private fun requestCameraPermissions() {
        if (requestCamera != null) requestCamera!!.c()
        requestCamera = d.b()
            .a(
                this,
                "相机、麦克风权限使用说明",
                "用于证件照拍摄、拍摄中录音等功能",
                object : e() {
                    override fun onDenied(
                        permissions: List<String>,
                        always: List<String>
                    ) {
                        // Callbacks may arrive after the page has closed, so both branches check
                        // that it is still alive before touching views.
                        if (!isDestroyed && !isFinishing) {
                            //重新显示缺省界面
                            resetState()
                            DialogUtils.showPermissionDialog(
                                this@CertVideoRecordActivity,
                                getString(R.string.sc_cert_video_permission_title),
                                TextFormatUtils.format(getString(R.string.sc_cert_video_permission_subtitle)),
                                getString(R.string.sc_record_audio_permission_negative),
                                getString(R.string.sc_record_audio_permission_positive),
                                true,
                                null,
                                View.OnClickListener {
                                    // This block starts the preview only if both permissions now
                                    // pass the check.
                                    d.a(this@CertVideoRecordActivity) { //设置界面返回
                                            if (isCameraAudioPermissionEnable(this@CertVideoRecordActivity)) {
                                                startPreview()
                                            }
                                        }
                                })
                        }
                    }

                    override fun onGranted(permissions: List<String>) {
                        if (!isDestroyed && !isFinishing) {
                            startPreview()
                        }
                    }
                },
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
    }

    /**
     * 打开认证Loading
     */
    private fun openCertLoading() {
        // waitTime and intervalTime fall back to 0 when the config lacks them.
        val intent = Intent()
        intent.setClass(this, CertLoadingActivity::class.java)
        intent.putExtra("plateNum", plateNum)
        intent.putExtra("filePath", pathFile)
        intent.putExtra("guidetype", guidetype)
        intent.putExtra("waitTime", videoConfig?.result_uploadingtime ?: 0)
        intent.putExtra("intervalTime", videoConfig?.result_roundrobintime ?: 0)
        startActivity(intent)
    }

    /**
     * The dialog is built once and reused; its confirm action completes the pending JS request
     * with "999" and closes the page.
     */
    private fun showExitDialog() {
        if (exitDialog == null) {
            exitDialog = DialogUtils.showDialog(
                this,
                getString(R.string.sc_cert_exit_dialog_title),
                getString(R.string.sc_cert_exit_dialog_msg),
                getString(R.string.sc_common_dialog_cancel),
                getString(R.string.sc_common_dialog_confirm),
                true,
                null,
                View.OnClickListener {
                    JsCallbackHolder.completePendingRequest("999")
                    finish()
                })
        }
        // Avoids calling show on a dialog that is already visible, for example after repeated back
        // presses.
        if (!exitDialog!!.isShowing) {
            exitDialog!!.show()
        }
    }

    /**
     * The layout comes from another module's R class.
     */
    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_sc_cert_video_record
    }

    /**
     * A new span is made for each use, because setSpan with the same span object moves it instead
     * of marking a second range.
     */
    private fun createHighlightSpan(): ForegroundColorSpan {
        return ForegroundColorSpan(
            ContextCompat.getColor(
                this,
                R.color.sc_common_color_1989FA
            )
        )
    }
}
