/*
 * Runs a landscape screen where the user records a vehicle video, previews it and uploads it for
 * certification. A presenter does the capture and upload work. init reads the carCert extra into
 * an OcrParseParam, builds the presenter, asks it for a model config and registers with EventBus.
 * The presenter answers through the OcrView callbacks showModelConfig, showImagePath, setState,
 * showResult and showVideoPath. currentStatus holds one STATUS_ code, is written only by
 * applyStatus, and decides what each click does, while path and rotation describe the preview on
 * show. onResume rotates the root view and resumes playback, onPause pauses it, and onDestroy
 * unregisters and releases the player.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.ext.gone
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ext.view.util.ViewUtils
import com.cytavel.middle.securitycenter.activity.CertResultActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.horizontal.text.ShootTextFormatter
import com.cytavel.middle.securitycenter.horizontal.transform.RotateTransformation
import com.cytavel.middle.securitycenter.horizontal.transform.RoundedCornersTransformation
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.middle.securitycenter.horizontal.present.OcrContract
import com.cytavel.middle.securitycenter.horizontal.present.OcrPresenterImpl
import com.cytavel.middle.securitycenter.horizontal.widget.FixedTextureVideoView
import com.cytavel.middle.securitycenter.horizontal.widget.SCRelativeLayout
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUICircularProgressBar
import com.cytavel.vehicle.ui.utils.dp

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements OcrContract.OcrView so the presenter can push config, preview paths, state changes
 * and final results back into this screen.
 */
class PrepareTakeVideoActivity : BaseActivity(), OcrContract.OcrView {

    /**
     * Created in initPresenter before any click handler is bound; every use is null-safe, so a
     * call made while it is null is simply dropped.
     */
    private var presenter: OcrContract? = null
    /**
     * One of the STATUS_ codes below; it starts at 0, which is STATUS_BEFORE_UPLOAD, and only
     * applyStatus changes it.
     */
    private var currentStatus = 0
    private var immersionBar: ImmersionBar? = null
    /**
     * Parcelable read from the launching intent; its videoConfig and videoTextConfig feed both the
     * parse params and the model config, and every read of it tolerates null.
     */
    private var mCarCertEntity: CarCertEntity? = null
    /**
     * Built locally in showModelConfig rather than taken from that callback's argument; it stays
     * null until the callback arrives, so texts read from it before then come out null.
     */
    private var mOcrModelConfig: OcrModelConfig? = null
    private var mOcrParseParam: OcrParseParam? = null
    /**
     * Last path handed to showImagePath; null or empty means nothing has been captured yet.
     */
    private var path: String? = null
    /**
     * Clockwise preview angle in degrees, kept at 0, 90, 180 or 270 and reset to 0 whenever a new
     * path arrives.
     */
    private var rotation = 0f

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.security_activity_prepare_take_video
    }

    /**
     * Order matters: the presenter must exist before loadPresenterData and the click bindings,
     * which both call it. The EventBus registration is paired with the unregister in onDestroy.
     */
    override fun init() {
        super.init()
        initPresenter()
        initStatusBar(R.color.color_0)
        loadPresenterData()
        bindClickListeners()

        EventBus.getDefault()
            .register(this)
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_cancelView)?.setOnClickListener { presenter?.onCancel() }
        findViewById<TextView>(R.id.tv_certiView)?.setOnClickListener { presenter?.onCancel() }
        // Outside the initial state the back icon resets the flow instead of leaving. In the
        // initial state, scene 201 with needPersuad 1 shows the llAlert panel, and any other case
        // cancels. initPresenter always sets bizScene to 201, so in practice only needPersuad
        // decides.
        findViewById<ImageView>(R.id.ivback)?.setOnClickListener {
            if (currentStatus != 0) {
                presenter?.onReset()
                return@setOnClickListener
            }
            if (mOcrParseParam != null
                && mOcrParseParam?.bizScene == "201"
                && mOcrParseParam?.needPersuad == "1") {
               findViewById<LinearLayout>(R.id.llAlert)?.visibility = View.VISIBLE
            } else presenter?.onCancel()
        }
        // Primary button. In FINISH it confirms. While UPLOADING it only shows a toast, so no
        // second confirm is sent. In EXAMPLE it closes the sample, and in every other state it
        // starts capture.
        findViewById<LinearLayout>(R.id.btn_confirm)?.setOnClickListener {
            Log.i("xxxx,", "mCurrentStatus is $currentStatus")
            when (currentStatus) {
                STATUS_FINISH -> {
                    presenter?.onConfirm()
                }
                STATUS_UPLOADING -> toast("视频上传中，请勿重复点击")
                STATUS_EXAMPLE -> closeExample()
                else -> presenter?.goCapture()
            }
        }

        // Secondary button: in FINISH it starts a new capture, while UPLOADING it shows a wait
        // toast, and in UPLOAD_ERROR it cancels. Any other state ignores the tap.
        findViewById<TextView>(R.id.btn_result)?.setOnClickListener {
            when (currentStatus) {
                STATUS_FINISH -> presenter?.goCapture()
                STATUS_UPLOADING -> toast("视频上传中，请稍等")
                STATUS_UPLOAD_ERROR -> presenter?.onCancel()
            }
        }

        // Switches to the sample view and loads the model's reference image in place of the video.
        findViewById<ImageView>(R.id.iv_know_info)?.setOnClickListener {
            applyStatus(STATUS_EXAMPLE)
            loadOcrImage()
        }

        // Each tap adds 90 degrees modulo 360, so four taps go 90, 180, 270, 0, and the captured
        // path is reloaded at that angle. Taps are ignored while the sample is showing or when no
        // path exists.
        findViewById<TextView>(R.id.iv_rotate)?.setOnClickListener {
            if (currentStatus == STATUS_EXAMPLE) return@setOnClickListener
            // The elvis makes url non-null, so the check below only skips an empty path.
            val url = path?:""
            if (url.isNullOrEmpty().not()){
                rotation +=90f
                rotation %= 360f
                Glide.with(this).load(url).transform(
                    RotateTransformation(this, rotation)
                ).into(findViewById<ImageView>(R.id.iv_ocr))
            }
        }
    }

    /**
     * Leaves the sample view by moving to STATUS_UPLOAD_ERROR and redrawing the captured path at
     * the stored rotation. The user's earlier turns therefore survive the detour.
     */
    private fun closeExample() {
        applyStatus(STATUS_UPLOAD_ERROR)
        path?.let { loadRotatedImage(it, rotation) }
    }

    private fun loadRotatedImage(url: String, degree: Float) {
        Glide.with(this).load(url).transform(
            RotateTransformation(this, degree)
        ).into(findViewById<ImageView>(R.id.iv_ocr))
    }

    /**
     * Swaps the video container for the still image view if the video is visible, then loads url,
     * falling back to defaultUrl. showModelConfig gives url a fixed fallback, so defaultUrl is
     * reached only before that callback, when both are null.
     */
    private fun loadOcrImage() {
        if (findViewById<SCRelativeLayout>(R.id.iv_video_player_container)?.visibility == View.VISIBLE) {
            findViewById<SCRelativeLayout>(R.id.iv_video_player_container)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_ocr)?.visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_ocr)?.let {
            Glide.with(this).load(mOcrModelConfig?.url?:mOcrModelConfig?.defaultUrl).into(it)
        }
    }

    /**
     * Turns the carCert extra into the parse params the presenter works from; scene 201 is set
     * here unconditionally.
     */
    private fun initPresenter() {
        mCarCertEntity = intent?.getParcelableExtra("carCert")

        LogUtils.logWarningWithTag("xxxx,", "initPresenter mCarCertEntity is $mCarCertEntity")
        mOcrParseParam = OcrParseParam().apply {
            plateNum = mCarCertEntity?.plateNum
            bizScene = "201"
            // Recording length falls back to 5 when the entity, its videoConfig or
            // camera_recordingtime is missing.
            shootTime = mCarCertEntity?.videoConfig?.camera_recordingtime?:5
            previewNotice = mCarCertEntity?.videoConfig?.preview_notice
            guidetype = mCarCertEntity?.videoTextConfig?.guidetype
        }

        presenter = OcrPresenterImpl(this, this).apply {
            // The !! cannot fail, because mOcrParseParam was assigned just above.
            applyParseParam(mOcrParseParam!!)
        }
        this.setPresenter(presenter!!)
    }

    /**
     * On API 23 and above it also requests light status bar icons, and both branches fit system
     * windows. Any exception is printed and swallowed, which leaves immersionBar null, so
     * onDestroy skips destroy.
     */
    private fun initStatusBar(color: Int) {
        try {
            val bar = (if (Build.VERSION.SDK_INT >= 23) {
                ImmersionBar.with(this).statusBarDarkFont(false)
                    .statusBarColor(color)
            } else {
                ImmersionBar.with(this).statusBarColor(color)
            }).fitsSystemWindows(true)
            bar.init()
            immersionBar = bar
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The loading indicator shown here is hidden again in showModelConfig, once the presenter
     * answers.
     */
    private fun loadPresenterData() {
        showLoading()
        presenter?.loadModelConfig()
    }

    /**
     * Ignores the passed config and builds a fixed video model: ocrType 102 makes showImagePath
     * play video, texts come from the entity's videoConfig, and url falls back to a built-in
     * placeholder image. onReset runs after the assignment, so anything it triggers through
     * setState already sees the new config.
     */
    override fun showModelConfig(ocrModelConfig: OcrModelConfig) {
        hideLoading()
        mOcrModelConfig = OcrModelConfig().apply {
            modelName = "拍摄要求"
            ocrDetailMsg = ShootTextFormatter.format(mCarCertEntity?.videoConfig)
            registerDescribe = "请从车辆左前方进行拍摄"
            defaultIcon = -1
            certificateType = "1"
            ocrType = 102
            url = mCarCertEntity?.videoConfig?.vehiclePlaceholderPic
                ?: "https://cdn.example/resource/vehicle_placeholder.png?x-oss-process=image/quality,q_80"
            defaultUrl =  mCarCertEntity?.videoConfig?.vehiclePlaceholderPic
        }
        presenter?.onReset()
    }

    /**
     * Stores the path and resets rotation. A non-empty path plays as video when ocrType is 102,
     * which always holds once showModelConfig has run. Otherwise it shows as a center-cropped
     * still with 8dp rounded corners. An empty path shows the model's reference image instead.
     */
    override fun showImagePath(path: String) {
        this.path = path
        rotation = 0f
        path.takeIf { it.isNotEmpty() }?.let {
            if (mOcrModelConfig?.ocrType == 102) {
                playVideo(it)
            } else {
                findViewById<ImageView>(R.id.iv_ocr)?.let { view -> ViewUtils.visible(view) }
                findViewById<SCRelativeLayout>(R.id.iv_video_player_container)?.gone()
                Glide.with(this@PrepareTakeVideoActivity).load(it)
                    .transform(CenterCrop(this@PrepareTakeVideoActivity),
                    RoundedCornersTransformation(this@PrepareTakeVideoActivity, 8.dp))
                    .into(findViewById<ImageView>(R.id.iv_ocr))
            }
        } ?: kotlin.run {
            loadOcrImage()
        }
    }

    /**
     * Failure result: opens CertResultActivity with success false, the code and, if non-empty, the
     * message. onReset is posted to the main looper, so it runs after this callback returns and
     * the screen is ready for a retry when the user comes back.
     */
    override fun showResult(code: String, message: String) {
        LogUtils.logWarningWithTag("xxxx,okhttp/", "onCheckFailed/code=$code")
        LogUtils.logWarningWithTag("xxxx,okhttp/", "onCheckFailed/message=$message")
        val intent2 = Intent(this, CertResultActivity::class.java)
        intent2.putExtra("success", false)
        intent2.putExtra("code", code)
        if (!message.isNullOrEmpty()) {
            intent2.putExtra("message", message)
        }
        startActivity(intent2)
        Handler(Looper.getMainLooper()).post {
            presenter?.onReset()
        }
    }

    /**
     * Success result: the url argument is not used. The result screen gets success true and code 0
     * as an Int, and finish is posted so it runs after this callback, once startActivity has been
     * issued.
     */
    override fun showVideoPath(url: String) {
        val intent2 = Intent(this, CertResultActivity::class.java)
        intent2.putExtra("success", true)
        intent2.putExtra("code", 0)
        startActivity(intent2)
        Handler(Looper.getMainLooper()).post {
            finish()
        }
    }

    /**
     * Screen height minus the status and navigation bar heights, e.g. 2400 - 80 - 130 = 2190 px.
     * It becomes the width of the rotated root layout.
     */
    private val availableHeight: Int get(){
        val height = ScreenUtils.getScreenHeight()
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        val navigationBarHeight = ImmersionBar.getNavigationBarHeight(this)
        return height - statusBarHeight - navigationBarHeight
    }

    /**
     * Smaller side of the raw display, so it does not change with orientation; e.g. 1080 x 2400
     * gives 1080.
     */
    private val shortSide: Int get(){
        val width = Resources.getSystem().displayMetrics.widthPixels
        val height = Resources.getSystem().displayMetrics.heightPixels
        return if (width<height)width else height
    }

    // Shows the portrait layout in landscape by rotating the root view 90 degrees.
    private fun rotateLayout(){
        // Sized long side by short side before turning, so after the turn the layout covers the
        // screen area between the bars.
        val width = availableHeight
        val height = shortSide
        val layout = findViewById<ConstraintLayout>(R.id.root)
        // Inside run the layout is the nearest receiver, so the rotation set below is the view's
        // rotation, not the activity's rotation field.
        layout?.run {
            val layoutParams = FrameLayout.LayoutParams(width, height)
            // A 90-degree clockwise turn about the top-left corner swings the view to the left of
            // x = 0. Shifting it right by its height brings it back on screen; e.g. a height of
            // 1080 moves it 1080 px right.
            setPivotX(0f)
            setPivotY(0f)
            setLayoutParams(layoutParams)
            rotation = 90f
            translationX = height.toFloat()
        }
    }

    /**
     * Re-applies the rotation on every resume and resumes playback if the video container is
     * visible. When the state is not 1 (STATUS_FINISH) and no path exists, it shows the reference
     * image through showImagePath with an empty path.
     */
    override fun onResume() {
        super.onResume()
        rotateLayout()
        if (findViewById<SCRelativeLayout>(R.id.iv_video_player_container)?.visibility == View.VISIBLE) {
            findViewById<FixedTextureVideoView>(R.id.videoView)?.resume()
        }
        if (currentStatus != 1){
            if (TextUtils.isEmpty(path)) {
                showImagePath("")
            }
        }
    }

    /**
     * Pauses playback whenever the screen leaves the foreground; onResume resumes it only if the
     * video container is still visible.
     */
    override fun onPause() {
        super.onPause()
        findViewById<FixedTextureVideoView>(R.id.videoView)?.pause()
    }

    /**
     * Unregisters from EventBus to match init, releases the player, and destroys the status bar
     * setup only if initStatusBar managed to create it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault()
            .unregister(this)
        findViewById<FixedTextureVideoView>(R.id.videoView)?.release(true)
        immersionBar?.destroy()
    }

    /**
     * Shows the container, sets the source and starts playback, then hides the still image so only
     * one preview is visible.
     */
    private fun playVideo(path: String?) {
        findViewById<SCRelativeLayout>(R.id.iv_video_player_container)?.let {
            ViewUtils.visible(it)
            findViewById<FixedTextureVideoView>(R.id.videoView)?.setVideoPath(path)
            findViewById<FixedTextureVideoView>(R.id.videoView)?.start()
        }
        findViewById<ImageView>(R.id.iv_ocr)?.gone()
    }

    /**
     * Only RESULT_OK returns reach the presenter; canceled or failed returns are dropped here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        presenter?.onActivityResult(requestCode, data)
    }

    /**
     * The presenter's way to change the screen state; it goes through applyStatus, the only writer
     * of currentStatus.
     */
    override fun setState(state: Int) {
        this@PrepareTakeVideoActivity.applyStatus(state)
    }

    /**
     * Records the status, then sets text and visibility per STATUS_ code. Each branch both shows
     * and hides controls, so nothing from the previous state lingers. A code with no branch only
     * updates currentStatus.
     */
    private fun applyStatus(status: Int) {
        currentStatus = status
        when (status) {
            STATUS_BEFORE_UPLOAD -> {
                findViewById<TextView>(R.id.iv_top_msg)?.let {
                    ViewUtils.visible(it)
                    it.text = mOcrModelConfig?.modelName
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.let {
                    ViewUtils.visible(it)
                    it.text = mOcrModelConfig?.ocrDetailMsg
                }
                findViewById<TextView>(R.id.tv_confirm)?.let {
                    it.text = resources.getString(if (isVideoMode()) R.string.sc_ocr_video_use_confirm else R.string.sc_ocr_use_confirm)
                }
                findViewById<TextView>(R.id.btn_result)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
                findViewById<TextView>(R.id.iv_rotate)?.gone()
                findViewById<TextView>(R.id.iv_bigimage)?.gone()
            }
            STATUS_FINISH -> {
                findViewById<TextView>(R.id.iv_top_msg)?.let {
                    ViewUtils.visible(it)
                    it.text = resources.getString(R.string.sc_ocr_video_top_message_has)
                }
                findViewById<TextView>(R.id.tv_confirm)?.let {
                    it.text = resources.getString(R.string.sc_ocr_use_confirm_upload)
                }
                findViewById<TextView>(R.id.btn_result)?.let {
                    ViewUtils.visible(it)
                    it.text = resources.getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<TextView>(R.id.iv_rotate)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<TextView>(R.id.iv_bigimage)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            STATUS_UPLOADING -> {
                findViewById<TextView>(R.id.iv_top_msg)?.let {
                    ViewUtils.visible(it)
                    it.text = resources.getString(R.string.sc_ocr_video_top_message_has)
                }
                findViewById<TextView>(R.id.tv_confirm)?.let {
                    // isVideoMode is constant true, so the uploading label always gets the 10s
                    // suffix appended.
                    it.text = resources.getString(R.string.sc_ocr_use_uploading) + if (isVideoMode()) "(预计10s)" else ""
                }
                findViewById<TextView>(R.id.btn_result)?.let {
                    ViewUtils.visible(it)
                    it.text = resources.getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<TextView>(R.id.iv_rotate)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<TextView>(R.id.iv_bigimage)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            STATUS_UPLOAD_FAIL -> {
                findViewById<TextView>(R.id.iv_top_msg)?.let {
                    ViewUtils.visible(it)
                    it.text = resources.getString(R.string.sc_ocr_video_top_message_has)
                }
                findViewById<TextView>(R.id.tv_confirm)?.let {
                    ViewUtils.visible(it)
                    it.text = resources.getString(R.string.sc_ocr_use_upload_failed)
                }
                findViewById<TextView>(R.id.btn_result)?.let {
                    ViewUtils.visible(it)
                    it.text = resources.getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<ImageView>(R.id.iv_status_view)?.let {
                    ViewUtils.visible(it)
                    it.setImageResource(R.drawable.hmui_pop_icon_failed)
                }
                findViewById<TextView>(R.id.iv_rotate)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<TextView>(R.id.iv_bigimage)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            STATUS_UPLOAD_SUCCESS -> {
                findViewById<TextView>(R.id.iv_top_msg)?.let {
                    ViewUtils.visible(it)
                    it.text =  resources.getString(R.string.sc_ocr_video_top_message_has)
                }
                findViewById<TextView>(R.id.tv_confirm)?.let {
                    it.text = resources.getString(R.string.sc_ocr_use_upload_success)
                }
                findViewById<TextView>(R.id.btn_result)?.let {
                    ViewUtils.visible(it)
                    it.text = resources.getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<ImageView>(R.id.iv_status_view)?.let {
                    ViewUtils.visible(it)
                    it.setImageResource(R.drawable.hmui_pop_icon_success)
                }
                findViewById<TextView>(R.id.iv_rotate)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<TextView>(R.id.iv_bigimage)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            // Also the state closeExample returns to. The warning text comes from errorMsg, or
            // empty when unset, and the info icon is shown so the sample can be reopened.
            STATUS_UPLOAD_ERROR -> {
                findViewById<TextView>(R.id.tv_confirm)?.let {
                    ViewUtils.visible(it)
                    it.text = resources.getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<TextView>(R.id.btn_result)?.let {
                    ViewUtils.visible(it)
                    it.text = resources.getString(R.string.sc_ocr_use_cancel)
                }
                findViewById<TextView>(R.id.iv_warn_msg)?.let {
                    it.text = mOcrModelConfig?.errorMsg?:""
                }
                findViewById<TextView>(R.id.iv_warn_msg)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<ImageView>(R.id.iv_know_info)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<TextView>(R.id.iv_rotate)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<TextView>(R.id.iv_bigimage)?.let {
                    ViewUtils.visible(it)
                }
                findViewById<TextView>(R.id.iv_top_msg)?.gone()
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
            }
            // Sample view: the top text falls back to a string resource when there is no model
            // name, and the confirm label changes so the primary button closes the sample.
            STATUS_EXAMPLE -> {
                findViewById<TextView>(R.id.iv_top_msg)?.let {
                    ViewUtils.visible(it)
                    it.text = mOcrModelConfig?.modelName?:resources.getString(R.string.sc_ocr_top_message)
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.let {
                    ViewUtils.visible(it)
                    it.text = mOcrModelConfig?.ocrDetailMsg
                }
                findViewById<TextView>(R.id.tv_confirm)?.let {
                    it.text = resources.getString(R.string.sc_platform_join_dialog_i_know)
                }
                findViewById<TextView>(R.id.iv_rotate)?.gone()
                findViewById<TextView>(R.id.iv_bigimage)?.gone()
                findViewById<TextView>(R.id.btn_result)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
        }

        // Runs after every branch, so in video mode the rotate and big-image controls end up
        // hidden whatever the branch showed.
        if (isVideoMode()){
            findViewById<TextView>(R.id.iv_rotate)?.gone()
            findViewById<TextView>(R.id.iv_bigimage)?.gone()
        }
    }

    /**
     * Delivered on the main thread; it finishes this screen unless the event asks to go again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCertFinish(event: CertFinishEvent){
        LogUtils.logWarningWithTag("xxxx,", "onCertFinish again is ${event.again}")
        if (!event.again) finish()
    }

    /**
     * Fixed to true, so every video-or-photo choice in this class takes the video side.
     */
    private fun isVideoMode(): Boolean = true

    companion object
}

/**
 * State codes for currentStatus. The values matter, because onResume compares against 1 and the
 * back handler against 0 as literals.
 */
private const val STATUS_FINISH = 1
private const val STATUS_BEFORE_UPLOAD = 0
private const val STATUS_UPLOADING = 2
private const val STATUS_UPLOAD_FAIL = 3
private const val STATUS_UPLOAD_ERROR = 4
private const val STATUS_UPLOAD_SUCCESS = 5
private const val STATUS_EXAMPLE = 6
