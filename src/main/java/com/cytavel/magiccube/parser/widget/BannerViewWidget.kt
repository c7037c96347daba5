/*
 * Renders a layout view model onto a WKBorderBanner, either as a plain banner or as a "Gallery"
 * with page transformers and edge padding, and reports page selections back as a JS method call.
 * render applies the loop, scroll and orientation settings, then branches on the model type.
 * renderBanner builds one adapter and afterwards only refreshes its data, while renderGallery
 * replaces the adapter on every render and restores the previous position. Transformers are made
 * once per widget and only updated on later renders. A weakly bound listener forwards each newly
 * selected position to sendOnPageSelected2JS.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.data.CardItem
import com.cytavel.magiccube.v2.template.PageLayoutTemplate
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.banner.Banner
import com.cytavel.magiccube.widget.banner.WKBorderBanner
import com.cytavel.magiccube.widget.banner.adapter.BannerAdapter
import com.cytavel.magiccube.widget.banner.indicator.BaseIndicator
import com.cytavel.magiccube.widget.banner.indicator.Indicator
import com.cytavel.magiccube.widget.banner.listener.OnPageChangeListener
import com.cytavel.magiccube.widget.banner.transformer.AlphaPageTransformer
import com.cytavel.magiccube.widget.banner.transformer.ScaleInTransformer
import com.cytavel.magiccube.widget.banner.transformer.WKMarginPageTransformer

import java.lang.ref.WeakReference

/**
 * BannerPageLayout控件
 */

class BannerViewWidget(context: Context) : ContainerWidget(context) {

    /**
     * Shared by both render paths: renderBanner creates it lazily and then reuses it, while
     * renderGallery replaces it with a new instance on every gallery render.
     */
    internal var adapter: BannerMultipleTypesAdapter? = null

    /**
     * Each transformer is created and added to the banner only on the first render whose value
     * qualifies; later renders change the existing instance instead of adding another.
     */
    private var marginPageTransformer: WKMarginPageTransformer? = null
    private var scaleInTransformer: ScaleInTransformer? = null
    private var alphaPageTransformer: AlphaPageTransformer? = null

    /**
     * Created lazily by renderGallery and reused on later renders.
     */
    private var onPageChangedListener: OnPageChangeListenerImpl? = null

    class OnPageChangeListenerImpl : OnPageChangeListener {

        /**
         * The widget is held only weakly; once it has been collected, get() returns null and
         * selections are silently dropped.
         */
        private var weakWidget: WeakReference<BannerViewWidget>? = null

        fun bindWidget(widget: BannerViewWidget) {
            weakWidget = WeakReference(widget)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        /**
         * Starts at -1 so the first selection of any position, including 0, is forwarded; for
         * example, selections 2, 2, 3 forward only 2 and 3.
         */
        private var currentPosition = -1

        override fun onPageSelected(position: Int) {
            if (currentPosition != position && position >= 0) {
                weakWidget?.get()?.sendOnPageSelected2JS(position)
                currentPosition = position
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * Returns without doing anything when there is no template, the model is not a
     * LayoutViewModel, or onPageSelected is null or blank; otherwise it calls that method with the
     * index as its only argument.
     */
    fun sendOnPageSelected2JS(index: Int) {
        val template = this.template ?: return
        val onPageSelected = template.baseViewModel.let {
            it as? LayoutViewModel
        }?.onPageSelected ?: return
        if (onPageSelected.isNotBlank()) {
            handleJSMethodWithParams(template, onPageSelected, listOf(index))
        }
    }

    override fun initView(): ViewGroup {
        return WKBorderBanner<CardItem, BannerAdapter<CardItem, RecyclerView.ViewHolder>>(context)
    }

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)
        val pageTemplate = template as? PageLayoutTemplate
        val pageViewModel = baseViewModel as? LayoutViewModel
        // Nothing is applied unless both casts succeed and the template agrees to render.
        if (pageViewModel != null && pageTemplate != null && pageTemplate.shouldRender()) {
            view.run {
                // Unchecked cast that relies on initView having created this banner type.
                this as WKBorderBanner<CardItem, BannerAdapter<CardItem, RecyclerView.ViewHolder>>
                pageViewModel.apply {
                    // Missing settings fall back to a loop time of 5000, a scroll time of 600 and
                    // auto loop on.
                    this@run.setLoopTime(
                        loopTime?.toLong() ?: 5000L
                    )
                    this@run.setScrollTime(scrollTime ?: 600)
                    this@run.isAutoLoop(autoLoop ?: true)
                    // Only the exact value "column" gives vertical paging; null or any other value
                    // gives horizontal.
                    this@run.setOrientation(
                        if (orientation == "column") {
                            ViewPager2.ORIENTATION_VERTICAL
                        } else {
                            ViewPager2.ORIENTATION_HORIZONTAL
                        }
                    )
                }
                // Case-sensitive match: only the type "Gallery" takes the gallery path.
                val isGallery = "Gallery" == baseViewModel.type;
                if (isGallery) {
                    renderGallery(this, pageViewModel, pageTemplate)
                } else {
                    renderBanner(this, pageViewModel, pageTemplate)
                }
            }
        }
    }

    /**
     * Errors thrown while applying the gallery settings are handled by runSafely, so a bad value
     * cannot abort renderGallery.
     */
    private fun applyBannerInteraction(banner: Banner<*, *>, viewModel: LayoutViewModel, template: PageLayoutTemplate): Any? {
        return SafeUtils.runSafely {
            if ("Gallery" == viewModel.type) {
                applyGallery(banner, viewModel, template)
            }
        }
    }

    private fun applyGallery(banner: Banner<*, *>, viewModel: LayoutViewModel, template: PageLayoutTemplate) {
        // Dimension strings are converted through parseDimension; a missing value counts as 0.
        val headScale = template.evaluate(viewModel.headEdgeWidth).asString()?.let {
            ParserErrors.DisplayScale.parseDimension(it)
        } ?: 0f
        val tailScale = template.evaluate(viewModel.tailEdgeWidth).asString()?.let {
            ParserErrors.DisplayScale.parseDimension(it)
        } ?: 0f
        val pageScale = template.evaluate(viewModel.pageScale).asFloat() ?: 1f
        val pageSpacing = template.evaluate(viewModel.pageSpacing).asString()?.let {
            ParserErrors.DisplayScale.parseDimension(it)
        } ?: 0f
        val pageAlpha = template.evaluate(viewModel.pageAlpha).asFloat() ?: 1f
        // The alpha transformer is used only for values in [0, 1). At the default of 1 it is never
        // added, and an out-of-range value leaves any existing transformer at its previous alpha.
        if (pageAlpha >= 0 && pageAlpha < 1) {
            if (alphaPageTransformer == null) {
                alphaPageTransformer = AlphaPageTransformer(pageAlpha)
                banner.addPageTransformer(alphaPageTransformer!!)
            } else {
                alphaPageTransformer?.setAlphaValue(pageAlpha)
            }
        }

        if (pageScale >= 0 && pageScale < 1) {
            if (scaleInTransformer == null) {
                scaleInTransformer = ScaleInTransformer(pageScale)
                banner.addPageTransformer(scaleInTransformer!!)
            } else {
                scaleInTransformer?.setMinScale(pageScale)
            }
        }

        // Each side's padding is its edge width plus the page spacing; for example, a head of 20
        // and spacing of 8 give 28 on the head side.
        val headEdgeWidth = headScale + pageSpacing
        val tailEdgeWidth = tailScale + pageSpacing

        // Any non-zero spacing, including a negative one, enables the margin transformer.
        if (pageSpacing != 0f) {
            if (marginPageTransformer == null) {
                marginPageTransformer = WKMarginPageTransformer(
                    pageSpacing,
                    headScale,
                    tailScale,
                    viewModel.infiniteLoop ?: true,
                    viewModel.alignEndSide
                )
                banner.addPageTransformer(marginPageTransformer!!)
            } else {
                marginPageTransformer.let {
                    it?.isInfiniteLoop = viewModel.infiniteLoop ?: true
                    it?.headEdgeWidth = headScale
                    it?.pageSpacing = pageSpacing
                    it?.tailEdgeWidth = tailScale
                    it?.alignEndSide = viewModel.alignEndSide
                }
            }
        }

        // Widths are truncated by toInt (27.9 becomes 27). If both widths are 0 or less, padding
        // from an earlier render is left as it was.
        if (headEdgeWidth > 0 || tailEdgeWidth > 0) {
            banner.setRecyclerViewPaddingPublic(headEdgeWidth.toInt(), tailEdgeWidth.toInt())
        }
    }

    private fun renderBanner(
        banner: WKBorderBanner<CardItem, BannerAdapter<CardItem, RecyclerView.ViewHolder>>,
        pageViewModel: LayoutViewModel,
        pageTemplate: PageLayoutTemplate
    ): Any? {
        return SafeUtils.runSafely {
            val infiniteLoop = pageViewModel.infiniteLoop ?: true
            // The adapter is built once from the first layout. setAdapter runs only if the banner
            // holds a different adapter, so re-renders refresh data in place through setDatas.
            if (null == adapter) {
                adapter = BannerMultipleTypesAdapter(pageTemplate.bindLayout())
            }
            if (banner.adapter != adapter) {
                banner.setAdapter(adapter!!, infiniteLoop)
            }
            adapter?.bindItemTypeVMMap(pageTemplate.bindStyle())
            adapter?.bindCardContext(pageTemplate.getCardContext())
            adapter?.bindWholeData(pageTemplate.getDataSource())
            adapter?.setDatas(pageTemplate.bindLayout())
        }
    }

    private fun renderGallery(
        banner: WKBorderBanner<CardItem, BannerAdapter<CardItem, RecyclerView.ViewHolder>>,
        pageViewModel: LayoutViewModel,
        pageTemplate: PageLayoutTemplate
    ): Any? {
        return SafeUtils.runSafely {
            applyBannerInteraction(
                banner, pageViewModel, pageTemplate
            )
            // The position is read before the adapter is replaced so it can be restored
            // afterwards.
            val realPosition = banner.currentItem

            // The old adapter's observer is removed before a new adapter takes its place.
            banner.unregisterAdapterDataObserver(adapter)

            val infiniteLoop = pageViewModel.infiniteLoop ?: true
            // One listener instance is reused, rebound to this widget and passed to
            // addOnPageChangeListener on every gallery render.
            onPageChangedListener = onPageChangedListener ?: OnPageChangeListenerImpl()
            onPageChangedListener?.bindWidget(this@BannerViewWidget)
            onPageChangedListener?.let { banner.addOnPageChangeListener(it) }

            adapter = BannerMultipleTypesAdapter(pageTemplate.bindLayout())
            adapter?.bindItemTypeVMMap(pageTemplate.bindStyle())
            adapter?.bindCardContext(pageTemplate.getCardContext())
            adapter?.bindWholeData(pageTemplate.getDataSource())
            banner.setAdapter(adapter!!, infiniteLoop)

            // 还原Gallery位置
            if (realPosition > 0 && realPosition < pageTemplate.bindLayout().size && !banner.viewPager2.isFakeDragging) {
                // The position is restored only for 1 until the layout size, and not during a fake
                // drag, without animation.
                banner.setCurrentItem(realPosition, false)
            }
            // 通知当前选中页
            view.post {
                // Posted so it runs after this render finishes. Because of the listener's dedupe
                // check, a position equal to the last one forwarded is not sent again.
                onPageChangedListener?.onPageSelected(realPosition)
            }
        }
    }

    /**
     * The indicator is attached only when the view is a WKBorderBanner; otherwise the call does
     * nothing.
     */
    fun bindIndicator(indicator: BaseIndicator) {
        (view as? WKBorderBanner<*, *>)?.setIndicator((indicator as Indicator<*>), false)
    }
}
