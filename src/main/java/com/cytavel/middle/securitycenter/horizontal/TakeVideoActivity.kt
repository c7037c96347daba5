/*
 * Records a short video with a full-screen camera preview and returns the file through the
 * presenter. init asks for camera and storage permission. Once it is granted, onPermissionsGranted
 * builds a CameraPreview surface, adds it to camera_preview, starts the preview on the
 * CameraManager2 singleton and rescales the surface to the camera resolution. A capture click
 * passes two debounce checks and the recording flag, then startTakeVideo starts recording and the
 * countdown animation. When the animation ends, recordFinishCallback sends the video path to the
 * presenter and closes the page. If the settings dialog is declined, the page closes, and
 * onDestroy releases the camera.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.os.Bundle
import android.text.Spanned
import android.util.Log
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.middle.securitycenter.horizontal.camera.CameraManager2
import com.cytavel.middle.securitycenter.horizontal.present.camera.CameraPresenterContract
import com.cytavel.middle.securitycenter.horizontal.present.camera.PreviewCameraPresenter
import com.cytavel.middle.securitycenter.horizontal.text.ShootTextFormatter
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.utils.getDp
import kotlinx.android.synthetic.main.security_activity_take_video.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivityForResult

class TakeVideoActivity : BaseActivity(), View.OnClickListener, PermissionRequester.PermissionCallback,
    CameraPresenterContract.CameraView {
    /**
     * Created in onCreate and destroyed in onDestroy.
     */
    private var immersionBar: ImmersionBar? = null
    /**
     * Stays null until permission is granted. Until then startTakeVideo finds no surface and does
     * nothing.
     */
    private var preview: CameraPreview? = null
    private var videoPath: String? = null
    /**
     * Mirrored onto ivCapture's selected state by changeRecordState. It blocks a second capture
     * while recording.
     */
    private var recording: Boolean = false


    /**
     * Starts at 0, so the first capture click always passes isFastDoubleClick.
     */
    private var lastClickTime: Long = 0
    private val clickThrottle = ClickThrottle()

    private var previewNotice: String? = null
    /**
     * 拍摄时长
     */
    private var shootingTime: Int = 5

    /**
     * Rotates the camera display to 90 degrees to match the 90f direction given to the animation
     * overlay.
     */
    private fun setupOverlays() {
        CameraManager2.instance.setDisplayOrientation(90)
        updateMaskView()
        updateAnimationView()
    }

    /**
     * Height is passed before width, the same order used for CameraPreview and startPreview. The
     * hint icon is set only when the presenter has a preview bitmap.
     */
    private fun updateMaskView() {
        cameraMaskView?.apply {
            setTotalWidth(DensityUtils.getScreenWidth(this@TakeVideoActivity))
            setTotalHeight(DensityUtils.getScreenHeight(this@TakeVideoActivity))
            setCameraSize(presenter.getCameraHeight(), presenter.getCameraWidth())
            presenter.getPreviewBitmap()
                ?.let { setHintIcon(presenter.getPreviewSize().first.toInt(), presenter.getPreviewSize().second.toInt(), it) }
        }
    }

    /**
     * shootingTime must already hold the intent value here, because setRecordTime reads it now.
     */
    private fun updateAnimationView() {
        animation_view?.apply {
            setDirection(90f)
            setRecordTime(shootingTime)
            setTotalWidth(DensityUtils.getScreenWidth(this@TakeVideoActivity))
            setTotalHeight(DensityUtils.getScreenHeight(this@TakeVideoActivity))
            setTopMargin(getDp(0).toFloat())
            setCameraSize(presenter.getCameraHeight(), presenter.getCameraWidth())
        }
    }

    /**
     * 录制完成后返回视频文件并关闭页面
     */
    private val recordFinishCallback: () -> Unit = {
        videoPath = CameraManager2.instance.getVideoPath()
        videoPath?.let {
            // The file is returned and the page closes only when a path exists. With a null path
            // the activity stays open.
            presenter.returnFile(it)
            finish()
        }
    }

    /**
     * startRecording is compared with true, so a false or null result leaves the recording state
     * and the animation unchanged.
     */
    private fun startTakeVideo() {
        GlobalScope.launch(Dispatchers.Main) {

            // Any exception is swallowed, so a failed start leaves recording false and the capture
            // button usable again.
            try {
                preview?.apply {
                    holder?.apply {
                        if (CameraManager2.instance.startRecording(this) == true) {
                            changeRecordState(true)
                            animation_view?.startAnimation(recordFinishCallback)
                            withContext(Dispatchers.Main) {
                                setNotice(ShootTextFormatter.buildSpannable(getString(R.string.sc_ocr_video_filming)))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // 录制异常时忽略
            }
        }
    }

    /**
     * An accepted click updates lastClickTime, a rejected one does not. Example: accepted at 1000
     * ms, rejected at 3000 ms (diff 2000 < 3200), accepted at 4300 ms (diff 3300).
     */
    private fun isFastDoubleClick(): Boolean {
        //防误触
        val diff = System.currentTimeMillis() - lastClickTime
        if (diff < 3200) return true
        lastClickTime = System.currentTimeMillis()
        return false
    }

    /**
     * Called by PermissionRequester once camera and storage are granted. It may run again after a
     * retry from the settings dialog.
     */
    override fun onPermissionsGranted() {
        //生成SurfaceView，用于预览相机的画面
        preview = CameraPreview(this, presenter.getCameraHeight(), presenter.getCameraWidth(), getDp(26)).also {
            /*生成的SurfaceView放入布局中*/
            camera_preview?.addView(it)
            it.holder?.let {
                CameraManager2.instance.startPreview(this, it, presenter.getCameraHeight(), presenter.getCameraWidth())
            }
        }

        //解决预览比例不对
        val p = CameraManager2.instance.getConfigManager().getCameraResolution()
        // Returning on a zero x keeps the ratio below from dividing by zero. The surface keeps its
        // constructor size in that case.
        if (p?.x == 0) return
        p?.let { point ->
            preview?.apply {
                // Width follows the resolution's y/x ratio scaled to screen height. Example:
                // resolution x=1920, y=1080 on a 2160 px tall screen gives width 1215 and height
                // 2160.
                layoutParams?.width = ((point.y / point.x.toDouble() * DensityUtils.getScreenHeight(this@TakeVideoActivity))).toInt()
                layoutParams?.height = DensityUtils.getScreenHeight(this@TakeVideoActivity)
                requestLayout()
            }
        }

    }

    override fun setNotice(tip: Spanned) {
        Log.i("", "setNotice tip is $tip")
        tips?.text = tip
    }

    /**
     * Declining the settings dialog closes the page without a result.
     */
    override fun onPermissionsCancelled() {
        finish()
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.security_activity_take_video
    }


    /**
     * Lazy, so the presenter is first built when init calls setPresenter.
     */
    private val presenter: CameraPresenterContract by lazy { PreviewCameraPresenter(this, this) }

    /**
     * 初始化方法
     */
    override fun init() {
        // The permission request starts before the extras are read. shootingTime is set before
        // setupOverlays so the animation gets the intent value.
        super.init()
        setPresenter(presenter)
        requestPermissions()
        val paramsStr = intent.getStringExtra("params")
        // Falls back to 5 when no Shooting_time extra is present.
        shootingTime = intent.getIntExtra("Shooting_time", 5)
        previewNotice = intent.getStringExtra("preview_notice")
        Log.i("", "previewNotice is $previewNotice")
        Log.i("", "shootingTime is $shootingTime")
        val callbackId = intent.getStringExtra("callbackId")
        presenter.parseParams(paramsStr)
        presenter.setCallbackId(callbackId)
        setupOverlays()
    }

    /**
     * clickThrottle applies to every button. The 3200 ms gate and the recording check apply only
     * to capture.
     */
    override fun onClick(v: View?) {
        //防双击
        if (!clickThrottle.isNotDoubleTap()) {
            return
        }
        when (v?.id) {
            R.id.ivCapture -> {
                // 防误触
                if (isFastDoubleClick()) {
                    return
                }
                if (recording) return

                startTakeVideo()
            }
            R.id.ivBack -> finish()
            R.id.ivLight -> {
                // The torch state follows the button's selected state, so each click toggles both
                // together.
                ivLight.isSelected = !ivLight.isSelected
                CameraManager2.instance.setTorch(ivLight.isSelected)
            }
        }
    }

    /**
     * 改变录制状态
     */
    private fun changeRecordState(state: Boolean) {
        recording = state
        ivCapture?.isSelected = recording
    }

    private fun requestPermissions() {
        PermissionRequester(this, this).requestCameraAndStoragePermission()
    }

    /**
     * 添加监听
     */
    fun addListeners() {
        ivCapture?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
        ivLight?.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar = ImmersionBar.with(this).statusBarColor(R.color.sc_common_color_000000).fitsSystemWindows(true).also { it?.init() }
        addListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recording state is cleared before the camera singleton is released.
        changeRecordState(false)
        CameraManager2.instance.releaseCamera()
        immersionBar?.destroy()
    }

    override fun onPause() {
        super.onPause()
        CameraManager2.instance.getVideoPath()
    }

    override fun onResume() {
        super.onResume()
        // Half the presenter's screen height minus getDp(36) sets the tips offset. Example: 2000
        // px height and getDp(36) of 108 give 892.
        val screenWidth = this.presenter.getScreenHeight()
        val width = screenWidth / 2 - getDp(36)
        tips?.translationX = width.toFloat()
    }

    companion object {

        /**
         * 启动页面
         */
        fun launch(context: Activity,
                   requestCode: Int,
                   params: String,
                   callbackId: String? = null,
                   shootingTime: Int? = null,
                   previewNotice: String? = null) {
            // The extra keys must match the ones read in init. A null shootingTime or
            // previewNotice is passed as is.
            context.startActivityForResult<TakeVideoActivity>(requestCode, "params" to params, "callbackId" to callbackId,
                "Shooting_time" to shootingTime, "preview_notice" to previewNotice)
        }
    }

}
