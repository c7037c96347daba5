/*
 * Builds a banner-carousel insert ad and places it in a dialog. initView creates a BannerViewPager
 * whose TemplateHolderCreator reports tracking, load, data-change and interaction events to the
 * BaseAdView. creativeDialog then puts that view into an inflated dialog layout, sizes it from the
 * ad source's width and height, sets up the indicator and loads the creative pages. The pager
 * calls onModifier back, as its template modifier, to wrap each page in a centered, sized
 * FrameLayout. onResume and release forward to the holder creator kept by the last initView call.
 */
package com.cytavel.ads.widget

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.RatioLinearLayout
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.banner.IOnTemplateModifier
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.template.HBDSLActivityTemplate
import com.cytavel.ads.template.HBDSLTemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.insert.dialog.HBAdvertDialog2
import com.cytavel.hellobikeatlas.R

class HBInsertAdManager : IOnTemplateModifier {

    /**
     * Built on first access. "temp_activity" and "temp_multi_click" both map to
     * HBDSLActivityTemplate, so they differ only by key.
     */
    val templateManager by lazy {
        HBAdTemplateManager().apply {
            registerTemplate("temp_style", HBDSLTemplate::class.java)
            registerTemplate("temp_activity", HBDSLActivityTemplate::class.java)
            registerTemplate("temp_multi_click", HBDSLActivityTemplate::class.java)
        }
    }

    /**
     * Null until initView runs, so onResume and release do nothing before then; each initView call
     * replaces it.
     */
    private var holderCreator: TemplateHolderCreator? = null

    /**
     * Only a BannerViewPager gets a styled indicator attached; any other child view leaves the
     * indicator hidden.
     */
    private fun configIndicator(child: View, indicatorView: IndicatorView) {
        if (child is BannerViewPager) {
            indicatorView.run {
                setIndicatorColor(Color.parseColor("#66FFFFFF"))
                setIndicatorSelectorColor(Color.WHITE)
                setIndicatorStyle(5)
                setIndicatorRadius(2f)
                setIndicatorSelectedRadius(2f)
                setIndicatorSpacing(8f)
                setIndicatorLineWidth(8f)
                setIndicatorSelectedLineWidth(12f)
            }
            child.setIndicator(indicatorView)
        } else {
            indicatorView.gone()
        }
    }

    /**
     * Carousel timing, autoplay and item ratio change only when ext is non-null. A null list
     * leaves the current pages in place and does not start turning.
     */
    private fun refreshBanner(
        viewPager: BannerViewPager,
        list: List<HBAdCreativeBean>?,
        adSourcesExtBean: HBAdSourcesBean.AdSourcesExtBean?
    ) {
        adSourcesExtBean?.run {
            viewPager.run {
                setAutoTurningTime(carouselTime)
                setAutoPlay(autoCarousel)
                setItemRatio(width, height)
            }
        }
        if (list != null) {
            viewPager.setPages(list)
            viewPager.startTurning()
        }
    }

    /**
     * Views that are not a BannerViewPager are ignored. The pager and its holder creator both get
     * the ad source before the pages are set, so templates built during setPages see it.
     */
    private fun refreshUI(view: View, adSourcesBean: HBAdSourcesBean?) {
        if (view is BannerViewPager) {
            view.setAdSourceBean(adSourcesBean)
            (view.holderCreator as? TemplateHolderCreator)?.run {
                setAdSourceBean(adSourcesBean)
            }
            refreshBanner(view, adSourcesBean?.creative, adSourcesBean?.ext)
        }
    }

    fun creativeDialog(container: BaseAdView, child: View, adSourcesBean: HBAdSourcesBean): Dialog? {
        val slotType = adSourcesBean.ext?.slotType
        val width = adSourcesBean.ext?.width ?: 0
        val height = adSourcesBean.ext?.height ?: 0
        // A non-positive width or height, or a missing slotType, reports error code 9 to the
        // container and returns no dialog.
        return if (width <= 0 || height <= 0 || slotType == null) {
            container.onExceptionListener(9, "图片宽高不能为0")
            null
        } else {
            // Clearing first leaves the container holding only the dialog layout.
            container.removeAllViews()
            val dialogLayout: View = View.inflate(container.context, R.layout.hb_ad_dialog_insert_banner, null)
            val hbDialogLayout = dialogLayout.findViewById<RatioLinearLayout>(com.cytavel.rentcar.R.id.hbDialogLayout)
            val actionDialogClose = dialogLayout.findViewById<AppCompatImageView>(com.cytavel.rentcar.R.id.actionDialogClose)
            val indicatorView = dialogLayout.findViewById<IndicatorView>(com.cytavel.rentcar.R.id.indicatorView)
            // The close button sits 60dp from the top when there is more than one creative,
            // otherwise 30dp.
            if ((adSourcesBean.creative?.size ?: 0) > 1) {
                (actionDialogClose.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 60.getDp2px()
            } else {
                (actionDialogClose.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 30.getDp2px()
            }
            // Size is given relative to a 750-wide design
            val adWidth = child.context.resources.displayMetrics.widthPixels * (width / 750.0)
            // This keeps the source aspect ratio. For example, width 600 and height 800 on a
            // 1080px-wide screen give adWidth 1080 × 0.8 = 864 and adHeight 864 / 0.75 = 1152.
            val adHeight = adWidth / (width.toFloat() / height)
            child.layoutParams = ViewGroup.LayoutParams(adWidth.toInt(), adHeight.toInt())
            hbDialogLayout.addView(child)
            container.addView(dialogLayout)
            // The dialog is created before the indicator and pages are set up, and it is returned
            // once they are.
            val dialog = HBAdvertDialog2.newInstance(container, actionDialogClose, adWidth.toInt())
            configIndicator(child, indicatorView)
            refreshUI(child, adSourcesBean)
            dialog
        }
    }

    fun initView(baseAdView: BaseAdView, slotType: Int? = 1): View {
        val templateHolderCreator = TemplateHolderCreator(templateManager)
        templateHolderCreator.setITracker(baseAdView)
        templateHolderCreator.setAdSourceBean(baseAdView.getAdSourceBean())
        templateHolderCreator.setOnTemplateDataChangedListener(baseAdView)
        templateHolderCreator.setOnTemplateLoadListener(baseAdView)
        templateHolderCreator.setOnTemplateInteractiveListener(baseAdView)
        holderCreator = templateHolderCreator
        return BannerViewPager(baseAdView.context).apply {
            parentContainer = baseAdView
            setAdSourceBean(baseAdView.getAdSourceBean())
            setHolderCreator(templateHolderCreator)
            setOnTemplateModifier(this@HBInsertAdManager)
            setBannerPageChangeListener(object : BannerViewPager.OnBannerPageChangeListener {
                override fun onCellClick(view: View, position: Int, data: Any?) {
                    // A click is forwarded when the position has a click URL or its template is
                    // not multi-click.
                    if (baseAdView.hasAdClickUrl(position) || !baseAdView.hasMultiClickTemplate(position)) {
                        baseAdView.onAdClicked(view, position, data)
                    }
                }

                override fun onPageSelected(position: Int, extra: Map<String, String>?) {
                    // Each page selection is reported as an exposure with the flag set to false.
                    baseAdView.onAdExposed(false, position, extra)
                }
            })
            setOnTemplateClickListener(baseAdView)
        }
    }

    /**
     * The background is cleared even when the view comes back unchanged, which happens for
     * non-creative data or a non-positive w or h.
     */
    override fun onModifier(data: Any, container: View, view: View): View {
        view.setBackgroundColor(Color.TRANSPARENT)
        val creativeBean = data as? HBAdCreativeBean ?: return view
        val width = creativeBean.w
        val height = creativeBean.h
        if (width <= 0 || height <= 0) return view
        // Widths are relative to a 750-wide design: w = 750 on a 1080px screen gives 1080px.
        val adWidth = (view.context.resources.displayMetrics.widthPixels * (width / 750.0)).toInt()
        val adHeight = (adWidth / (width / height)).toInt()
        val actualFrameLayout = FrameLayout(container.context)
        // Existing FrameLayout params are reused and mutated in place; anything else is replaced
        // with new params.
        val layoutParams = (view.layoutParams as? FrameLayout.LayoutParams) ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
        if (layoutParams.width != adWidth || layoutParams.height != adHeight) {
            layoutParams.width = adWidth
            layoutParams.height = adHeight
        }
        view.layoutParams = layoutParams
        (view.parent as? ViewGroup)?.removeView(view)
        // The view was detached from any previous parent just above, because addView throws if the
        // view already has a parent.
        actualFrameLayout.addView(view)
        return actualFrameLayout
    }

    fun onResume() {
        holderCreator?.onResume()
    }

    /**
     * Frees the holder creator's resources; it does nothing if initView never ran.
     */
    fun release() {
        holderCreator?.release()
    }

}
