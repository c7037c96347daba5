/*
 * Base Android frame view for one ad slot: it holds the ad unit id and the fetched sources bean,
 * offers load entry points that subclasses turn into requests by tactic, and turns template
 * callbacks into click, exposure and exception reports. At construction it reads the unit id from
 * XML attributes, registers itself on the lifecycle owner and binds one annotated ViewModel field
 * by reflection. Lifecycle events are forwarded to open hooks, and the destroy hook releases the
 * container manager and unregisters the observer. Creative reads go through getAdCreativeBean,
 * which bounds-checks the position and stamps tracker fields before reporting. Click reporting
 * sits in companion functions so callers can use it without an instance.
 */
package com.cytavel.ads.base

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.http.request.info.ExtendGeoInfo
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.base.viewmodel.factory.ViewModelFactory
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.ABTest
import com.cytavel.ads.ext.logd
import com.cytavel.ads.plugincore.hello.HBHelloReport
import com.cytavel.ads.reporter.ClickInfo
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBAdsJumpHelper
import com.cytavel.ads.reporter.HBJumpResult
import com.cytavel.ads.reporter.HBReportHelper
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.widget.HBContainerManager
import com.cytavel.ads.widget.IOnTemplateClickListener
import com.cytavel.hellobikeatlas.R
import java.lang.reflect.Field

/**
 * 基础广告 View
 */
abstract class BaseAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RatioFrameLayout(context, attrs, defStyleAttr), IMvmView,
    AdExceptionListener,
    ITracker,
    IOnTemplateDataChangedListener,
    IOnTemplateInteractiveListener,
    ITemplate.IOnTemplateLoadListener,
    IOnTemplateClickListener {
    /**
     * 广告位 Id
     */
    var adUnitId: String? = null
        /**
         * Only setAdUnitId writes this, so the tag set by setAdUnitIdTag stays in step with the
         * stored id.
         */
        private set

    /*接口返回的广告数据信息*/
    protected var adSourcesBean: HBAdSourcesBean? = null

    /**
     * 广告 view 的点击事件
     */
    private var adClickListener: AdClickListener? = null

    /**
     * 广告数据变更监听
     */
    private var mOnAdDataChangedListener: IOnAdDataChangedListener? = null

    /**
     * 模板容器管理
     */
    protected val hbContainerManager: HBContainerManager = HBContainerManager()

    init {
        attrs?.let {
            with(context.obtainStyledAttributes(it, R.styleable.BaseAdView)) {
                // Index 0 is the first attribute of the BaseAdView styleable. Because this runs
                // inside the base init, the subclass's setAdUnitIdTag runs before the subclass's
                // own properties are initialized.
                setAdUnitId(getString(0))
                recycle()
            }
        }
        clipChildren = false

        try {
            // Lifecycle observers are added on the main thread; off it, registration is posted to
            // the view's queue and happens later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                getLifecycleOwner().lifecycle.addObserver(this)
            } else {
                post {
                    getLifecycleOwner().lifecycle.addObserver(this)
                }
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
        // Runs after the unit id is set, so the reflective ViewModel binding happens during base
        // construction.
        initViewModel()
    }

    /**
     * 设置广告位 Id，并同步设置 tag
     */
    fun setAdUnitId(adUnitId: String?): BaseAdView {
        this.adUnitId = adUnitId
        setAdUnitIdTag(adUnitId)
        // Returns this so calls can be chained.
        return this
    }

    /**
     * 需要给 adUnitId 加 tag
     */
    abstract fun setAdUnitIdTag(adUnitId: String?)

    fun setOnAdClickListener(onAdClickListener: AdClickListener?) {
        adClickListener = onAdClickListener
    }

    fun setOnAdDataChangedListener(onAdDataChangedListener: IOnAdDataChangedListener) {
        this.mOnAdDataChangedListener = onAdDataChangedListener
    }

    /**
     * 是否有点击 url
     *
     * @param position position
     * @return 如果广告数据、position 异常为 false
     */
    fun hasAdClickUrl(position: Int = 0): Boolean {
        // False when there is no sources bean, the position is out of range, or the link is null,
        // empty or whitespace.
        return !getAdCreativeBean(position)?.link.isNullOrBlank()
    }

    /**
     * 是否为多点击模板
     *
     * @param position position
     * @return 如果广告数据、position 异常为 false
     */
    fun hasMultiClickTemplate(position: Int = 0): Boolean {
        val adCreativeBean = getAdCreativeBean(position) ?: return false
        return TemplateType.hasMultiClickTemplate(adCreativeBean.templateId)
    }

    /**
     * 主动调用加载广告
     */
    @JvmOverloads
    fun loadAd(any: Any? = null) {
        // Each public loader only picks a Tactics value; the subclass's loadAdFormTactics does the
        // request.
        loadAdFormTactics(Tactics.ReadNet, any)
    }

    /**
     * 加载广告，并缓存
     */
    fun loadAdAndCache(any: Any? = null) {
        loadAdFormTactics(Tactics.ReadNetAndCache, any)
    }

    /**
     * 按策略加载广告
     * @param tactics 策略
     * @param any 扩展字段 eg. 地址信息
     */
    abstract fun loadAdFormTactics(tactics: Tactics, any: Any?)

    /**
     * 针对于有广告源信息，直接请求
     * @param tactics 策略
     * @param any 扩展字段 eg. 地址信息
     * @param partnerData 三方数据源信息
     */
    abstract fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?)

    /**
     * 加载缓存和网络广告
     */
    fun loadCacheAndNetAd(any: Any? = null) {
        loadAdFormTactics(Tactics.ReadCacheAndNet, any)
    }

    /**
     * 主动调用加载广告,并指定位置信息
     */
    fun loadAdFromAssignLocation(cityCode: String?, adCode: String?) {
        // The city and area codes travel as the untyped extension argument of loadAd.
        val geoInfo = ExtendGeoInfo(cityCode, adCode)
        loadAd(geoInfo)
    }

    /**
     * 加载广告，并缓存，并指定位置信息
     */
    fun loadAdAndCacheFromAssignLocation(cityCode: String?, adCode: String?) {
        val geoInfo = ExtendGeoInfo(cityCode, adCode)
        loadAdAndCache(geoInfo)
    }

    /**
     * 加载缓存广告
     */
    fun loadCacheAd(any: Any? = null) {
        loadAdFormTactics(Tactics.ReadCache, any)
    }

    /**
     * 广告占位图加载广告
     * @param partnerData 三方信息
     * @param any 扩展字段 eg. 地址信息
     */
    fun loadPlaceholder(partnerData: HBAdSourcesBean?, any: Any? = null) {
        // Only this loader uses the three-argument overload, passing caller-supplied partner data
        // instead of fetching.
        loadAdFormTactics(Tactics.ReadPartner, any, partnerData)
    }

    /**
     * 自行埋点：曝光点
     */
    fun buryExposeEvent(position: Int = 0, extra: Map<String, String>? = null) {
        // An invalid position or missing data skips the exposure event silently.
        val creativeBean = getAdCreativeBean(position) ?: return
        HBReportHelper.buryExposeEvent(creativeBean, extra)
    }

    /**
     * 拿到投放的广告数据
     */
    fun getAdCreativeBean(position: Int): HBAdCreativeBean? {
        adSourcesBean?.creative?.let {
            // Bounds check: with 3 creatives, position 3 or -1 falls through to null, and position
            // 1 is filled with ext and index 1.
            if (position in it.indices) {
                return it[position].fillTracker(adSourcesBean?.ext, position).apply {
                    this.tracker?.apply {
                        //补充参数
                        this.impId = adUnitId
                        this.adSourcesTraceId = adSourcesBean?.traceId
                        this.adSourcesTimestamp = adSourcesBean?.timestamp
                        // The event time is taken on every call, so two reads of one position
                        // carry different timestamps.
                        this.adSourcesEventTime = System.currentTimeMillis().toString()
                    }
                }
            }
        }
        return null
    }

    /**
     * 拿到投放的广告原始数据
     */
    fun getAdSourceBean(): HBAdSourcesBean? {
        return adSourcesBean
    }

    open fun onDestroy() {
        try {
            hbContainerManager.release()
            // The first child is released only when the AB switch is on and it implements
            // IReleasable.
            if (ABTest.useOptimize(context)) {
                val childAt = getChildAt(0)
                if (childAt is IReleasable) {
                    childAt.release()
                }
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
        // Outside the try, so the observer is removed even if releasing the container throws.
        getLifecycleOwner().lifecycle.removeObserver(this)
    }

    /**
     * 初始化 viewModel
     */
    private fun initViewModel(field: Field): ViewModel {
        return ViewModelFactory.createViewModel(this, field)
    }

    /**
     * 初始化 viewModel
     */
    private fun initViewModel() {
        // Class.fields lists public fields only, inherited ones included, so an annotated field
        // must be public to be found.
        javaClass.fields.let {
            val fieldList = arrayListOf<Field>()
            it.forEach { field ->
                if (field.isAnnotationPresent(BindViewModel::class.java)) {
                    fieldList.add(field)
                }
            }
            // Only the first annotated field found gets a ViewModel; with none, nothing happens.
            val field = fieldList.firstOrNull() ?: return@let

            // Makes the reflective write work whatever the field's access modifiers.
            field.isAccessible = true
            field.set(this, initViewModel(field))
        }
    }


    /**
     * 点击
     *
     * @param view 被点击的 view
     * @param position 投放的索引
     * @param url 不为空时替换广告的跳转链接
     */
    open fun onAdClicked(view: View, position: Int = 0, url: Any? = null) {
        val item = getAdCreativeBean(position) ?: return
        // Only a non-empty String replaces the link; any other type or an empty string keeps the
        // creative's own link.
        if (url is String && url.isNotEmpty()) {
            item.link = url
        }
        // Reporting and any jump happen before the listener is told, and the listener gets the
        // bean with the possibly replaced link.
        exportClickV2(context, item, ClickInfo.Builder().setJumpConfig(item.ext?.jumpConfig).build())
        adClickListener?.onAdClicked(view, position, item)
    }

    /**
     * 数据曝光
     *
     * @param position 投放的索引
     * @param extra 扩展埋点字段
     */
    fun onAdExposed(
        isRealTime: Boolean,
        position: Int = 0,
        extra: Map<String, String>? = null
    ) {
        // No bounds check here; the raw sources bean and position are handed on to HBReportHelper.
        HBReportHelper.onAdExposed(context, adSourcesBean, position, isRealTime, extra)
    }

    open fun onResume() {
        try {
            hbContainerManager.onResume()
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    open fun onStop() {
    }

    /**
     * These private observer methods only forward to the open hooks, which subclasses override.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        onDestroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun resume() {
        onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun pause() {
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop() {
        onStop()
    }

    open fun onPause() {

    }

    /**
     * 获取对应的container
     */
    internal fun getAdsHBContainerManager(): HBContainerManager {
        return hbContainerManager
    }

    companion object {
        /**
         * 上报点击事件
         */
        fun exportClickWithBusInfo(
            context: Context,
            creativeBean: HBAdCreativeBean,
            extend: ExtendParams
        ) {
            // A fresh UUID marks this click on the bean before it is reported.
            creativeBean._liveUUID = AppUtils.generateUUID()
            HBReporterManager.reportClickedWithBusInfo(
                context,
                creativeBean,
                extend
            )
            creativeBean.tracker?.apply {
                val trackerMap = transformMap()
                // Business info is merged after the tracker map, so on equal keys its values win.
                extend.busInfo?.takeIf { it.isNotEmpty() }?.let {
                    trackerMap.putAll(it)
                }
                AdsUtil.adsConfig.getAdUbtReportImpl()
                    ?.addAdViewClickEvent(pageId, moduleId, trackerMap)
            }
        }

        /**
         * 上报点击事件
         */
        @Deprecated("建议使用 exportClickV2 替换，因为其中会有 deeplink 的判断逻辑")
        fun exportClick(context: Context, creativeBean: HBAdCreativeBean) {
            // Unlike exportClickV2, this path does no jump handling and only reports.
            creativeBean._liveUUID = AppUtils.generateUUID()
            HBReporterManager.reportClicked(context, creativeBean)
            creativeBean.tracker?.apply {
                AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewClickEvent(pageId, moduleId, transformMap())
            }
        }

        /**
         * 上报点击事件
         */
        fun exportClickV2(
            context: Context,
            creativeBean: HBAdCreativeBean,
            clickInfo: ClickInfo?
        ) {
            // 生成本次点击的唯一标识
            creativeBean._liveUUID = AppUtils.generateUUID()

            val linkType = creativeBean.ext?.linkType
            // Without a jumpConfig or linkType, or when linkType is "activity" or "jump", the
            // plain click path is used; returning stops the click event being sent twice.
            if (
                clickInfo == null || clickInfo.jumpConfig == null// jumpConfig 为空，则直接上报
                || linkType == null // linkType 为空，则直接上报
                || linkType == "activity"
                || linkType == "jump"
            ) {
                exportClick(context, creativeBean)
                return
            }

            // Any other linkType with a jumpConfig goes through HBAdsJumpHelper, and the result
            // picks the report.
            val gotoJump: HBJumpResult = HBAdsJumpHelper().gotoJump(context, creativeBean)
            // A failed jump sends its code and message as a custom error event instead of a click
            // report.
            if (!gotoJump.hasSuccess()) {
                val map = HashMap<String, String>()
                map["code"] = gotoJump.code.toString()
                map["msg"] = gotoJump.message
                //埋点数据上报
                AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewModelCustomEvent(
                    "apmError_deeplink_ad",
                    "platform",
                    map
                )
            } else {
                val extendParams: ExtendParams = ExtendParams()
                val trackerMap = creativeBean.tracker?.transformMap()

                val trackerMapData = HashMap<String, String>()
                // Business info goes in first and the tracker map after, so tracker values win on
                // equal keys, the reverse of exportClickWithBusInfo.
                clickInfo.busInfo?.takeIf {
                    it.isNotEmpty()
                }?.apply {
                    trackerMapData.putAll(this)
                }

                trackerMap?.takeIf {
                    it.isNotEmpty()
                }?.apply {
                    trackerMapData.putAll(this)
                }
                //针对深链的上报处理
                extendParams.busInfo = trackerMapData
                HBReporterManager.reportClickedWithBusInfo(context, creativeBean, extendParams)
            }
            // Both jump outcomes still end with the UBT click event built from the tracker.
            creativeBean.tracker?.apply {
                AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewClickEvent(pageId, moduleId, transformMap())
            }
        }
    }

    override fun reportClick(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        // Returns only when there is no data; a bean not in the list gives index -1, which
        // getAdCreativeBean rejects, but the click is still reported.
        val position = adSourcesBean?.creative?.indexOf(creativeBean) ?: return
        getAdCreativeBean(position)
        exportClickWithBusInfo(context, creativeBean, extend)
    }

    /**
     * 上报展示给三方 sdk
     */
    override fun reportThirdShow(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        val position = adSourcesBean?.creative?.indexOf(creativeBean) ?: return
        getAdCreativeBean(position)
        HBHelloReport.reportExposeWithBusInfo(creativeBean, extend)
    }

    override fun reportShow(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        val creatives = adSourcesBean?.creative ?: return
        val indexOf = creatives.indexOf(creativeBean)
        // indexOf gives -1 for a bean not in the list, which drops the exposure.
        if (indexOf < 0 || indexOf >= creatives.size) {
            return
        }
        onAdExposed(extend.isRealTime, indexOf, extend.busInfo)
    }

    /**
     * 通知原生架构出现异常
     */
    override fun reportException(creativeBean: HBAdCreativeBean, code: Int, msg: String, extend: ExtendParams) {
        // The creative itself is not used; only the code, message and business info reach the
        // exception report.
        onAdException(code, msg, extend.busInfo)
    }

    /**
     * 上报点击反馈
     */
    override fun reportFeedback(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        // The leading 0 is passed to HBHelloReport as it stands.
        HBHelloReport.reportFeedbackClick(0, creativeBean, extend)
    }

    /*IOnTemplateLoadListener*/
    override fun onTemplateLoadSuccess(template: ITemplate) {
    }

    override fun onTemplateLoadFailed(code: Int, message: String?, extra: HashMap<String, String>?) {
        // A null message is replaced with a fixed fallback saying template data binding failed.
        onAdException(code, message ?: "模版数据绑定失败!", extra)
    }

    /**
     * 提供容器内部的 js 交互
     */
    override fun onCallNative(params: Map<String, Any>) {
    }

    override fun onInteractiveResult(adapter: IAdsResponseAdapter) {

    }

    override fun onTemplateInnerClick(url: String) {
        logd("onTemplateInnerClick >> $url")
    }

    override fun onTemplateDataChanged(creativeBean: HBAdCreativeBean) {
        // Only the creative list found here as a MutableList is changed in place; without one the
        // callback is skipped.
        val creatives = adSourcesBean?.creative as? MutableList ?: return
        if (creatives.isNullOrEmpty()) {
            return
        }
        try {
            var hasDataChange = false
            for (index in creatives.indices) {
                // A match needs both id and templateGuid equal; only the first match is replaced.
                if (creatives[index].id == creativeBean.id && creatives[index].templateGuid == creativeBean.templateGuid) {
                    creatives[index] = creativeBean
                    hasDataChange = true
                    break
                }
            }
            // The listener gets the whole sources bean, and only after a replacement; no match
            // means no callback.
            if (hasDataChange) {
                this.mOnAdDataChangedListener?.onAdDataChanged(adSourcesBean!!)
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    override fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        logd("onTemplateCloseAdClick")
    }

    /**
     * 异常的时候回调，告知使用者
     */
    override fun onExceptionListener(
        errorCode: Int,
        message: String,
        extra: HashMap<String, String>?
    ) {
        onAdException(errorCode, message, extra)
    }

    private fun onAdException(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        val clickMap = hashMapOf<String, String>(
            "code" to errorCode.toString(),
            "message" to message,
            "categoryId" to "market"
        )
        // An absent or empty unit id leaves the adUnitId key out.
        adUnitId?.takeIf { it.isNotEmpty() }?.apply {
            clickMap["adUnitId"] = this
        }
        // Extra entries are merged last, so an extra "code" or "message" overwrites the built
        // values.
        extra?.let {
            clickMap.putAll(it)
        }
        AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewExceptionEvent(clickMap)
    }
}
