/*
 * Builds ad templates from HBAdCreativeBean data through the template manager and wires each one
 * with the listeners, tracker, loader manager and impression id held on this object. Those are
 * stored by the setters and read only at bind time, so the setters must run before templates are
 * created or bound. bindTemplateData is the full path: it attaches collaborators, fills tracking,
 * passes modeSegment to the template, then sets up the feedback menu and recommend tag from the
 * feedback interface's slot settings. A feedback choice reports the click, then removes the item
 * on the main thread through FeedbackInterface, falling back to processAllDetele when removal
 * fails.
 */
package com.cytavel.ads.template.holder

import android.content.Context

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.platforms.HBAdLoaderManager
import com.cytavel.ads.plugincore.hello.HBHelloReport
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.adv.IHBNativeUnifiedAd
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.template.manager.HBNativeUnifiedAdManager
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TemplateHolderCreator(
    // 模板列表
    var templateManager: HBAdTemplateManager
) : HolderCreator {

    private var mOnTemplateInteractiveListener: IOnTemplateInteractiveListener? = null
    private var hbNativeUnifiedAdManager: HBNativeUnifiedAdManager? = null
    private var hbAdLoaderManager: HBAdLoaderManager? = null
    private var mIOnTemplateDataChangedListener: IOnTemplateDataChangedListener? = null
    private var mIOnTemplateLoadListener: ITemplate.IOnTemplateLoadListener? = null
    /**
     * Keyed by templateId; when the map is unset or has no entry for a creative, the template
     * receives a null insert click listener.
     */
    private var clickListenerMap: HashMap<String, ITemplate.InsertClickListener>? = null
    private var mITracker: ITracker? = null

    /**
     * Used only to supply the impid handed to each bound template; null when setAdSourceBean was
     * never called or was given null.
     */
    private var adSourcesBean: HBAdSourcesBean? = null

    override fun createTemplate(
        context: Context,
        index: Int,
        any: Any,
        feedbackInterface: FeedbackInterface?,
        adContainerHandler: IOnAdContainerHandler?
    ): ITemplate? {
        // any must be an HBAdCreativeBean; any other type throws ClassCastException here.
        val data = any as HBAdCreativeBean
        // A null templateId is looked up as an empty string; when the manager has no template,
        // null is returned and nothing is bound.
        val template = templateManager.getTemplate(context, data.templateId ?: "") ?: return null
        bindTemplateData(
            context,
            template, data, index, feedbackInterface,
            adContainerHandler
        )
        return template
    }

    override fun createTemplateWithItemViewType(context: Context, itemType: Int): ITemplate? {
        // The template comes back unbound, so the caller must follow with bindTemplateData before
        // showing it.
        return templateManager.getTemplateByItemType(context, itemType)
    }

    fun bindHBAdLoaderManager(hbAdLoaderManager: HBAdLoaderManager) {
        this.hbAdLoaderManager = hbAdLoaderManager
    }

    /**
     * A lighter path than createTemplate: it skips the loader, tracker, impid, interactive and
     * load listeners, tracking fill, and feedback and recommend tag setup.
     */
    fun createTemplateWithListener(
        context: Context,
        index: Int,
        any: Any,
        imageLoadListener: ImageLoadListener?,
        videoListener: HBAdVideoTemplate.VideoListener?
    ): ITemplate? {
        val data = any as HBAdCreativeBean
        val template = templateManager.getTemplate(context, data.templateId ?: "")
            ?: return null

        if (template is BaseTemplate) {
            template.creativeBean = data
        }
        template.setInsertCLickListener(clickListenerMap?.get(data.templateId))
        // Image, GIF and Lottie templates each receive the same imageLoadListener; a template
        // matching none of these types keeps whatever listener it already had.
        if (template is HBAdImageTemplate) {
            template.imageLoadListener = imageLoadListener
        }
        if (template is HBAdGifTemplate) {
            template.imageLoadListener = imageLoadListener
        }
        if (template is HBAdLottieAnimationTemplate) {
            template.imageLoadListener = imageLoadListener
        }
        if (template is HBAdVideoTemplate) {
            template.setVideoListener(videoListener)
        }
        template.setOnTemplateDataChangedListener(mIOnTemplateDataChangedListener)
        template.bindingData(data.modeSegment)
        return template
    }

    override fun bindTemplateData(
        context: Context, template: ITemplate,
        data: HBAdCreativeBean, position: Int,
        feedbackInterface: FeedbackInterface?,
        adContainerHandler: IOnAdContainerHandler?
    ) {
        (template as? BaseTemplate)?.setPLNativeAdLoader(
            hbAdLoaderManager?.getAdLoader(
                data
            )
        )
        (template as? BaseTemplate)?.setITracker(mITracker)

        // Only templates implementing IHBNativeUnifiedAd get the manager, which is still null if
        // setNativeUnifiedAdManager was not called first.
        if (template is IHBNativeUnifiedAd) {
            template.bindHBNativeUnifiedAdManager(hbNativeUnifiedAdManager)
        }
        template.setOnTemplateDataChangedListener(mIOnTemplateDataChangedListener)
        template.setOnOnAdContainerHandler(adContainerHandler)
        template.bindImpid(adSourcesBean?.impid)
        template.setInsertCLickListener(clickListenerMap?.get(data.templateId))
        template.setOnTemplateInteractiveListener(mOnTemplateInteractiveListener)
        (template as? BaseTemplate)?.let {
            // The creative is stored before bindingData runs further down.
            it.creativeBean = data
            it.setOnTemplateLoadListener(mIOnTemplateLoadListener)
        }
        // Tracking is filled with the slot's ext and the list position; ext is null when no
        // feedback interface or source data is present.
        data.fillTracker(feedbackInterface?.adSourcesBeanData?.ext, position)
        // bindingData runs only after every listener and collaborator above has been attached.
        template.bindingData(data.modeSegment)
        processFeedBack(context, feedbackInterface, data, template)
        processRecommendTag(feedbackInterface, data, template)
    }


    /**
     * Does nothing until bindHBAdLoaderManager has been called.
     */
    override fun releaseItem(creativeBean: HBAdCreativeBean) {
        hbAdLoaderManager?.releaseItem(creativeBean)
    }

    private fun processRecommendTag(
        feedbackInterface: FeedbackInterface?,
        adCreativeBean: HBAdCreativeBean,
        template: ITemplate?
    ) {
        val ext = feedbackInterface?.adSourcesBeanData?.ext ?: return
        // A slotType of 9 sets isNews to true and any other value to false; with no ext the method
        // returns before touching the template.
        val isNews = ext.slotType == 9
        template?.processRecommendTag(isNews, adCreativeBean.ext?.recommendText)
    }

    private fun processFeedBack(
        context: Context,
        feedbackInterface: FeedbackInterface?,
        adCreativeBean: HBAdCreativeBean,
        template: ITemplate?
    ) {
        // The feedback view is set up only when the slot enables feedback, the creative has a null
        // or blank thirdPartner, the creative's own openFeedback is true, and feedbackTypes is
        // non-empty.
        if (feedbackInterface == null || feedbackInterface.adSourcesBeanData == null) return
        val ext = feedbackInterface.adSourcesBeanData?.ext ?: return
        if (!ext.openFeedback) return
        if (!adCreativeBean.thirdPartner.isNullOrBlank()) return
        val openFeedback = adCreativeBean.ext?.openFeedback ?: return
        if (!openFeedback) return
        // Null feedbackTypes makes the safe call yield null, and null != false is true, so it
        // returns; an empty list gives true != false, also returning; only a non-empty list
        // continues.
        if (ext.feedbackTypes?.isNullOrEmpty() != false) return
        // Slot type 9 maps to 2 and every other value maps to 1.
        val slotType = if (ext.slotType == 9) 2 else 1
        template?.processFeedbackView(slotType, ext.feedbackTypes)
        template?.setFeedbackClickListener(object : ITemplate.FeedbackClickListener {
            override fun feedbackBtnClick() {
                HBHelloReport.reportBtnClick(adCreativeBean)
                // The interface callback is launched on the main dispatcher, so it runs after this
                // click handler has returned.
                GlobalScope.launch(Dispatchers.Main) {
                    feedbackInterface.feedbackBtnClick()
                }
            }

            override fun feedbackItemClick(itemPop: Int) {
                val extendParams = ExtendParams()
                // The feedback report flag is true only when the creative comes from the hello ad
                // source.
                extendParams.reportFeedback = adCreativeBean.isHelloAdSource()
                // A choice made in the template's own menu passes showToast true, so the user sees
                // the receipt toast.
                feedbackItemClickEvent(
                    context, itemPop, adCreativeBean,
                    feedbackInterface,
                    true,
                    params = extendParams
                )
            }

            override fun onFeedbackPopDismiss() {
                // 反馈弹框消失回掉
                GlobalScope.launch(Dispatchers.Main) {
                    feedbackInterface.feedbackPopDismiss()
                }
            }

        })
    }

    fun setNativeUnifiedAdManager(manager: HBNativeUnifiedAdManager) {
        hbNativeUnifiedAdManager = manager
    }

    fun setOnTemplateInteractiveListener(listener: IOnTemplateInteractiveListener) = apply {
        mOnTemplateInteractiveListener = listener
    }

    fun setOnTemplateDataChangedListener(listener: IOnTemplateDataChangedListener) {
        mIOnTemplateDataChangedListener = listener
    }

    fun setOnTemplateLoadListener(listener: ITemplate.IOnTemplateLoadListener) = apply {
        mIOnTemplateLoadListener = listener
    }

    fun setTemplateClickListenerMap(listener: HashMap<String, ITemplate.InsertClickListener>) {
        clickListenerMap = listener
    }

    fun setITracker(tracker: ITracker) = apply {
        mITracker = tracker
    }

    fun setAdSourceBean(adSourcesBean: HBAdSourcesBean?) = apply {
        this.adSourcesBean = adSourcesBean
    }

    /**
     * 调用容器的回调
     */
    fun setContainerFeedBackItemClick(
        context: Context,
        data: HBAdCreativeBean,
        fi: FeedbackInterface?,
        block: (() -> Unit)? = null
    ) {
        // Container-triggered feedback always reports item 0, shows no toast, and runs block after
        // the removal on the main thread.
        feedbackItemClickEvent(context, 0, data, fi, false, block)
    }

    private fun feedbackItemClickEvent(
        context: Context,
        itemPop: Int,
        data: HBAdCreativeBean,
        fi: FeedbackInterface?,
        showToast: Boolean,
        block: (() -> Unit)? = null,
        params: ExtendParams? = null
    ) {
        // With a null FeedbackInterface nothing happens: no report, no removal, and block is never
        // invoked.
        fi?.let {
            HBHelloReport.reportFeedbackClick(itemPop, data, params)
            GlobalScope.launch(Dispatchers.Main) {
                // When removeItem returns false, processAllDetele is called instead.
                val result = it.removeItem(data)
                if (!result) {
                    it.processAllDetele()
                }
                if (showToast) {
                    // 展示土司
                    HMUIToast.toast(
                        context,
                        context.getString(R.string.hb_ad_feedback_recieve)
                    )
                }

                // block runs last, after the removal and any toast.
                block?.invoke()
            }
        }
    }

}
