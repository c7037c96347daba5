/*
 * Abstract ad template view that keeps the listeners and helpers given through its setters, and
 * forwards template events to them: load success or failure, close and inner clicks, data updates
 * and native calls. Each forward does nothing while its listener is null, so events raised before
 * the matching setter is called are dropped. It also inflates feedback and recommend-tag layouts
 * into itself inside GlobalScope coroutines on the main dispatcher, and routes clicks on those
 * views to feedClickListener. Rounded corners and stroke are applied to the underlying
 * RatioFrameLayout from an item helper.
 */
package com.cytavel.ads.template.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.feedback.widget.HBUIPopup
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Subclasses supply the ad-specific layout; this base class holds the wiring shared by all
 * templates.
 */
abstract class BaseTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RatioFrameLayout(context, attrs, defStyleAttr), ITemplate {

    /**
     * Written only through bindImpid; subclasses can read it but not assign it.
     */
    protected var impid: String? = null
        private set

    /**
     * 模板跟广告类型相关的数据
     */
    var creativeBean: HBAdCreativeBean? = null

    /**
     * 广告加载器
     */
    protected var plNativeAdLoader: IPLAdLoader? = null

    /**
     * 模板加载回调
     */
    protected var mIOnTemplateLoadListener: ITemplate.IOnTemplateLoadListener? = null

    /**
     * 反馈相关事件点击监听
     */
    protected var feedClickListener: ITemplate.FeedbackClickListener? = null

    /**
     * Keeps the last helper given to setItemRoundCorner; its values are pushed to the layout at
     * that moment.
     */
    private var itemRoudHelper: HBItemRoudHelper? = null

    /**
     * 外部容器处理，用于删除广告Item
     */
    private var adContainerHandler: IOnAdContainerHandler? = null

    /**
     * 点击相关回调
     */
    private var clickListener: IOnTemplateClickListener? = null

    /**
     * 模板数据变更回调
     */
    private var dataChangedListener: IOnTemplateDataChangedListener? = null

    /**
     * 广告平台间交互回调监听
     */
    protected var mOnTemplateInteractiveListener: IOnTemplateInteractiveListener? = null

    /**
     * 上报类
     */
    protected var mITracker: ITracker? = null

    /**
     * Values of feedbackType read by processFeedbackView; NO_FEEDBACK, like any value not listed,
     * adds no feedback view.
     */
    companion object {
        /**
         * 无任何反馈信息
         */
        const val NO_FEEDBACK: Int = 0

        /**
         * 普通反馈信息
         */
        const val NORMAL_FEEDBACK: Int = 1

        /**
         * 不感兴趣信息
         */
        const val INSERT_FEEDBACK: Int = 2
    }

    override fun bindImpid(impid: String?) {
        this.impid = impid
    }

    /**
     * DSL处理事件
     *
     * @param params 数据参数集
     */
    fun onDSLCallNative(params: Map<String, Any?>) {
        // Null-valued entries are dropped first so the cast to non-null values holds, e.g. {"a" to
        // 1, "b" to null} is sent as {"a" to 1}.
        @Suppress("UNCHECKED_CAST")
        mOnTemplateInteractiveListener?.onCallNative(params.filterValues { it != null } as Map<String, Any>)
    }

    /**
     * 模板点击关闭事件
     *
     * @param adapter close事件相关参数集
     */
    protected fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        mOnTemplateInteractiveListener?.onTemplateCloseAdClick(adapter)
    }

    /**
     * 模板数据刷新回调
     *
     * @param templateBean 模板数据参数集
     * @param creativeBean 模块本身数据参数集
     */
    fun onTemplateDataUpdated(templateBean: TemplateBean, creativeBean: HBAdCreativeBean?) {
        // The template data is stored on the bean before notifying, so the listener sees the
        // updated bean; a null bean leaves the listener uncalled.
        creativeBean?.modeSegment = templateBean
        creativeBean?.let {
            dataChangedListener?.onTemplateDataChanged(it)
        }
    }

    /**
     * 模板内部自消耗事件监听
     *
     * @param url 链接
     */
    protected fun onTemplateInnerClick(url: String) {
        clickListener?.onTemplateInnerClick(url)
    }

    /**
     * 广告平台间交互回调通知
     *
     * @param adapter 回调参数集
     */
    fun onTemplateInteractiveResult(adapter: IAdsResponseAdapter) {
        mOnTemplateInteractiveListener?.onInteractiveResult(adapter)
    }

    /**
     * 模板加载成功回调
     */
    fun onTemplateLoadSuccess() {
        mIOnTemplateLoadListener?.onTemplateLoadSuccess(this)
    }

    /**
     * 模板加载失败回调
     *
     * @param msg 加载失败信息
     * @param code 加载失败原因
     * @param extraInfo 额外回调信息
     */
    fun onTemplateLoadFailed(
        msg: String?,
        code: Int = 11,
        extraInfo: HashMap<String, String?>? = null,
    ) {
        // When the caller omits them, code is 11 and extraInfo is null.
        @Suppress("UNCHECKED_CAST")
        mIOnTemplateLoadListener?.onTemplateLoadFailed(code, msg, extraInfo as HashMap<String, String>?)
    }

    override fun processFeedbackView(
        feedbackType: Int,
        feedbackList: List<HBAdSourcesBean.AdFeedbackBean>?
    ) {
        // A null or empty list returns before any view is inflated, whatever the type.
        if (feedbackList.isNullOrEmpty())
            return
        when (feedbackType) {
            // 普通反馈信息
            NORMAL_FEEDBACK -> processPopup(feedbackList)
            INSERT_FEEDBACK -> {
                // Inflating with this template as root attaches the layout and returns the root,
                // so the lookups below search the whole template.
                GlobalScope.launch(Dispatchers.Main) {
                    val textView = LayoutInflater.from(context).inflate(
                        com.cytavel.hellobikeatlas.R.layout.ad_feedback_nointerest,
                        this@BaseTemplate
                    )
                    // Only the first feedback entry is shown, and its type is what a click
                    // reports.
                    feedbackList?.getOrNull(0)?.let {
                        val tv = textView.findViewById<TextView>(com.cytavel.rentcar.R.id.feedback_tv)
                        val ll = textView.findViewById<LinearLayout>(com.cytavel.rentcar.R.id.feedback_ll)
                        // A null text is shown as an empty label.
                        tv.text = it.text ?: ""
                        ll.setOnClickListener { _ ->
                            feedClickListener?.feedbackItemClick(it.type)
                        }
                    }
                }
            }
        }
    }

    override fun processRecommendTag(isInsert: Boolean, text: String?) {
        // A null text adds no tag; otherwise each call inflates and attaches one more tag layout.
        text ?: return
        GlobalScope.launch(Dispatchers.Main) {
            val tagView = LayoutInflater.from(context)
                .inflate(com.cytavel.hellobikeatlas.R.layout.ad_recommend_tag, this@BaseTemplate)
            val tagTv = tagView.findViewById<TextView>(com.cytavel.rentcar.R.id.recommend_tag_tv)
            tagTv.text = text
        }
    }

    /**
     * Empty here; as an override it stays open, so subclasses may supply their own cleanup.
     */
    override fun release() {

    }

    /**
     * 删除当前Item
     *
     * @param templateData 模板数据参数集
     */
    protected fun removeCurrentItem(templateData: TemplateBean?) {
        // Passes this template's stored creativeBean to the handler, so it acts on whatever bean
        // is held when called.
        adContainerHandler?.removeAdCardItem(creativeBean)
    }

    /**
     * 删除当前Item
     *
     * @param creativeITem 模板数据参数集
     */
    protected fun removeItem(creativeITem: HBAdCreativeBean?) {
        // Removes the given bean, which need not be this template's own creativeBean.
        adContainerHandler?.removeAdCardItem(creativeITem)
    }

    override fun setFeedbackClickListener(feedClickListener: ITemplate.FeedbackClickListener?) {
        this.feedClickListener = feedClickListener
    }

    /**
     * 设置上报类
     *
     * @param tracker 上报类
     */
    fun setITracker(tracker: ITracker?) {
        this.mITracker = tracker
    }

    override fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?) {
        this.itemRoudHelper = itemRoudHelper
        // Missing helper or fields fall back to 0, e.g. a null helper gives square corners, zero
        // stroke width and colour 0.
        setRadius(
            itemRoudHelper?.itemRadiusTopLeft ?: 0F,
            itemRoudHelper?.itemRadiusTopRight ?: 0F,
            itemRoudHelper?.itemRadiusBottomLeft ?: 0F,
            itemRoudHelper?.itemRadiusBottomRight ?: 0F
        )
        setStrokeWidthColor(
            itemRoudHelper?.itemStrokeWidth ?: 0F,
            itemRoudHelper?.itemStrokeRadius ?: 0F,
            itemRoudHelper?.itemStrokeColor ?: 0
        )
    }

    override fun setOnOnAdContainerHandler(adContainerHandler: IOnAdContainerHandler?) {
        this.adContainerHandler = adContainerHandler
    }

    override fun setOnOnTemplateClickListener(clickListener: IOnTemplateClickListener?) {
        this.clickListener = clickListener
    }

    override fun setOnTemplateDataChangedListener(dataChangedListener: IOnTemplateDataChangedListener?) {
        this.dataChangedListener = dataChangedListener
    }

    override fun setOnTemplateInteractiveListener(interactiveListener: IOnTemplateInteractiveListener?) {
        this.mOnTemplateInteractiveListener = interactiveListener
    }

    fun setOnTemplateLoadListener(templateLoadListener: ITemplate.IOnTemplateLoadListener?) {
        this.mIOnTemplateLoadListener = templateLoadListener
    }

    /**
     * 设置广告加载器
     *
     * @param loader 广告加载器
     */
    fun setPLNativeAdLoader(loader: IPLAdLoader?) {
        this.plNativeAdLoader = loader
    }

    /**
     * 弹出反馈弹窗
     *
     * @param feedback 弹窗数据参数集
     */
    private fun processPopup(feedback: List<HBAdSourcesBean.AdFeedbackBean>) {
        // The icon layout is attached once per call; the popup itself is built anew on each click
        // of the container.
        GlobalScope.launch(Dispatchers.Main) {
            LayoutInflater.from(context).inflate(
                com.cytavel.hellobikeatlas.R.layout.ad_feedback_template_iv,
                this@BaseTemplate
            )
            // Searches this template's hierarchy and takes the first view with each id.
            val imageView = findViewById<ImageView>(com.cytavel.rentcar.R.id.feedback_iv)
            val linearLayout = findViewById<LinearLayout>(com.cytavel.rentcar.R.id.feedback_ll)
            linearLayout.setOnClickListener { _ ->
                feedClickListener?.feedbackBtnClick()
                // Texts are copied in list order, so a row's position equals its index in
                // feedback, which the item click relies on.
                val dataSet = ArrayList<String?>()
                feedback.forEach {
                    dataSet.add(it.text)
                }
                val adapter = ArrayAdapter(
                    context,
                    com.cytavel.hellobikeatlas.R.layout.ad_feedback_item,
                    dataSet
                )
                val listView = ListView(context)
                listView.adapter = adapter
                listView.isVerticalScrollBarEnabled = false
                listView.divider = context.getDrawable(com.cytavel.rentcar.R.drawable.shape_feedback_divider)
                // Rows are split by a divider half a dp high.
                listView.dividerHeight = DpUtils.dp2px(0.5F)
                // The popup is 80 dp wide, as tall as its content, and is shown anchored to the
                // feedback icon.
                val hbUIPopupWindow: HBUIPopup? = HBUIPopup(
                    context,
                    HBUIDisplayHelper.dp2px(context, 80), ViewGroup.LayoutParams.WRAP_CONTENT
                ).view(listView).animStyle(3)
                    .preferredDirection(4)
                    .shadow(true)
                    .offsetYIfTop(HBUIDisplayHelper.dp2px(context, 5))
                    .offsetXIfLeft(HBUIDisplayHelper.dp2px(context, -15))
                    .offsetYIfBottom(HBUIDisplayHelper.dp2px(context, 5))
                    .onDismiss {
                        // Reported on every dismissal, whether from an item click or otherwise.
                        feedClickListener?.onFeedbackPopDismiss()
                    }
                    .show(imageView)
                // Registered after show; a tap reports that row's feedback type, then closes the
                // popup.
                listView.setOnItemClickListener { _, _, position, _ ->
                    feedClickListener?.feedbackItemClick(feedback[position].type)
                    hbUIPopupWindow?.dismiss()
                }
            }
        }
    }

}
