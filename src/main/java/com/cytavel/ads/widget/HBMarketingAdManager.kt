/*
 * Turns a list of ad responses into one marketing carousel data source, downloads its images or
 * Lottie animations on an IO coroutine, and reports on the main thread whether the carousel is
 * ready. A call runs initData, then spliceSourcesData, then downloadResource, then
 * awaitForResponse, then the single or multi template, and ends in revertAndInvoke, which calls
 * the caller's block. curId works as a generation counter: each new download bumps it, and results
 * carrying an older id are dropped. A multi-image source falls back to its single image when
 * validation or a download fails. lastMarketingSourcesBean skips downloads for unchanged data, and
 * lastEventBean skips repeated listener notifications.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingEventBean
import com.cytavel.ads.dataservice.model.HBMarketingImageBean
import com.cytavel.ads.ext.loge
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.magiccube.utils.LottieHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Context may be null; then loadLottieData returns null for every asset, so every render ends with
 * isReady false.
 */
class HBMarketingAdManager(val context: Context?) {

    companion object {
        @JvmField
        val ERROR_CODE_DATA = 1//数据异常
        @JvmField
        val ERROR_CODE_RES_DOWNLOAD = 2//资源下载异常
        /**
         * Used by groupEventBean whenever the given top color is null or empty.
         */
        const val COLOR_TOP_DEFAULT = "#008BFF"
    }

    //厂商信息
    private var curMarketingSourcesBean: HBMarketingAdSourcesBean? = null
    /**
     * Snapshot of the data that last started a download, compared through isChanged. revert and
     * clearData set it to null so the same data is downloaded again next time.
     */
    private var lastMarketingSourcesBean: HBMarketingAdSourcesBean? = null
    //底部view展示和缺省事件Bean
    private var curEventBean: HBMarketingEventBean? = null
    /**
     * Last event bean passed to the listener; sendMarketingListener sends only when curEventBean
     * differs from it by !=.
     */
    private var lastEventBean: HBMarketingEventBean? = null

    /**
     * Replaced on every downloadResource call and cleared by onDestroy.
     */
    private var onMarketingListener: MarketingCallBack? = null

    /**
     * Set by initView; revert and refresh go to it through safe calls, so they do nothing before
     * initView.
     */
    private var hbMarketingAdView: HBMarketingAdView? = null

    /**
     * 业务id区别多次调用协程方法保证，没更新的快照不会覆盖最新的
     */
    internal var curId = 0

    /**
     * 独立协程
     */
    private val coroutine: JobCoroutineScope by lazy{ JobCoroutineScope() }

    /**
     * 清理走马灯上次存储数据，用于重新数据加载展示
     */
    fun clearData(){
        // With both snapshots cleared, the next initData downloads even identical data and the
        // next event is sent even if it equals the previous one.
        lastMarketingSourcesBean = null
        lastEventBean = null
    }

    /**
     * 初始化服务商数据
     * @param adm 厂商返回数据
     * @param multiMiddleAdId 多样图主图ID
     * @param multiLeftAdId 多样图左侧图ID
     * @param multiRightAdId 多样图右侧图ID
     * @param singleAdId 单一图ID
     * @param needHeadImage 是否需要头图
     */
    fun initData(
        adm: List<HBAdSourcesBean>?,
        multiMiddleAdId: String,
        multiLeftAdId: String,
        multiRightAdId: String,
        singleAdId: String,
        needHeadImage: Boolean,
        back: MarketingCallBack?,
        block: ((Drawable?, isReady: Boolean, HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        // spliceSourcesData also writes this field itself; this assignment keeps its result, which
        // is null for empty or unparsable input.
        curMarketingSourcesBean = spliceSourcesData(
            adm,
            multiMiddleAdId,
            multiLeftAdId,
            multiRightAdId,
            singleAdId,
            needHeadImage
        )
        // back becomes the stored listener that later gets onMarketing or revert.
        downloadResource(back, block)
    }

    private fun notifyMarketingViewStyle(){
        // Sends a ready notification using the curEventBean that refresh has just built.
        sendMarketingListener(true, null, null)//底部通知样式界面
    }

    /**
     * 初始化走马灯控件
     * @param marketingAdView 走马灯控件
     */
    fun initView(marketingAdView: HBMarketingAdView?) {
        this.hbMarketingAdView = marketingAdView
        // Resets the event bean to hidden, default color and height 0 until refresh reports the
        // real view style.
        setEventBean(false, null, 0)
    }

    /**
     * 资源下载
     */
    private fun downloadResource(
        onMarketingListener: MarketingCallBack?,
        block: ((Drawable?, isReady: Boolean, HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        loge("downloadResource--------", "mantianxing")
        this.onMarketingListener = onMarketingListener
        // The event bean is reset before any outcome, so a later revert or refresh is compared
        // against a hidden state.
        setEventBean(false, null, 0)
        // No usable data: curId is bumped so any download still running for older data is
        // discarded at its id check. Failure is then reported at once on the calling thread, with
        // code 1.
        if (curMarketingSourcesBean == null) {
            lastMarketingSourcesBean = null
            ++curId
            revertAndInvoke(false, null, null, block, null)
            buryExceptionEvent(1, "data is null",null)
            return
        }
        //如果和上次请求数据不一致
        if (curMarketingSourcesBean!!.isChanged(lastMarketingSourcesBean)) {
            loge("isChanged--------", "mantianxing")
            lastMarketingSourcesBean = curMarketingSourcesBean
            // The id is stamped on the bean so fallback paths such as headImageDownloadError can
            // pass the same id back into awaitForResponse.
            curMarketingSourcesBean?.marketingId = ++curId
            // Captured as locals so the coroutine works with the values at launch time even if the
            // fields change later.
            val marketingId = curId
            val marketingSourcesBean = curMarketingSourcesBean
            //真实请求
            coroutine.launch (Dispatchers.IO){
                awaitForResponse(marketingId, marketingSourcesBean, block)
            }
        } else {//如果和上次一致
            // Keeps the earlier instance, which carries the marketingId and loaded resources of
            // the download it started.
            curMarketingSourcesBean = lastMarketingSourcesBean
        }
    }

    /**
     * 体系化Exception异常
     */
    private suspend fun revertWhenException(
        exception: Exception,
        marketingId: Int,
        block: ((Drawable?, isReady: Boolean, HBMarketingAdSourcesBean?) -> Unit)?,
        data: HBMarketingAdSourcesBean?
    ){
        // Reports failure on Main only if marketingId is still current, but the exception event
        // below is recorded in every case.
        invokeResourceDownload(
            false, null, null, marketingId, block, data
        )
        assembleExceptionEvent(exception, data)
    }


    /**
     * 校验数据并渲染模板
     */
    private suspend fun awaitForResponse(
        marketingId: Int,
        marketingSourcesBean: HBMarketingAdSourcesBean?,
        block: ((Drawable?, isReady: Boolean, HBMarketingAdSourcesBean?) -> Unit)? = null
    ) {
        loge("awaitForResponse", "mantianxing")
        try {
            // A newer downloadResource call has bumped curId, so this request quits without any
            // callback.
            if (marketingId != curId) return
            if (marketingSourcesBean == null) {
                revertWhenException(Exception("数据为空"), marketingId, block, null)
                return
            }
            if (marketingSourcesBean.isValidation()) {//数据校验通过
                if (marketingSourcesBean.multiType) {
                    rendMultiTemplate(marketingSourcesBean, block)
                } else {
                    renderSingleTemplate(marketingSourcesBean, block)
                }
            } else {//数据校验不通过
                // An invalid multi source that has a single image is downgraded and validated
                // again. If it passes, only the single template is rendered.
                if (marketingSourcesBean.multiType && marketingSourcesBean.singleImageBean != null) {
                    reduceLevelTemplate(marketingSourcesBean)
                    if (marketingSourcesBean.isValidation()) {
                        renderSingleTemplate(marketingSourcesBean, block)
                    } else {
                        revertWhenException(
                            Exception("数据验证不通过"), marketingId, block
                            , marketingSourcesBean
                        )
                    }
                } else {
                    revertWhenException(
                        Exception("数据验证不通过"), marketingId, block
                        , marketingSourcesBean
                    )
                }
            }
        } catch (exception: Exception) {
            // Any exception thrown while rendering, for example from a failed load, is reported
            // with null data, so the event carries only the exception message.
            revertWhenException(exception, marketingId, block,null)
        }
    }

    /**
     * 将广告数据按Impid拼接为一个数据源
     */
    private fun spliceSourcesData(
        adm: List<HBAdSourcesBean>?,
        multiMiddleAdId: String,
        multiLeftAdId: String,
        multiRightAdId: String,
        singleAdId: String,
        needHeadImage: Boolean
    ): HBMarketingAdSourcesBean? {
        try {
            // Null or empty input gives null, which downloadResource treats as missing data.
            if (adm.isNullOrEmpty()) return null
            val curSource = HBMarketingAdSourcesBean()
            for (item in adm) {
                // The branches are tried in order single, middle, left, right, so if two ids are
                // equal only the earlier branch gets the item. A later item with the same impid
                // overwrites an earlier one.
                when (item.impid) {
                    singleAdId -> {
                        curSource.singleImageBean = getImageBean(item, true)
                    }
                    multiMiddleAdId -> {
                        curSource.multiMainImageBean = getImageBean(item, true)
                        // multiType turns true only when some item matches the middle id.
                        curSource.multiType = true
                    }
                    multiLeftAdId -> {
                        curSource.multiLeftImageBean = getImageBean(item, false)
                    }
                    multiRightAdId -> {
                        curSource.multiRightImageBean = getImageBean(item, false)
                    }
                }
            }

            curMarketingSourcesBean = curSource
            curMarketingSourcesBean?.run {
                // Head image and top color come from the main image for multi sources and from the
                // single image otherwise.
                headImage = if (multiType) multiMainImageBean?.headImage
                else singleImageBean?.headImage
                topColor = if (multiType) multiMainImageBean?.topColor
                else singleImageBean?.topColor
                this.needHeadImage = needHeadImage
            }
        }catch (e:Exception){
            // Any exception, such as a failed cast in getImageBean, drops the whole data set.
            return null
        }
        return curMarketingSourcesBean
    }

    /**
     * Only the first creative is used. The template id decides whether the path comes from
     * "img_file" as Lottie or from "img" as a plain image. The source bean is kept in adm so
     * changePathUrl can later write the loaded resource back into it.
     */
    private fun getImageBean(imageBean: HBAdSourcesBean?, isMainResource: Boolean): HBMarketingImageBean? {
        imageBean?.apply {
            val creativeList = creative
            if (creativeList.isNullOrEmpty()) return null
            val bean = creativeList[0]
            val imageBean = HBMarketingImageBean()
            if (bean.templateId == "temp_gif_json") {
                imageBean.path = bean.segment?.get("img_file")?.toString()
                imageBean.lottieType = true
            } else {
                imageBean.path = bean.segment?.get("img")?.toString()
                imageBean.lottieType = false
            }
            imageBean.adm = this
            imageBean.headImage = bean.ext?.headBackgroundImage
            imageBean.topColor = bean.ext?.topSlideColor
            if (isMainResource){
                // Parsed JSON numbers are read as Double. If w or h is missing or not a Double,
                // the cast throws and spliceSourcesData returns null.
                val maps = bean.segment?.get("ext") as Map<String, Any>?
                if (null != maps){
                    val w = (maps["w"] as Double).toInt()
                    val h = (maps["h"] as Double).toInt()
                    // The size is copied only when both values are positive, for example 750.0 and
                    // 300.0 give 750 and 300; zero or a negative value leaves ext unchanged.
                    if (w > 0 && h > 0){
                        ext?.width = w
                        ext?.height = h
                    }
                }
            }

            return imageBean
        }
        return null
    }

    /**
     * 在主线程回调资源下载结果
     */
    private suspend fun invokeResourceDownload(
        isReady: Boolean,
        headImage: Drawable?,
        topColor: String?,
        marketingId: Int,
        block: ((Drawable?, isReady: Boolean, HBMarketingAdSourcesBean?) -> Unit)?,
        data: HBMarketingAdSourcesBean?
    ) {
        // The id check runs on Main, so a result that arrives after a newer download has started
        // is dropped.
        withContext(Dispatchers.Main) {
            if (marketingId == curId) {
                revertAndInvoke(isReady, headImage, topColor, block, data)
            }
        }
    }

    /**
     * 加载图片
     * @param imageUrl 图片地址
     * @return 图片资源
     */
    private fun loadImage(imageUrl: String): Drawable? {
        // Loads synchronously on the calling thread, which is the IO coroutine here; it returns
        // null when context is null.
        return context?.let {
            ImageLoader.loadDrawable(ImageRequest.fromUrl(imageUrl), it)
        }
    }

    /**
     *  将加载好的资源存入广告数据
     */
    private fun changePathUrl(bean: HBAdSourcesBean?, res: Any?) {
        // The loaded object is stored in the first creative's segment, under "specialLottie" for
        // Lottie templates and under "specialDrawable" otherwise. A resource of the other type is
        // ignored.
        if (bean != null && !bean.creative.isNullOrEmpty() && res != null) {
            val uiData = bean.creative!![0]
            if (uiData.templateId == "temp_gif_json") {
                if (res is LottieComposition) {
                    uiData.segment?.put("specialLottie", res)
                }
            } else {
                if (res is Drawable) {
                    uiData.segment?.put("specialDrawable", res)
                }
            }
        }
    }

    /**
     * 回滚网络请求的数据
     */
    private fun revert(headImage: Drawable?, topColor: String?) {
        // Clearing the snapshot lets the same data be retried. The view is reverted, and the
        // listener gets a hidden event with the given color, or the default one when it is empty.
        lastMarketingSourcesBean = null
        hbMarketingAdView?.revert()
        setEventBean(false, topColor, 0)
        sendMarketingListener(false, headImage, topColor)
    }

    /**
     * 下载图片错误降级
     * 同时计算降级错误信息
     */
    private suspend fun headImageDownloadError(
        bean: HBMarketingAdSourcesBean,
        headImage: Drawable?,
        topColor: String?,
        block: ((Drawable?, isReady: Boolean, HBMarketingAdSourcesBean?) -> Unit)? = null,
        impid: String?,
        path: String?
    ){
        // With a single image available, the source is downgraded and sent through
        // awaitForResponse again with the same id. multiType is now false, so the retry renders
        // the single template and cannot come back here.
        if (bean.singleImageBean != null) {//加载跌落单一图
            reduceLevelTemplate(bean)
            awaitForResponse(bean.marketingId, bean, block)
        } else {//走马灯整体降级
            // With no single image, the whole carousel fails and code 2 is recorded with the
            // failing path and impid.
            invokeResourceDownload(false, headImage, topColor,bean.marketingId,block,bean)
            buryExceptionEvent(2, "资源下载失败: ${path ?: ""}",impid)
        }
    }

    /**
     * 多样图降级单一图资源
     */
    private fun reduceLevelTemplate(imageBean: HBMarketingAdSourcesBean?) {
        // The multi image beans stay set; only multiType and the head image and top color switch
        // to the single image's values.
        loge("reduceLevelTemplate", "mantianxing")
        imageBean?.run {
            headImage = singleImageBean?.headImage
            topColor = singleImageBean?.topColor
            multiType = false
        }
    }

    /**
     * 单一图模板
     */
    private suspend fun renderSingleTemplate(
        data: HBMarketingAdSourcesBean,
        block: ((Drawable?, isReady: Boolean, HBMarketingAdSourcesBean?) -> Unit)? = null
    ){
        val bean: HBMarketingImageBean? = data.singleImageBean
        // The head image is always loaded as a plain image, so headImage is a Drawable or null.
        val headImage = loadLottieData(false, data.headImage)
        val bodyImage = loadLottieData(
            bean?.lottieType ?: false, bean?.path
        )
        // A missing head image only fails the render when needHeadImage is true.
        if (data.needHeadImage && null == headImage) {//拉取头图失败时，走马灯整体降级
            invokeResourceDownload(false, null, null, data.marketingId, block, data)
            buryExceptionEvent(2, "头图下载失败: ${data.headImage}", bean?.adm?.impid)
            return
        }
        if (null == bodyImage) {
            // The body image failed, but the loaded head image and color are still passed so the
            // listener's revert can use them.
            invokeResourceDownload(
                false, headImage as? Drawable, data.topColor,
                data.marketingId,block,data
            )
            buryExceptionEvent(2, "资源下载失败: ${bean?.path ?: ""}", bean?.adm?.impid)
        } else {
            // The body resource is stored before ready is reported, so the block's data already
            // holds it.
            changePathUrl(bean?.adm, bodyImage)
            invokeResourceDownload(
                true, headImage as? Drawable, data.topColor, data.marketingId,block,data
            )
        }
    }

    /**
     * 多样图模板
     */
    private suspend fun rendMultiTemplate(
        data: HBMarketingAdSourcesBean,
        block: ((Drawable?, isReady: Boolean, HBMarketingAdSourcesBean?) -> Unit)? = null
    ){
        // All four loads run one after another even if an earlier one fails. Checks then go head,
        // left, middle, right, and the first missing asset decides the impid and path sent to
        // headImageDownloadError.
        val headImage = loadLottieData(false, data.headImage)
        val leftImage = loadLottieData(
            data.multiLeftImageBean?.lottieType ?: false, data.multiLeftImageBean?.path
        )
        val middleImage = loadLottieData(
            data.multiMainImageBean?.lottieType ?: false, data.multiMainImageBean?.path
        )
        val rightImage = loadLottieData(
            data.multiRightImageBean?.lottieType ?: false, data.multiRightImageBean?.path
        )

        if (data.needHeadImage && null == headImage) {//拉取头图失败时降级处理
            headImageDownloadError(data,null,null,block,
                data.multiMainImageBean?.adm?.impid,data.headImage)
            return
        }
        if (null == leftImage) {//多样图左侧图走单一图兜底
            headImageDownloadError(data,headImage as? Drawable,
                data.topColor,block,
                data.multiLeftImageBean?.adm?.impid,data.multiLeftImageBean?.path)
            return
        }
        if (null == middleImage) {//多样图中间图走单一图兜底
            headImageDownloadError(data,headImage as? Drawable,
                data.topColor,block,data.multiMainImageBean?.adm?.impid,
                data.multiMainImageBean?.path)
            return
        }
        if (null == rightImage) {//多样图右侧图走单一图兜底
            headImageDownloadError(data,headImage as? Drawable,
                data.topColor,block,data.multiRightImageBean?.adm?.impid,
                data.multiRightImageBean?.path)
            return
        }
        // Resources are written back only after all three images have loaded.
        changePathUrl(data.multiLeftImageBean?.adm, leftImage)
        changePathUrl(data.multiMainImageBean?.adm, middleImage)
        changePathUrl(data.multiRightImageBean?.adm, rightImage)
        invokeResourceDownload(
            true, headImage as? Drawable, data.topColor,
            data.marketingId,block,data
        )
    }

    /**
     * 加载lottie源文件
     * @param isLottie 是否为lottie文件
     * @param path 文件地址
     * @return  加载结果
     */
    private suspend fun loadLottieData(isLottie: Boolean, path: String?): Any? {
        // A null context or empty path gives null, which callers treat as a failed download.
        if (context == null || TextUtils.isEmpty(path)) return null
        if (isLottie) {
            // Suspends until the Lottie task succeeds or fails. isFirstExecute prevents a second
            // resume, and isActive skips resuming once the coroutine has been cancelled, for
            // example by onDestroy.
            return suspendCancellableCoroutine { continuation ->
                var isFirstExecute = true
                val task = LottieCompositionFactory.fromUrl(
                    context,
                    path!!,
                    LottieHelper.buildCacheKey(path)
                )
                task.addListener {
                    if (isFirstExecute && continuation.isActive) {
                        isFirstExecute = false
                        continuation.resume(it)
                    }
                }
                task.addFailureListener {
                    if (isFirstExecute && continuation.isActive) {
                        isFirstExecute = false
                        // The failure resumes with null, so it counts as a failed load like any
                        // other resource.
                        continuation.resume(null)
                    }
                }
            }
        } else {
            return loadImage(path!!)
        }
    }

    /**
     * 异常事件埋点
     */
    private fun buryExceptionEvent(code: Int, desc: String?,module_id: String?) {
        // The event carries desc, the code as text, and module_id prefixed with "adMaster_" (just
        // the prefix when null). Nothing is reported if no report implementation is configured.
        val map = HashMap<String, String>()
        map["desc"] = desc ?: ""
        map["code"] = code.toString()
        map["module_id"] = "adMaster_${module_id ?: ""}"
        AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewModelExposeEvent(
            "app_home_new", "market_sale_abnormal",
            map
        )
    }

    /**
     * 组装异常信息并埋点
     */
    private fun assembleExceptionEvent(e: Exception, data: HBMarketingAdSourcesBean?) {
        //判定exception异常是否是validation的数据问题异常
        data?.isValidation { isEmpty: Boolean, multiImage: String? ->
            buryExceptionEvent(1,
                if (isEmpty) "${e.message}，背景图未配置"
                else "${e.message}，资源位图片未配置", multiImage)
        } ?: buryExceptionEvent(1, e.message,null)
    }

    private fun setEventBean(isShow: Boolean, topColor: String?, viewHeight: Int) {
        // A new bean is built on every call, so sendMarketingListener's != check decides whether
        // the listener hears about it.
        curEventBean = groupEventBean(
            isShow,
            topColor,
            viewHeight
        )
    }

    private fun groupEventBean(isShow: Boolean, topColor: String?, viewHeight: Int): HBMarketingEventBean {
        return HBMarketingEventBean().also {
            it.eventName = "homepage_marketing_event"
            it.withPromotion = isShow
            // Example: a null or empty topColor becomes "#008BFF"; any other value is kept as is.
            it.topColor = if (TextUtils.isEmpty(topColor)) COLOR_TOP_DEFAULT else topColor
            it.viewHeight = viewHeight
        }
    }


    /**
     * isReady : 资源准备是否完成，true 准备完成，false 准备失败
     *
     */
    internal fun revertAndInvoke(
        isReady: Boolean, headImage: Drawable?, topColor: String?,
        block: ((Drawable?, isReady: Boolean, HBMarketingAdSourcesBean?) -> Unit)?,
        data: HBMarketingAdSourcesBean?
    ): Unit {
        // On failure, revert runs first, so the view and listener are reset before block sees
        // isReady false.
        if (!isReady) revert(headImage, topColor)
        block?.invoke(headImage, isReady, data)
    }

    private fun sendMarketingListener(
        isReady: Boolean, headImage: Drawable?, topColor: String?
    ) {
        // An equal event is not sent again; after sending, the current bean becomes the new
        // comparison baseline.
        if (curEventBean != lastEventBean) {
            if (isReady) {// 通知走马灯消息给底部
                onMarketingListener?.onMarketing(curEventBean)
            } else {
                onMarketingListener?.revert(curEventBean, headImage, topColor)
            }
            lastEventBean = curEventBean
        }
    }

    /**
     * 取消协程并释放监听
     */
    fun onDestroy() {
        // Cancelling the job stops pending loads. With the listener cleared, later notifications
        // go nowhere.
        coroutine.cancelJob()
        onMarketingListener = null
    }

    /**
     * onMarketing gets the shown-state event after refresh; revert gets the hidden-state event
     * with the head image and top color that were loaded.
     */
    interface MarketingCallBack {
        fun onMarketing(bean: HBMarketingEventBean?)
        fun revert(
            bean: HBMarketingEventBean?,
            headImage: Drawable?, topColor: String?
        )
    }

    fun refresh(
        data: HBMarketingAdSourcesBean?
    ) {
        // When the view invokes the callback with its top color and height, the event bean becomes
        // shown and the listener is notified through onMarketing.
        hbMarketingAdView?.refresh(data) { topColor, viewHeight ->
            this.setEventBean(true, topColor, viewHeight)
            notifyMarketingViewStyle()
        }
    }
}
