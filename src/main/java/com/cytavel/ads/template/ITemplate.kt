/*
 * Defines the contract each ad template implements. Data is bound through bindingData, and the
 * real view is exposed through getView. Listeners, the impid, the round-corner helper and the
 * feedback or recommend-tag styling are wired in through setter methods, and release frees item
 * resources. Nested interfaces cover load results, a preload check, a platform-template marker,
 * and feedback and insert click callbacks.
 */
package com.cytavel.ads.template

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener
import java.util.HashMap

/**
 * 广告模板
 */
interface ITemplate {
    /**
     * 绑定数据
     */
    fun bindingData(templateBean: TemplateBean?)

    /**
     * 广告模板关联广告类型
     */
    var templateType: TemplateType

    /**
     *
     * 真实广告View
     */
    fun getView(): View
    // 外部绑定交互事件结果统一回调
    fun setOnTemplateInteractiveListener(listener: IOnTemplateInteractiveListener?)

    // 自定义广告Item点击事件
    fun setOnOnTemplateClickListener(listener: IOnTemplateClickListener?)

    // 数据更新回调
    fun setOnTemplateDataChangedListener(listener: IOnTemplateDataChangedListener?)

    /**
     * 释放item相关资源
     */
    fun release()

    /**
     * 模板关联HBItemRoudHelper
     */
    fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?)

    /**
     * 第三方广告Item关联内容分发事件
     */
    fun setOnOnAdContainerHandler(handler: IOnAdContainerHandler?)

    /**
     * 绑定模板所属占位 impid
     */
    fun bindImpid(impid: String?)

    /**
     *  feed处理反馈视图样式
     * @param isAdClosedBtnVisible 是否显示feed 关闭按钮
     */
    fun processFeedbackView(
        isAdClosedBtnVisible: Int,
        feedbackList: List<HBAdSourcesBean.AdFeedbackBean>?
    )

    /**
     * 处理feed反馈视图点击事件
     */
    fun setFeedbackClickListener(feedClickListener: FeedbackClickListener?)

    /**
     * 处理插屏点击事件
     */
    fun setInsertCLickListener(insertClickListener: InsertClickListener?)

    /**
     * 是否显示推荐tag
     */
    fun processRecommendTag(isRecommendTagVisible: Boolean, recommendTagText: String?)

    /**
     * 关于广告模板加载结果回调
     */
    interface IOnTemplateLoadListener {
        // filterItems defaults to null, so callers may omit it.
        fun onTemplateLoadFailed(
            statusCode: Int,
            msgInfo: String?,
            filterItems: HashMap<String, String>? = null
        )

        fun onTemplateLoadSuccess(template: ITemplate)
    }

    /**
     * Marker interface with no members, used only as a type tag.
     */
    interface IPLAdTemplate

    interface IPLAdBannerPreload {
        /**
         * Defaults to false. HBPLFeedAdTemplate overrides it to report whether it holds a child
         * view.
         */
        fun hasLoaded() = false
    }

    interface FeedbackClickListener {
        // feed 反馈弹窗消失回调
        fun onFeedbackPopDismiss()

        // feed ad item点击回调
        fun feedbackBtnClick()

        // feed ad 反馈item点击回调
        fun feedbackItemClick(position: Int)
    }

    interface InsertClickListener {
        /**
         * ext is optional extra data and defaults to null.
         */
        fun onClick(view: View, ext: Any? = null)
    }
}
