/*
 * Hosts one ad container view and keeps it filled with data from a view model. Loading goes
 * through loadAdFormTactics to the view model, whose adsSourcesBean LiveData feeds the observer.
 * The observer accepts only beans whose impid equals this view's tag, pretreats them, then calls
 * refreshContainerView. That method builds or swaps the child view, verifies the data, stores the
 * bean and tells the listener the ad loaded. Errors go to onExceptionListener, corner settings
 * collected in hbItemRoudHelper are applied on each rebuild, and release detaches the observer.
 */
package com.cytavel.ads.widget.container

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.AdInteractiveListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.slidead.AdsRecyclerView
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.visible
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.provider.ItemRoudMethodInterface
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.rentcar.R
import kotlin.ReplaceWith

class HBContainerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr), ItemRoudMethodInterface {

    /**
     * The init block reads this field, so it must be bound before that block runs; otherwise
     * Kotlin throws UninitializedPropertyAccessException.
     */
    @BindViewModel
    internal lateinit var viewModel: HBContainerAdViewModel

    /**
     * Set only through setOnAdEventListener; every use is a null-safe call, so a missing listener
     * just skips the callbacks.
     */
    private var adHBContainerAdViewEventListener: OnHBContainerAdViewEventListener? = null

    /**
     * Lazy, so it is created on the first matching observer emission rather than during
     * construction.
     */
    internal val hbPreloadManager: HBPreloadManager by lazy {
        HBPreloadManager(hbContainerManager)
    }

    /**
     * The child currently shown; refreshView compares it with child 0 to decide whether the view
     * must be replaced.
     */
    private var containerView: View? = null

    /**
     * Holds radius and stroke settings written by the setItemRadius overrides; refreshView pushes
     * it into the container each time.
     */
    private var hbItemRoudHelper: HBItemRoudHelper = HBItemRoudHelper(context,

            attrs)

    /**
     * 可插入模版插入图标
     */
    var clipConfig: ClipConfig? = null
    /**
     * 指示器
     */
    var indicatorConfig: IndicatorConfig? = null

    /**
     * Lazy so that the same Observer instance is registered in init and removed in release. Beans
     * whose impid differs from this view's tag are ignored, so views sharing the view model react
     * only to their own data.
     */
    private val observer: Observer<HBAdSourcesBean> by lazy {
        Observer {
            if (this.tag == it.impid) {
                hbPreloadManager.pretreatmentDataWithCallback(
                    this,
                    it,
                    { _ -> refreshContainerView(it, false) },
                    { id: Int, msg: String -> onExceptionListener(id, msg) })
            }
        }
    }

    /**
     * Registers at construction, so every bean the view model publishes reaches the observer while
     * the lifecycle owner is active.
     */
    init {
        viewModel.adsSourcesBean.observe(getLifecycleOwner(), observer)
    }


    class HBContainerAdViewModel : HBAdViewModel()

    /**
     * Returns the first visible child, in index order, whose on-screen rectangle contains the raw
     * point, or null. The left and right edges are inclusive but the top is strict: for a child at
     * screen (100, 200) sized 50x40, point (120, 230) hits while (120, 200) misses. With no
     * children the loop never runs, and any exception also yields null.
     */
    private fun checkChildTouch(x: Float, y: Float): View? {
        val loc = IntArray(2)
        try {
            val cnt = childCount
            var i = 0
            while (cnt > 0) {
                val iv = getChildAt(i++)
                if (iv.visibility == VISIBLE) {
                    iv.getLocationOnScreen(loc)
                    if (x >= loc[0] && y > loc[1]
                        && x <= loc[0] + iv.width
                        && y <= loc[1] + iv.height
                    ) return iv
                }
                if (i >= cnt) {
                    return null
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * A null bean does nothing. Otherwise the order matters: loaders are set up, the view is
     * built, and only after verifyData succeeds is the bean stored and onAdLoaded fired; a failure
     * reports the code with a null message turned into an empty string.
     */
    fun refreshContainerView(hbAdSourcesBean: HBAdSourcesBean?, refreshCloseView: Boolean) {
        hbAdSourcesBean?.let {
            hbContainerManager.initThirdAdLoaderManager(this, it)
            refreshView(
                it.ext?.slotType,
                it,
                refreshCloseView
            )
            hbContainerManager.verifyData(it, {hbAdSourcesBean->
                refreshData(hbAdSourcesBean)
                try {
                    // Listener exceptions are printed, not rethrown, so a faulty callback cannot
                    // break the refresh.
                    adHBContainerAdViewEventListener?.onAdLoaded()
                } catch (rt: Throwable) {
                    (rt as java.lang.Throwable).printStackTrace()
                }
            },{id, msg->
                onExceptionListener(id, msg ?: "")
            })

        }
    }

    /**
     * Stores the bean where onTouchEvent and refreshCloseView read it; the local copy lets the
     * nullable var be checked once, and the UI refresh is skipped while no container exists.
     */
    private fun refreshData(adSourcesBean: HBAdSourcesBean) {
        this.adSourcesBean = adSourcesBean
        val containerView = this.containerView
        if (containerView != null) hbContainerManager.refreshUI(containerView, adSourcesBean)
    }

    /**
     * @param slotType 视图类型
     */
    private fun refreshView(slotType: Int?, hbAdSourcesBean: HBAdSourcesBean, refreshCloseView: Boolean) {
        // The container is created only the first time; later calls reuse it unless the branch
        // below replaces it.
        if (containerView == null)
        containerView = hbContainerManager.initView(this, slotType)
        // An empty layout (first show, or after an error-code-1 clear) gets the existing container
        // re-added with full width and wrapped height, plus the clip icon.
        if (childCount == 0) {
            visible()
            addView(containerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            hbContainerManager.setClipView(this, hbAdSourcesBean, containerView, clipConfig)
        } else if (getChildAt(0) != containerView || refreshCloseView) {
            // Rebuilt when another view occupies slot 0 or when the close icon must be redrawn;
            // all children are removed first so the container stays the only child.
            containerView = hbContainerManager.initView(this, slotType)
            visible()
            this.run {
                removeAllViews()
                addView(containerView,
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                )
                hbContainerManager.setClipView(this, hbAdSourcesBean, containerView, clipConfig)
            }
        }
        // Runs on every refresh so corner settings made before the container existed still reach
        // it.
        setItemRoundCorner(hbItemRoudHelper)
    }

    fun hasCache(adUnitId: String?): Boolean {
        return viewModel.hasCache(adUnitId)
    }

    fun hasEnableAdsSize(): Boolean {
        return hbContainerManager.hasEnableAdsSize()
    }

    /**
     * Both overloads pass the inherited adUnitId and this view as the receiver of the result.
     */
    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        viewModel.loadAd(adUnitId, any, tactics, this)
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {
        viewModel.loadAd(adUnitId, any, tactics, this, partnerData)

    }

    /**
     * Unlike the other listener calls, this one is not wrapped, so a listener exception propagates
     * to the caller.
     */
    fun loadFail(errorCode: Int, message: String?) {
        adHBContainerAdViewEventListener?.onAdFailedToLoad(errorCode, message)
    }

    override fun onCallNative(params: Map<String, Any>) {
        super.onCallNative(params)
        adHBContainerAdViewEventListener?.onCallNative(params)
    }

    /**
     * Error code 1 empties the view but keeps containerView, so a later refreshView re-adds that
     * same instance. The listener is told before the base handler runs.
     */
    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        if (errorCode == 1) {
            removeAllViews()
        }
        try {
            adHBContainerAdViewEventListener?.onAdFailedToLoad(errorCode, message)
        } catch (rt: Throwable) {
            (rt as java.lang.Throwable).printStackTrace()
        }
        super.onExceptionListener(errorCode, message, extra)
    }

    override fun onInteractiveResult(adapter: IAdsResponseAdapter) {
        super.onInteractiveResult(adapter)
        adHBContainerAdViewEventListener?.onAdInteractiveResult(adapter)
    }

    /**
     * Exceptions from onAdsItemClosed are swallowed without logging.
     */
    override fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        super.onTemplateCloseAdClick(adapter)
        try {
            adHBContainerAdViewEventListener?.onAdsItemClosed(adapter)
        } catch (rt: Throwable) {
        }
    }

    /**
     * The event is consumed only when the feedback check passes and the icon is not inside the
     * template; a null clipConfig counts as outside. A hit child receives the event moved to its
     * own centre, e.g. (150, 75) for a 300x150 child, and its result is returned; a miss falls
     * back to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (event != null && hbContainerManager.isShowContainerFeedback(this.adSourcesBean, clipConfig)) {
            if (clipConfig?.isIconInternalContainer!=true){
                val touch = checkChildTouch(event.rawX, event.rawY)
                if (touch != null) {
                    event.setLocation(
                            (touch.width / 2).toFloat(),
                            (touch.height / 2).toFloat()
                    )
                    val touchResult = touch.dispatchTouchEvent(event)
                    return touchResult
                } else {
                    return super.onTouchEvent(event)
                }
            }else{
                return false
            }
        } else {
            return false
        }
    }

    /**
     * @desc 对外提供刷新关闭按钮图标及点击范围的方法
     */
    fun refreshCloseView(clipConfig: ClipConfig?) {
        // Without a stored bean nothing changes. The new config is saved before the tag and
        // feedback checks, so it still applies to the next refresh even when those checks return
        // early.
        adSourcesBean?.let {
            this.clipConfig = clipConfig
            if (this.tag != it.impid) {
                return
            }
            if (!hbContainerManager.isShowContainerFeedback(this.adSourcesBean, clipConfig)) {
                return
            }
            // Passing true forces refreshView to rebuild the container and redraw the clip icon.
            refreshContainerView(it, true)
        }

    }

    /**
     * Calls onDestroy first, then detaches the observer so no later bean reaches this view.
     */
    fun release() {
        onDestroy()
        viewModel.adsSourcesBean.removeObserver(observer)
    }

    /**
     * The observer compares this tag with each bean's impid, so the tag must be set before data
     * arrives or the data is ignored.
     */
    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    /**
     * Returns this so calls can be chained.
     */
    fun setCustomTemplate(templateId: String, template: Class<*>, templateClickListener: ITemplate.InsertClickListener? = null): HBContainerAdView {
        hbContainerManager.setCustomTemplate(templateId, template, templateClickListener)
        return this
    }

    fun setEnableAdsSize(hasEnable: Boolean) {
        hbContainerManager.setEnableAdsSize(hasEnable)
    }

    /**
     * Only the three known container types take the helper; any other view type or a null
     * container is left unchanged.
     */
    fun setItemRoundCorner(itemHBItemRoudHelper: HBItemRoudHelper): HBContainerAdView {
        containerView?.let {
            when (it) {
                is GridLayoutView -> {
                    it.setItemRoundCorner(itemHBItemRoudHelper)
                }
                is BannerViewPager -> {
                    it.setItemRoundCorner(itemHBItemRoudHelper)
                }
                is AdsRecyclerView -> {
                    it.setItemRoundCorner(itemHBItemRoudHelper)
                }
            }
        }
        return this
    }

    /**
     * These overrides only store values in the helper; they reach the container on the next
     * refreshView or an explicit setItemRoundCorner call.
     */
    override fun setItemRadius(radiusDp: Float) {
        hbItemRoudHelper.setItemRadius(radiusDp)
    }

    override fun setItemRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float) {
        hbItemRoudHelper.setItemRadius(radiusTopLeftDp, radiusTopRightDp, radiusBottomLeftDp, radiusBottomRightDp)
    }

    override fun setItemRadiusBottom(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusBottom(radiusDp)
    }

    override fun setItemRadiusBottomLeft(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusBottomLeft(radiusDp)
    }

    override fun setItemRadiusBottomRight(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusBottomRight(radiusDp)
    }

    override fun setItemRadiusLeft(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusLeft(radiusDp)
    }

    override fun setItemRadiusRight(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusRight(radiusDp)
    }

    override fun setItemRadiusTop(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusTop(radiusDp)
    }

    override fun setItemRadiusTopLeft(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusTopLeft(radiusDp)
    }

    override fun setItemRadiusTopRight(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusTopRight(radiusDp)
    }

    override fun setItemStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbItemRoudHelper.setItemStrokeWidthColor(width, radius, color)
    }

    /**
     * The same object serves as event and click listener; passing null clears both.
     */
    fun setOnAdEventListener(containerAdListener: OnHBContainerAdViewEventListener?): HBContainerAdView {
        adHBContainerAdViewEventListener = containerAdListener
        setOnAdClickListener(containerAdListener)
        return this
    }

    /**
     * Every callback defaults to a no-op, so subclasses override only the events they need.
     */
    open class OnHBContainerAdViewEventListener : OnAdEventListener(), AdClickListener, AdInteractiveListener {
        @Deprecated(message = "", replaceWith = ReplaceWith(expression = "onAdClicked(view,position, creative)"))
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean, ) {}

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {}

        override fun onAdInnerClick(url: String) {
        }

        override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
        }

        open fun onAdsItemClosed(adapter: IAdsItemClosedAdapter){

        }

        open fun onCallNative(params: Map<String, Any>) {
        }
    }

    /**
     * 指示器配置
     */
    class IndicatorConfig(context: Context) {
        //指示器默认颜色
        var unSelectedIndicatorColor: Int = ContextCompat.getColor(context, R.color.hb_ad_color_10a_12161a)
        //指示器选中颜色
        var selectedIndicatorColor: Int = -1
        //指示器类型
        var type: IndicatorType = IndicatorType.TYPE_BAR
        //指示器距底部距离
        var bottomMargin: Float = 8F
        /**
         * @desc [horizontalSpace] 指示器之间的水平间隔 以及指示器距离左右的边距
         */
        var horizontalSpace: Float = 10F
        //是否可见
        var indicatorVisible: Boolean = true
    }

    /**
     * 指示器类型
     */
    enum class IndicatorType {
        TYPE_CIRCLE,//圆形点
        TYPE_BAR//线型
    }

    class ClipConfig{
        /**
         * Width and height are 30 dp, converted to pixels when the config is constructed.
         */
        var width: Int = 30.getDp2px()
        var height: Int = 30.getDp2px()
        var isIconInternalContainer = false//图标是否放在模板内容
        /**
         * @desc [Int] R.mipmap.ad_icon_feedback_close默认的关闭按钮 优先级比[isIconInternalContainer]低
         */
        var closeResource: Int = R.mipmap.ad_icon_feedback_close
        /**
         * @desc [Int] 主轴边距关闭区域的边距 向上、下、右的边距 当gravity为[Gravity.BOTTOM]时 bottom的边距 gravity对应的margin使用
         */
        var mainShaftMargin: Int = 0
        /**
         * @desc [Int] 纵轴边距关闭区域的边距 向上、下、右的边距 当gravity为[Gravity.BOTTOM]时 left、right的边距
         */
        var sideShaftMargin: Int = 0
        /**
         * @desc [Boolean] 纵轴是否居中 当gravity为[Gravity.BOTTOM]时
         */
        var sideCenter: Boolean = false
        /**
         * Default gravity for the close icon; the margin fields above are read relative to it.
         */
        var gravity: Int = Gravity.START
    }
}
