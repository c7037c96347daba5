/*
 * Shows a guide overlay that circles a target view, pulses a ring over it and places an arrow plus
 * an image or Lottie explanation above or below the circle. Call setup first, because it stores
 * the config and the estimated content height that showAtTargetViewInContainerView depends on.
 * Showing measures the target, reports any failed bounds or space check through failedCallback
 * with a SpotLightError, then positions the children and adds itself to the container once under a
 * tag. targetRects keeps the last accepted rect so that repeated calls at the same spot are
 * ignored until dismiss resets it. Clicks are forwarded to the ClickContentListener with small
 * index codes.
 */
package com.cytavel.ui.spotlight

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.rentcar.R
import com.cytavel.userbundle.widget.SafeRatioImageView
import com.cytavel.userbundle.widget.SafeRatioLottieView
import kotlin.math.sqrt

/**
 * All child views are nullable fields filled by findViewById in the constructor, so each use goes
 * through a safe call.
 */
class SpotLightView : FrameLayout, SpotLightController {

    private var maskView: SpotLightMaskView? = null
    private var spotLightImage: ImageView? = null
    private var dynamicImage: ImageView? = null
    private var arrowImage: ImageView? = null
    private var contentContainer: ViewGroup? = null
    private var extraExplainImage: SafeRatioImageView? = null
    private var extraExplainLottie: SafeRatioLottieView? = null
    private var loadingLottie: SafeRatioLottieView? = null
    private var dismissImage: ImageView? = null

    private var pulseAnimator: ValueAnimator? = null
    private var clickContentListener: SpotLightController.ClickContentListener? = null
    private var config: SpotLightViewConfig? = null
    /**
     * Estimated height of the explanation content, set by setup. Showing uses it only while
     * contentContainer has not been measured yet.
     */
    private var contentHeight: Int = 0
    /**
     * Pixel margins from the top and bottom of the screen. Only the strict-mode check reads them.
     */
    var headerRectOffset: Int = 0
    var footerRectOffset: Int = 0

    /**
     * 严格模式：点亮区域需完整落在头尾偏移之间，否则不显示
     */
    var strictVisibleRect = false

    /**
     * first holds the (x, y) screen position and second holds the measured (width, height).
     * Measured sizes are never negative, so the -1 sentinel can't match a real rect.
     */
    private var targetRects = Pair(intArrayOf(-1, -1), intArrayOf(-1, -1))

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    {
        // The loading animation starts as soon as the view is built, before any show call.
        View.inflate(context, com.cytavel.hellobikeatlas.R.layout.hmui_spot_light, this)
        this.maskView = findViewById(R.id.view_mask_spot_light)
        this.spotLightImage = findViewById(R.id.iv_spot_light)
        this.dynamicImage = findViewById(R.id.iv_spot_light_dynamic)
        this.arrowImage = findViewById(R.id.iv_spot_light_arrow)
        this.contentContainer = findViewById(R.id.viewContainer)
        this.extraExplainImage = findViewById(R.id.iv_extra_explain)
        this.extraExplainLottie = findViewById(R.id.lottie_view_extra_explain)
        this.dismissImage = findViewById(R.id.iv_dismiss)
        this.loadingLottie = findViewById(R.id.imgLoading)
        this.loadLoadingAnimation(context)
    }


    /**
     * A null target gives zero arrays. X is clamped to the window x when the screen x is larger,
     * for example screen 120 and window 100 give 100, while y stays in screen coordinates. Sizes
     * are measured sizes, so the target must already have been measured.
     */
    private fun computeTargetRects(targetView: View?): Pair<IntArray, IntArray> {
        if (targetView == null) {
            return Pair(IntArray(2), IntArray(2))
        }
        val locations = intArrayOf(-1, -1)
        val locationsInWindow = intArrayOf(-1, -1)
        targetView.getLocationOnScreen(locations)
        targetView.getLocationInWindow(locationsInWindow)
        val x = locationsInWindow[0]
        if (locations[0] > x) {
            locations[0] = x
        }
        val sizes = intArrayOf(targetView.measuredWidth, targetView.measuredHeight)
        return Pair(locations, sizes)
    }

    private fun startPulse() {
        // Repeated shows don't stack animators. A cancelled animator no longer runs, so the next
        // call builds a new one.
        if (pulseAnimator != null && pulseAnimator!!.isRunning) {
            return
        }
        pulseAnimator = ValueAnimator.ofFloat(1.0f, 1.2f)
        pulseAnimator?.duration = 1000
        pulseAnimator?.repeatCount = ValueAnimator.INFINITE
        pulseAnimator?.repeatMode = ValueAnimator.RESTART
        pulseAnimator?.interpolator = DecelerateInterpolator(0.8f)
        // Scale grows from 1.0 to 1.2 while alpha follows (1.2 - value) * 5, so at 1.1 the ring is
        // at scale 1.1 with alpha 0.5.
        pulseAnimator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            dynamicImage?.scaleX = value
            dynamicImage?.scaleY = value
            // alpha的变化范围 1 ~ 0
            dynamicImage?.alpha = (1.2f - value) * 5
        }
        pulseAnimator?.start()
    }

    private fun loadLoadingAnimation(context: Context) {
        // The shared loading animation is played from the asset as soon as it parses, and hidden
        // if parsing fails. The show paths hide it again once the explanation resource is handled.
        LottieCompositionFactory.fromAsset(context, "spotlight_loading.json")
            .addListener { result ->
                loadingLottie?.visibility = View.VISIBLE
                loadingLottie?.setComposition(result)
                loadingLottie?.playAnimation()
            }
            .addFailureListener { result ->
                loadingLottie?.visibility = View.GONE
            }
    }

    override fun showAtTargetViewInContainerView(
        targetView: View?,
        containerView: ViewGroup?,
        successCallback: () -> Unit,
        failedCallback: (error: SpotLightError) -> Unit
    ) {
        // A null config means setup has not been called or was given null.
        if (config == null
            || targetView == null
            || containerView == null
        ) {
            failedCallback.invoke(SpotLightError.Invalid)
            return
        }
        // isShown is false when the target or any ancestor is not visible, or when it is not
        // attached to a window.
        if (!targetView.isShown) {
            failedCallback.invoke(SpotLightError.TargetViewIsNotShown)
            return
        }

        val screenHeight = getScreenHeight(context)
        val screenWidth = getScreenWidth(context)

        val rects = computeTargetRects(targetView)
        // A repeat of the same rect returns without calling either callback. The cache is written
        // only after all checks pass, so a retry at a rect that failed last time is checked again.
        val equalToLastRects =
            targetRects.first[0] == rects.first[0]
                    && targetRects.first[1] == rects.first[1]
                    && targetRects.second[0] == rects.second[0]
                    && targetRects.second[1] == rects.second[1]
        if (equalToLastRects) {
            // 重复了
            return
        }

        // A rect at (100, 600) of size 300x400 gives the center (250, 800).
        val centerX = rects.first[0] + rects.second[0] / 2
        val centerY = rects.first[1] + rects.second[1] / 2
        if (!strictVisibleRect) {
            Log.d("homedialog", "非 严格模式 centerY:$centerY screenHeight $screenHeight")
            // In non-strict mode only the center is checked, inclusively against the screen edges.
            // Parts of the circle may extend off screen.
            if (centerX < 0 || centerX > screenWidth
                || centerY < 0 || centerY > screenHeight
            ) {
                // 目标view的中心位置不在点亮区域范围
                failedCallback.invoke(SpotLightError.LocationOutOfBoundary)
                return
            }
        }
        // With factor 1 the circle passes through the rect's corners. For 300x400 the diagonal is
        // 500, giving radius 250 before the config scale.
        val diagonal =
            sqrt((rects.second[0] * rects.second[0] + rects.second[1] * rects.second[1]).toDouble()).toFloat()
        val diameter = diagonal * (this.config?.scale ?: 1f)
        val radius = diameter / 2

        if (strictVisibleRect) {
            Log.d(
                "homedialog",
                "严格模式 centerY:$centerY radius $radius footerRectOffset $footerRectOffset"
            )
            // With radius 250, header 100, footer 200 and screen height 2000, centerY must lie
            // between 350 and 1550.
            if (centerY < headerRectOffset + radius || centerY > screenHeight - radius - footerRectOffset) {
                // 目标view超出边界
                failedCallback.invoke(SpotLightError.LocationOutOfBoundary)
                return
            }
        }

        // Left adds the first element of the config offset and top adds the second.
        val spotLightImgLeft = (centerX - radius) + (this.config?.offset?.get(0) ?: 0)
        // Continuing the example, center (250, 800) and radius 250 give a top-left of (0, 550)
        // before the offset is added.
        val spotLightImgTop = (centerY - radius) + (this.config?.offset?.get(1) ?: 0)
        // The size is truncated to whole pixels, while the position keeps its fraction.
        val spotLightImgSize = diameter.toInt()
        // At density 3 the arrow is 141 x 60 px.
        val arrowHeight = dp2px(context, ARROW_HEIGHT)
        val arrowWidth = dp2px(context, ARROW_WIDTH)
        var containerHeight = contentHeight
        // A laid-out contentContainer gives the real height. Before layout, the estimate from
        // setup is used.
        if ((contentContainer?.measuredHeight ?: 0) > 0) {
            containerHeight = contentContainer?.measuredHeight ?: 0
        }
        // The circle, arrow and content must fit within half the screen. For a 2000 px screen, 500
        // + 141 + 573 = 1214 exceeds 1000, so the call fails.
        if (spotLightImgSize + arrowHeight + containerHeight > screenHeight / 2) {
            // 提示内容显示不完全
            failedCallback.invoke(SpotLightError.ContentNotEnough)
            return
        }
        // 缓存
        targetRects = rects

        // Both circle images share one position and size. The dynamic one pulses on top of the
        // static one.
        spotLightImage?.x = spotLightImgLeft
        spotLightImage?.y = spotLightImgTop
        dynamicImage?.x = spotLightImgLeft
        dynamicImage?.y = spotLightImgTop
        // Reassigning layoutParams makes the new size take effect in the next layout pass.
        spotLightImage?.apply {
            layoutParams = layoutParams?.apply {
                width = spotLightImgSize
                height = spotLightImgSize
            }
        }
        dynamicImage?.apply {
            layoutParams = layoutParams?.apply {
                width = spotLightImgSize
                height = spotLightImgSize
            }
        }
        // The mask receives the same top-left corner and radius as the circle images.
        maskView?.updateCircleLocation(x = spotLightImgLeft, y = spotLightImgTop, r = radius)
        // A circle in the upper half puts the arrow and content below it. Otherwise the arrow is
        // flipped 180 degrees and the content sits above it, raised by containerHeight. In both
        // cases the arrow is centered horizontally on the circle at left + radius - arrowWidth /
        // 2.
        if (spotLightImgTop <= screenHeight / 2) {
            arrowImage?.translationX =
                (spotLightImgLeft + radius - arrowWidth / 2).toFloat()
            arrowImage?.translationY = (spotLightImgTop + spotLightImgSize).toFloat()
            arrowImage?.rotation = 0f
            contentContainer?.translationY = (spotLightImgTop + spotLightImgSize + arrowHeight).toFloat()
            // The dismiss icon is shifted left by 5% of the screen width, and the else branch does
            // the same.
            dismissImage?.translationX = -getScreenWidth(context) * 0.05f
        } else {
            arrowImage?.translationX =
                (spotLightImgLeft + radius - arrowWidth / 2).toFloat()
            arrowImage?.translationY = (spotLightImgTop - arrowHeight).toFloat()
            arrowImage?.rotation = 180f
            contentContainer?.translationY = (spotLightImgTop - arrowHeight - containerHeight).toFloat()
            dismissImage?.translationX = - getScreenWidth(context) * 0.05f
        }

        // A null or other style leaves the explanation and loading views as they were.
        when (config?.resourceStyle) {
            SpotLightViewConfig.ResourceStyle.ImageResource -> {
                // 使用图片
                extraExplainImage?.visibility = View.VISIBLE
                extraExplainImage?.scaleType = ImageView.ScaleType.FIT_XY

                val imageRequest = ImageStrategy.Builder()
                    .setScale(Config.SCALE.FIT_CENTER)
                    .buildRequest(config?.resourcePath)
                ImageLoader.load(imageRequest, extraExplainImage!!)
                extraExplainLottie?.visibility = View.GONE
                // For images the loading animation is hidden at once, without waiting for the
                // image to load.
                loadingLottie?.visibility = View.GONE
            }
            SpotLightViewConfig.ResourceStyle.LottieResource -> {
                // 使用lottie
                extraExplainLottie?.scaleType = ImageView.ScaleType.FIT_XY
                extraExplainLottie?.visibility = View.VISIBLE
                extraExplainLottie?.cancelAnimation()
                // This failure arrives asynchronously, so failedCallback can be invoked after
                // successCallback has already run.
                extraExplainLottie?.setFailureListener { result ->
                    failedCallback.invoke(SpotLightError.LottieLoadFailed)
                    loadingLottie?.visibility = View.GONE
                }
                // The listeners on the load hide the loading animation whether the load succeeds
                // or fails. On success they also clear the Lottie background.
                extraExplainLottie?.let { it.loadUrlCache(config?.resourcePath) }
                    ?.addListener(LottieListener<LottieComposition> { compositon ->
                        extraExplainLottie?.background = null
                        loadingLottie?.visibility = View.GONE
                    })
                    ?.addFailureListener(LottieListener<Throwable> { throwable ->
                        loadingLottie?.visibility = View.GONE
                    })
                // INVISIBLE keeps the image's layout space, unlike GONE.
                extraExplainImage?.visibility = View.INVISIBLE
            }
            else -> {
            }
        }


        // Codes: 2 for the overlay background, 3 for the dismiss icon, 0 for either circle image,
        // 1 for the explanation. Every accepted show re-registers these listeners.
        setOnClickListener { clickContentListener?.onButtonClick(this, 2) }
        dismissImage?.setOnClickListener { clickContentListener?.onButtonClick(this, 3) }
        spotLightImage?.setOnClickListener { clickContentListener?.onContentClick(this, 0) }
        dynamicImage?.setOnClickListener { clickContentListener?.onContentClick(this, 0) }
        extraExplainImage?.setOnClickListener { clickContentListener?.onContentClick(this, 1) }
        extraExplainLottie?.setOnClickListener { clickContentListener?.onContentClick(this, 1) }

        // The pulse keeps running across shows and is stopped only by dismiss or onDestroy.
        startPulse()
        visibility = View.VISIBLE

        // The tag is a boxed Int that findViewWithTag compares with equals. If this view is already
        // there, successCallback is invoked. If another tagged view is there, this view is still
        // shown, but successCallback is not invoked.
        val taggedView = containerView.findViewWithTag<View>(R.id.layout_spot_light)
        // Re-showing a view that is already attached only repositions it and reports success.
        if (taggedView === this) {
            successCallback.invoke()
            return
        }
        if (taggedView != null) {
            // 其他view已经渲染在containerView里
            return
        }

        // The tag is set before addView, so later lookups in the same container find this view.
        tag = R.id.layout_spot_light
        containerView.addView(this)
        successCallback.invoke()
        return
    }

    /**
     * Only hides the view and stops the pulse. The view stays in the container and targetRects is
     * reset, so a later show at the same rect is shown again.
     */
    override fun dismiss() {
        visibility = View.GONE
        targetRects = Pair(intArrayOf(-1, -1), intArrayOf(-1, -1))
        // A failure while cancelling the animator is printed and swallowed, so the view is still
        // hidden.
        try {
            pulseAnimator?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * findViewByPosition returns null for an item that is not laid out, which ends as
     * SpotLightError.Invalid.
     */
    override fun showAtRecyclerViewInContainerView(
        recyclerView: RecyclerView?,
        position: Int,
        containerView: ViewGroup?,
        successCallback: () -> Unit,
        failedCallback: (error: SpotLightError) -> Unit
    ) {
        showAtTargetViewInContainerView(
            recyclerView?.layoutManager?.findViewByPosition(position),
            containerView,
            successCallback,
            failedCallback
        )
    }

    override fun setOnClickContentListener(listener: SpotLightController.ClickContentListener) {
        this.clickContentListener = listener
    }

    /**
     * With a null config the ratios fall back to 1.675 and 0.89, but a later show still fails with
     * Invalid.
     */
    override fun setup(config: SpotLightViewConfig?) {
        this.config = config
        extraExplainLottie?.setWidthHeightRatio(config?.widthHeightRatio ?: 1.675f)
        extraExplainImage?.setWidthHeightRatio(config?.widthHeightRatio ?: 1.675f)
        loadingLottie?.setWidthHeightRatio(config?.widthHeightRatio ?: 1.675f)
        extraExplainLottie?.setWidthRatioBaseScreen(config?.widthRatioBaseScreen ?: 0.89f)
        extraExplainImage?.setWidthRatioBaseScreen(config?.widthRatioBaseScreen ?: 0.89f)
        loadingLottie?.setWidthRatioBaseScreen(config?.widthRatioBaseScreen ?: 0.89f)
        // Estimated content height is screenWidth * widthRatioBaseScreen / widthHeightRatio. For example, 1080 * 0.89 / 1.675 gives
        // 573 after truncation.
        this.contentHeight =
            ((getScreenWidth(context) * (config?.widthRatioBaseScreen ?: 0.89f)) / (config?.widthHeightRatio ?: 1.675f)).toInt()

    }

    /**
     * Only the animator is cancelled. The view stays in its container and targetRects is kept.
     */
    fun onDestroy() {
        pulseAnimator?.cancel()
    }

    /**
     * The result is truncated, so 47dp at density 2.75 gives 129 rather than 129.25.
     */
    fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, context.resources.displayMetrics
        ).toInt()
    }

    companion object {
        const val TAG = "SpotLight"
        const val ARROW_HEIGHT = 47f
        const val ARROW_WIDTH = 20f
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
