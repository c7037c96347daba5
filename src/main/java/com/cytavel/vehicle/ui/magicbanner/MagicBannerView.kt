/*
 * Shows a rotating banner of remotely described cube views. loadBanner renders every MagicViewInfo
 * at the same time into its own MagicBoxLayout. It keeps the ones that load successfully, in their
 * original order, inside the flipper, and then applies the interval, direction, background, size
 * and autostart from the MagicBannerInfo. loadedViews is kept parallel to the flipper's children,
 * so the position the flipper shows is also the index into loadedViews; every removal and every
 * lookup of the current item depends on that. Cube callbacks go through a MagicCubeConfig built
 * before loading, which can start, stop or remove items and then passes each event to the
 * registered listener with the current position.
 */
package com.cytavel.vehicle.ui.magicbanner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewFlipper
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.request.RequestOptions
import com.bumptech.glideMock.request.target.CustomViewTarget
import com.bumptech.glideMock.request.transition.Transition
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.magiccube.parser.ParseResult
import com.cytavel.magiccube.v2.CubeLoadListener
import com.cytavel.magiccube.v2.click.CountDownInfo
import com.cytavel.magiccube.v2.click.CubeCallNativeHandler
import com.cytavel.magiccube.v2.click.CubeClickHandler
import com.cytavel.magiccube.v2.click.CubeCountDownHandler
import com.cytavel.magiccube.v2.click.CubeHttpHandler
import com.cytavel.magiccube.v2.click.CubeReportHandler
import com.cytavel.magiccube.v2.click.net.NetResponse
import com.cytavel.magiccube.v2.click.report.ReportData
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.magicbanner.util.ResumeHelper
import com.cytavel.vehicle.ui.magicbanner.util.RoundedTransform
import com.cytavel.vehicle.ui.magicbanner.listener.OnCubeCallNativeListener
import com.cytavel.vehicle.ui.magicbanner.listener.OnCubeClickListener
import com.cytavel.vehicle.ui.magicbanner.listener.OnCubeCountDownListener
import com.cytavel.vehicle.ui.magicbanner.listener.OnCubeHttpListener
import com.cytavel.vehicle.ui.magicbanner.listener.OnCubeReportListener
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicConfigInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo
import com.cytavel.vehicle.ui.widget.guideview.DimenUtil
import kotlinx.android.synthetic.main.view_magic_banner.view.*
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class MagicBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private val TAG = "MagicBannerView"
        /**
         * Keys and values read from the data map given to the call-native handler: the operation
         * is a nested HashMap whose type selects start, stop, removeCurrent or removeAt, and
         * removeAt also reads an Int under index.
         */
        const val MAGIC_OPERATION_KEY = "magicOperation"
        const val MAGIC_OPERATION_KEY_TYPE = "type"
        const val MAGIC_OPERATION_KEY_INDEX = "index"

        const val MAGIC_OPERATION_TYPE_REMOVE_CURRENT = "removeCurrent"
        const val MAGIC_OPERATION_TYPE_REMOVE_AT = "removeAt"
        const val MAGIC_OPERATION_TYPE_START = "start"
        const val MAGIC_OPERATION_TYPE_STOP = "stop"
    }

    /**
     * Infos whose layout loaded, sorted by index after loading so that entry i matches flipper
     * child i; every removal deletes from both to keep them in step.
     */
    private val loadedViews = mutableListOf<MagicViewInfo>()
    /**
     * Infos whose layout failed, in the order their loads finished; they are handed out through
     * onPartLoaded.
     */
    private val failedViews = mutableListOf<MagicViewInfo>()

    private var bannerChangeListener: OnBannerChangeListener? = null
    private var cubeCallNativeListener: OnCubeCallNativeListener? = null
    private var cubeClickListener: OnCubeClickListener? = null
    private var cubeCountDownListener: OnCubeCountDownListener? = null
    private var cubeHttpListener: OnCubeHttpListener? = null
    private var cubeReportListener: OnCubeReportListener? = null
    private var visibilityListener: OnBannerVisibilityStateListener? = null

    private var bannerInfo: MagicBannerInfo? = null
    private var cubeConfig: MagicCubeConfig? = null

    /**
     * Coroutine of the current load; it is cancelled when a new load starts or the view is
     * detached, so a superseded load stops at its next suspension point.
     */
    private var loadJob: Job? = null

    private val mCoroutine by lazy {
        CoroutineScopeHolder()
    }

    init {
        // Inflates the layout into this FrameLayout; flipper is the ViewFlipper from that layout,
        // reached through the synthetic import.
        LayoutInflater.from(context).inflate(R.layout.view_magic_banner, this)
    }

    /**
     * Replaces any earlier content with the items of info. Items load in parallel, and successful
     * ones are added to the flipper in their original order. A load that runs to the end reports
     * one of onAllFailed, onAllLoaded or onPartLoaded.
     */
    fun loadBanner(info: MagicBannerInfo, configInfo: MagicConfigInfo? = null, onLoadStateListener: OnLoadStateListener? = null) {
        //数据为空，直接不处理
        val magicViews = info.magicBanners
        // A null or empty list returns before anything is reset, so the banner already shown stays
        // as it is.
        if (magicViews.isNullOrEmpty()) {
            return
        }

        //取消之前的协程
        loadJob?.cancel()

        //停止显示
        if (isFlipping) {
            stop()
        }

        //移除正在显示的元素
        flipper?.removeAllViews()

        //清空缓存数据
        loadedViews.clear()
        failedViews.clear()

        //保存数据
        bannerInfo = info

        // Binds to whatever in-animation the flipper holds now; setDirection binds again once the
        // animations for the direction are set.
        bindFlipperAnimationListener()

        //设置每个View的标识数
        magicViews.forEachIndexed { index, magicViewInfo ->
            magicViewInfo.index = index
        }

        // Builds cubeConfig before the coroutine starts, because every loadLayout call passes it
        // to loadByUrl.
        initMagicConfigInfo(configInfo)

        loadJob = mCoroutine.launch {
            AppLogger.debug(TAG, "start:${System.currentTimeMillis()}")
            magicViews.map { magicViewInfo ->
                async {
                    AppLogger.debug(TAG, "async-start:${System.currentTimeMillis()}")
                    // Each item gets its own MagicBoxLayout inside its own async block, so the
                    // loads overlap.
                    val magicBoxLayout = MagicBoxLayout(context)
                    //拿取加载结果
                    val loadResult = loadLayout(magicBoxLayout, magicViewInfo)
                    //是否加载成功
                    val loadSuccess = loadResult == ParseResult.Code.successCode()
                    // Results arrive in completion order, which is why the views are later sorted
                    // by tag and loadedViews by index.
                    if (loadSuccess) {
                        magicBoxLayout.gravity = alignToGravity(info.align ?: 0)
                        //添加到数据中
                        loadedViews.add(magicViewInfo)
                        //设置标识tag，如果存在有的view没有加载成功，会导致index的位置不对，通过这个flag可以获得正确的标识
                        magicBoxLayout.tag = magicViewInfo.index
                        magicBoxLayout
                    } else {
                        //添加加载失败的数据
                        failedViews.add(magicViewInfo)
                        null
                    }
                }
            }.awaitAll().filterNotNull().sortedBy {
                //根据标识重新排序，将正确加载的View按之前的顺序进行排序
                it.tag as? Int
            }.forEach {
                flipper?.addView(it)
            }
            // Keeps loadedViews parallel to the flipper children. Example: with items 0, 1 and 2,
            // item 1 failing and item 2 finishing first, loadedViews is [2, 0]; sorting gives [0,
            // 2], matching the children tagged 0 and 2.
            loadedViews.sortBy { it.index }
            AppLogger.debug(TAG, "end:${System.currentTimeMillis()}")
            val flipperChildCount = flipper?.childCount ?: 0
            // When no child loaded, the whole view is hidden and the visibility listener hears
            // GONE; none of the settings below are applied.
            if (flipperChildCount <= 0) {
                onLoadStateListener?.onAllFailed()
                //把实际闪烁窗口设置为不可见
                this@MagicBannerView.visibility = View.GONE
                //通知更新，告诉外面，控件，当前为不可见
                visibilityListener?.onVisibilityChanged(visibility)
                //全部加载失败操作，更新为不可见
                return@launch
            }

            // interval is in seconds; null gives 3, so the flip interval becomes 3000 ms.
            setInterval((info.interval ?: 3) * 1000)
            // A null direction means 0, which slides items in from the bottom.
            setDirection(info.direction ?: 0)
            setBgColor(bannerInfo?.bgColor)
            setBgImg(bannerInfo?.bgImg)
            //把实际闪烁窗口设置为可见
            this@MagicBannerView.visibility = View.VISIBLE
            //通知更新，告诉外面，控件，当前为可见
            visibilityListener?.onVisibilityChanged(visibility)

            // Registers a one-shot layout listener, so the height changes only after the next
            // layout pass.
            setWidthHeight(info.width, info.height)

            // Compares against the full item count, so any single failure leads to onPartLoaded
            // with both lists.
            if (flipper?.childCount == info.magicBanners?.size) {
                onLoadStateListener?.onAllLoaded()
            } else {
                onLoadStateListener?.onPartLoaded(loadedViews, failedViews)
            }

            //配置了自动启动时开始闪烁
            val autoStart = info.autoStart ?: false

            // start itself does nothing with fewer than two children.
            if (autoStart) {
                start()
            }

        }
    }

    /**
     * Cancels the pending load, then releases the coroutine scope held by mCoroutine.
     */
    override fun onDetachedFromWindow() {
        loadJob?.cancel()
        mCoroutine.release()
        super.onDetachedFromWindow()
    }

    /**
     * Removes the child at a flipper position, not at a MagicViewInfo.index, and ignores positions
     * out of range. Example: after item 1 failed, the children hold items 0 and 2, so removeAt(1)
     * removes item 2.
     */
    fun removeAt(index: Int) {
        AppLogger.debug(TAG, "removeAt-index:$index")
        if (index >= 0 && index < (flipper?.childCount ?: 0)) {
            flipper?.removeViewAt(index)
            // Removes the matching entry so that loadedViews stays parallel to the children.
            if (index < loadedViews.size) loadedViews.removeAt(index)
            updateVisibility()
        }
    }

    /**
     * Removes the child the flipper is showing and uses the same position for loadedViews.
     */
    fun removeCurrentView() {
        val index = flipper?.displayedChild
        AppLogger.debug(TAG, "removeCurrentView-index:$index")
        if (index != null) {
            flipper?.removeViewAt(index)
            if (index >= 0 && index < loadedViews.size) loadedViews.removeAt(index)
            updateVisibility()
        }
    }

    /**
     * Runs after each removal. With one child left, flipping stops; with none left, the view is
     * hidden and the visibility listener is told. Two or more children leave flipping as it was.
     */
    private fun updateVisibility() {
        AppLogger.debug(TAG, "flipper?.childCount:${flipper?.childCount}")
        //只有一个View的时候不进行闪烁
        if (flipper?.childCount == 1) {
            stop()
        } else if ((flipper?.childCount ?: 0) <= 0) {
            this@MagicBannerView.visibility = View.GONE
            visibilityListener?.onVisibilityChanged(visibility)
        }
    }

    /**
     * Sets gravity only on children that are LinearLayout instances and skips the others; an empty
     * flipper is left untouched.
     */
    fun setAlign(align: Int) {
        val childCount = flipper?.childCount ?: 0
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val childView = flipper?.getChildAt(i)
                if (childView is LinearLayout) {
                    childView.gravity = alignToGravity(align)
                }
            }
        }
    }

    /**
     * Reads the radii from bannerInfo, so they come from the info saved by the last loadBanner. A
     * uniform radius above 0 wins over the per-corner radii; otherwise the four corners are used,
     * and all four at 0 give square corners.
     */
    fun setBgColor(bgColor: String?) {
        if (bgColor.isNullOrEmpty()) return
        // Color.parseColor throws IllegalArgumentException on a color string it does not know; the
        // exception is caught here and the background is left unchanged.
        try {
            val context = context
            val radius = DimenUtil.dp2px(context, bannerInfo?.radius ?: 0)
            if (radius > 0) {
                flipper?.background = createRoundedBackground(Color.parseColor(bgColor), radius)
            } else {
                flipper?.let {
                    val bgColor = Color.parseColor(bgColor)
                    val leftTopRadius = DimenUtil.dp2px(context, bannerInfo?.leftTopRadius ?: 0)
                    val rightTopRadius = DimenUtil.dp2px(context, bannerInfo?.rightTopRadius ?: 0)
                    val leftBottomRadius = DimenUtil.dp2px(context, bannerInfo?.leftBottomRadius ?: 0)
                    val rightBottomRadius = DimenUtil.dp2px(context, bannerInfo?.rightBottomRadius ?: 0)

                    val drawable = createCornerBackground(bgColor, leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius)
                    it.background = drawable
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the image with Glide into the flipper background, using the same corner rules as
     * setBgColor: a uniform radius first, then per-corner radii if any of them is above 0, else no
     * transform.
     */
    fun setBgImg(bgImg: String?) {
        if (bgImg.isNullOrEmpty()) return
        val context = context
        val radius = DimenUtil.dp2px(context, bannerInfo?.radius ?: 0)
        val roundTransform = kotlin.run {
            if (radius > 0) {
                return@run RoundedTransform(radius)
            } else {
                val leftTopRadius = DimenUtil.dp2px(context, bannerInfo?.leftTopRadius ?: 0)
                val rightTopRadius = DimenUtil.dp2px(context, bannerInfo?.rightTopRadius ?: 0)
                val leftBottomRadius = DimenUtil.dp2px(context, bannerInfo?.leftBottomRadius ?: 0)
                val rightBottomRadius = DimenUtil.dp2px(context, bannerInfo?.rightBottomRadius ?: 0)

                if (leftTopRadius > 0 || rightTopRadius > 0 || leftBottomRadius > 0 || rightBottomRadius > 0) {
                    return@run RoundedTransform(leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius)
                }
            }
            // Reached when every corner radius is 0, so the image is drawn without rounding.
            return@run null
        }

        flipper?.let { rlRootView ->
            val glide = Glide.with(context)
                .load(bgImg)

            if (roundTransform != null) {
                glide.apply(RequestOptions.bitmapTransform(roundTransform))
            }

            // Once the image arrives it replaces the background, including one set by setBgColor,
            // since loadBanner calls setBgColor first.
            glide.into(BackgroundTarget(rlRootView))
        }
    }

    /**
     * Maps direction to in and out animations: 0 enters from the bottom, 2 from the top, 1 from
     * the right and 3 from the left. Any other value returns early and keeps the current
     * animations.
     */
    fun setDirection(direction: Int) {
        val inAnim: Int
        val outAnim: Int
        when (direction) {
            0 -> {
                inAnim = R.anim.flipper_in_bottom
                outAnim = R.anim.flipper_out_top
            }

            2 -> {
                inAnim = R.anim.flipper_in_top
                outAnim = R.anim.flipper_out_bottom
            }

            1 -> {
                inAnim = R.anim.flipper_in_right
                outAnim = R.anim.flipper_out_left
            }

            3 -> {
                inAnim = R.anim.flipper_in_left
                outAnim = R.anim.flipper_out_right
            }

            else -> {
                //不支持的滚动行为
                return
            }
        }

        flipper?.let {
            val context = context
            it.setInAnimation(context, inAnim)
            it.setOutAnimation(context, outAnim)
            // setInAnimation installs a new Animation object, so the listener must be attached to
            // it again for onBannerChanged to keep firing.
            bindFlipperAnimationListener()
        }
    }

    /**
     * interval is in milliseconds, which is the unit ViewFlipper's flipInterval uses.
     */
    fun setInterval(interval: Int) {
        flipper?.flipInterval = interval
    }

    fun setOnBannerChangeListener(listener: OnBannerChangeListener) {
        bannerChangeListener = listener
    }

    fun setOnBannerCubeCallNativeListener(listener: OnCubeCallNativeListener) {
        cubeCallNativeListener = listener
    }

    fun setOnBannerCubeClickListener(listener: OnCubeClickListener) {
        cubeClickListener = listener
    }

    fun setOnBannerCubeCountDownListener(listener: OnCubeCountDownListener) {
        cubeCountDownListener = listener
    }

    fun setOnBannerCubeHttpListener(listener: OnCubeHttpListener) {
        cubeHttpListener = listener
    }

    fun setOnBannerCubeReportListener(listener: OnCubeReportListener) {
        cubeReportListener = listener
    }

    fun setOnBannerVisibilityStateListener(listener: OnBannerVisibilityStateListener) {
        visibilityListener = listener
    }

    //当前View的数据
    val currentViewData: MagicViewInfo?
        get() {
            // Looks up loadedViews by the flipper's displayed position; the result is null when
            // there is no flipper or the position lies past the end of the list.
            flipper?.let {
                val displayedChild = it.displayedChild
                if (loadedViews.size > displayedChild) {
                    val magicViewInfo = loadedViews[displayedChild]
                    AppLogger.debug(TAG, "获取当前正在显示的View的 Data:$magicViewInfo")
                    return magicViewInfo
                }
            }

            return null
        }

    //当前View的位置
    val currentViewPosition: Int
        get() {
            flipper?.let {
                val displayedChild = it.displayedChild
                AppLogger.debug(TAG, "获取当前正在显示的View的 Position:$displayedChild")
                return displayedChild
            }

            // Returns -1 only when flipper is null; an empty flipper still returns its
            // displayedChild as it is.
            return -1
        }

    //是否正在闪烁
    val isFlipping: Boolean
        get() = flipper?.isFlipping() ?: false

    /**
     * Fixes the flipper's aspect ratio from the configured width and height once its real width is
     * known. If either value is missing or not positive, nothing happens.
     */
    fun setWidthHeight(bannerWidth: Int?, bannerHeight: Int?) {
        val width = bannerWidth ?: 0
        val height = bannerHeight ?: 0
        if (width > 0 && height > 0) {
            flipper?.let {
                it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val realHeight = flipper?.height ?: 0
                        val realWidth = flipper?.width ?: 0
                        AppLogger.debug(TAG, "rlRootView?.width:$realWidth")
                        AppLogger.debug(TAG, "rlRootView?.height:$realHeight")

                        //计算出实际View的高度
                        val rlRootViewHeight = if (width > 0 && height > 0) {
                            // Scales the laid-out width by the configured ratio using integer
                            // division. Example: width 750, height 200 and a real width of 1080 px
                            // give 1080 * 200 / 750 = 288 px.
                            val height = realWidth * height / width
                            AppLogger.debug(TAG, "rlRootViewHeight:$height")
                            height
                        } else {
                            realHeight
                        }

                        //更新View的高度
                        val params = flipper?.layoutParams
                        params?.height = rlRootViewHeight
                        flipper?.layoutParams = params

                        //移除监听，防止多次计算
                        flipper?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }
    }

    /**
     * Flipping starts only with at least two children, so a single item stays still.
     */
    fun start() {
        AppLogger.debug(TAG, "startFlipping")
        if ((flipper?.childCount ?: 0) > 1) {
            flipper?.startFlipping()
        }
    }

    fun stop() {
        AppLogger.debug(TAG, "stopFlipping")
        flipper?.stopFlipping()
    }

    /**
     * Glide target that puts the loaded drawable into the flipper's background; a failed or
     * cleared load leaves the background as it was.
     */
    private class BackgroundTarget(private val rlRootView: ViewFlipper) : CustomViewTarget<FrameLayout, Drawable>(rlRootView) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            rlRootView.background = resource
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
        }

        override fun onResourceCleared(placeholder: Drawable?) {
        }
    }

    /**
     * Bridges the cube load callback to the suspended loadLayout call: success resumes with
     * ParseResult's success code, and failure resumes with the cube's own code.
     */
    private class LoadCallback(private val cont: CancellableContinuation<Int>) : CubeLoadListener {
        override fun onLoadSuccess() {
            ResumeHelper.safeResume(cont, ParseResult.Code.successCode()) {}
            AppLogger.debug(TAG, "加载成功")
        }

        override fun onLoadFailed(code: Int, msg: String) {
            ResumeHelper.safeResume(cont, code) {}
            AppLogger.debug(TAG, "加载失败:code:$code,msg:$msg")
        }
    }

    //将MagicViewInfo加载为本地为可显示的View
    private suspend fun loadLayout(magicBoxLayout: MagicBoxLayout, magicViewInfo: MagicViewInfo): Int {
        // Suspends until LoadCallback resumes it. Cancelling loadJob also cancels this wait, and
        // the returned code is compared with the success code in loadBanner.
        return suspendCancellableCoroutine { cont ->
            val callback = LoadCallback(cont)

            val url = magicViewInfo.dslUrl
            val cacheData = magicViewInfo.dslInfo

            magicBoxLayout.loadByUrl(url, cacheData, cubeConfig, callback, null)
        }
    }

    //初始化一些配置信息
    private fun initMagicConfigInfo(info: MagicConfigInfo? = null) {
        // Scene, sub-scene, metadata and reload are set only when info holds them; the handlers
        // below are installed in every case.
        val builder = MagicCubeConfig.Builder()
        info?.scene?.run { builder.setScene(this) }
        info?.subScene?.run { builder.setSubScene(this) }
        info?.metaData?.run { builder.setMetaData(this) }
        info?.reload?.run { builder.setReload(this) }
        builder.setCallNativeHandler(object : CubeCallNativeHandler {
            // Runs the banner operation named in the data, if there is one, and then always
            // forwards the data with the position read after that operation.
            override fun onCallNative(data: Map<String, Any>) {
                AppLogger.debug(TAG, "onCallNative-params:$data")
                val operation = data[MAGIC_OPERATION_KEY]
                // Only a HashMap is checked; any other map type skips the operation but still
                // reaches the listener.
                if (operation is HashMap<*, *>) {
                    val type = operation[MAGIC_OPERATION_KEY_TYPE]
                    if (type == MAGIC_OPERATION_TYPE_START) {
                        start()
                    } else if (type == MAGIC_OPERATION_TYPE_STOP) {
                        stop()
                    } else if (type == MAGIC_OPERATION_TYPE_REMOVE_CURRENT) {
                        removeCurrentView()
                    } else if (type == MAGIC_OPERATION_TYPE_REMOVE_AT) {
                        (operation[MAGIC_OPERATION_KEY_INDEX] as? Int)?.let {
                            removeAt(it)
                        }
                    }
                }
                cubeCallNativeListener?.onCallNative(data, currentViewPosition)
            }
        })
        builder.setClickHandler(object : CubeClickHandler {
            override fun onCubeClick(action: String): Boolean {
                // Returns false when no click listener is set.
                return cubeClickListener?.onCubeClick(action, currentViewPosition) ?: false
            }
        })

        builder.setCountDownHandler(object : CubeCountDownHandler {
            override fun onCountDown(info: CountDownInfo) {
                cubeCountDownListener?.onCountDown(info, currentViewPosition)
            }
        })

        builder.setHttpHandler(object : CubeHttpHandler {
            override fun onDataUpdated(data: HashMap<String, Any>) {
                cubeHttpListener?.onDataUpdated(data, currentViewPosition)
            }

            override fun onResponse(response: NetResponse) {
                cubeHttpListener?.onResponse(response, currentViewPosition)
            }
        })

        builder.setReportHandler(object : CubeReportHandler {
            override fun onCubeReport(data: ReportData): Boolean {
                // Returns false when no report listener is set.
                return cubeReportListener?.onCubeReport(data, currentViewPosition) ?: false
            }
        })


        cubeConfig = builder.build()
    }

    //绑定动画监听，主要是用于感知当前状态等信息
    private fun bindFlipperAnimationListener() {
        flipper?.let {
            it.inAnimation?.let { animation ->
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(p0: Animation?) {
                    }

                    override fun onAnimationEnd(p0: Animation?) {
                    }

                    override fun onAnimationStart(p0: Animation?) {
                        val displayedIndex = flipper?.displayedChild
                        displayedIndex?.let {
                            // Skips the notice when loadedViews is shorter than the displayed
                            // position.
                            if (loadedViews.size > displayedIndex) {
                                val magicViewInfo = loadedViews[it]
                                bannerChangeListener?.onBannerChanged(it, magicViewInfo)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * 1 centers the content both ways, 2 puts it at the top center, and any other value, including
     * the default 0, puts it at the bottom center.
     */
    private fun alignToGravity(align: Int): Int {
        return when (align) {
            1 -> {
                Gravity.CENTER
            }

            2 -> {
                Gravity.CENTER_HORIZONTAL or Gravity.TOP
            }

            else -> {
                Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
        }
    }

    private fun createRoundedBackground(bgColor: Int, radius: Int): Drawable {
        val gradientDrawable = GradientDrawable()
        // The same radius applies to all four corners.
        gradientDrawable.cornerRadius = radius.toFloat()
        gradientDrawable.setColor(bgColor)
        return gradientDrawable
    }

    /**
     * Builds a drawable with separate corner radii. GradientDrawable takes an x and a y radius for
     * each corner, so each value is given twice.
     */
    private fun createCornerBackground(bgColor: Int, leftTop: Int, rightTop: Int, leftBottom: Int, rightBottom: Int): Drawable {
        val gd = GradientDrawable()
        gd.setColor(bgColor)
        //依次为左上、右上、右下、左下
        gd.cornerRadii = floatArrayOf(leftTop.toFloat(), leftTop.toFloat(), rightTop.toFloat(), rightTop.toFloat(),
                rightBottom.toFloat(), rightBottom.toFloat(), leftBottom.toFloat(), leftBottom.toFloat())
        return gd
    }
}
