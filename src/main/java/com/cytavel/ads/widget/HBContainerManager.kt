/*
 * Builds and drives the view that shows a slot's ad creatives. initView picks a grid, a horizontal
 * list or a carousel pager by slot type and wires a fresh TemplateHolderCreator into it. refreshUI
 * later pushes a new HBAdSourcesBean into whichever of the three views it is given. verifyData
 * trims creatives to those whose templateId is registered in the lazily built templateManager.
 * setClipView can add a close icon; when the icon sits outside the container, clipping is turned
 * off on the parent and a TouchDelegate widens the tap area so the icon still receives touches.
 * setCustomTemplate must run before verifyData for its id to pass the filter.
 */
package com.cytavel.ads.widget

import android.graphics.Rect
import android.view.Gravity
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.base.view.slidead.AdsRecyclerView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.platforms.HBAdLoaderManager
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.HBAdAITemplate
import com.cytavel.ads.template.HBAdCompassTemplate
import com.cytavel.ads.template.HBAdImageAndTextTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdTextTemplate
import com.cytavel.ads.template.HBDSLActivityTemplate
import com.cytavel.ads.template.HBDSLTemplate
import com.cytavel.ads.template.HBPLBannerAdTemplate
import com.cytavel.ads.template.HBPLFeedAdTemplate
import com.cytavel.ads.template.adv.HBPLAdvNativeAdTemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.template.manager.HBNativeUnifiedAdManager
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.rentcar.R

/**
 * Each initView call replaces holderCreator, so onResume and release reach only the creator built
 * most recently, while the loader, template managers and listener map are shared by every creator
 * built here.
 */
class HBContainerManager {

    /**
     * Codes compared against slotType in initView; of these, only BANNER_AD, GRID_AD and SCROLL_AD
     * are referenced in this class.
     */
    companion object {
        // 广告展示类型：
        // 1、banner广告  2、开屏广告  3、插屏广告 4、视频广告  6、浮标广告  7、轮播广告 8、九宫格广告
        // 10 卡片流  12、信息流样式  9 弹窗广告 13 小图浮窗插屏广告
        const val BANNER_AD = 1
        const val SPLASH_AD = 2
        const val INSERT_AD = 3
        const val VIDEO_AD = 4
        const val BUOY_AD = 6
        const val ROLL_BANNER_AD = 7
        const val GRID_AD = 8
        const val  DIALOG_AD = 9
        const val SCROLL_AD = 10
        const val FEED_AD = 12
        const val INSERT_BANNER_AD = 13
    }

    /**
     * Read only by refreshBanner. When true, the pager is sized from ext width and height; when
     * false, its height is stretched to MATCH_PARENT. Changed through setEnableAdsSize.
     */
    private var hasEnableAdsSize = true

    /**
     *  模版ViewHolder创建类
     */
    private var holderCreator: TemplateHolderCreator? = null
    /**
     * Shared instance that initView hands to every creator and that initThirdAdLoaderManager binds
     * to the container; onResume and release forward lifecycle to it.
     */
    private val hbAdLoaderManager = HBAdLoaderManager()
    /**
     * Keyed by templateId and filled by setCustomTemplate; each creator built in initView receives
     * this map.
     */
    private val clickListenerMap = HashMap<String, ITemplate.InsertClickListener>()


    /**
     * 全局模版管理类
     */
    private val templateManager: HBAdTemplateManager by lazy {
        // Built on first access. These keys are the ids verifyData accepts. temp_activity and
        // temp_multi_click register the same class.
        HBAdTemplateManager().apply {
            registerTemplate("temp_text", HBAdTextTemplate::class.java)
            registerTemplate("temp_img_text", HBAdImageAndTextTemplate::class.java)
            registerTemplate("temp_gif_json", HBAdLottieAnimationTemplate::class.java)
            registerTemplate("temp_compass", HBAdCompassTemplate::class.java)
            registerTemplate("temp_ai", HBAdAITemplate::class.java)
            // 动态模版
            registerTemplate("temp_style", HBDSLTemplate::class.java)
            // process 模版 & 活动模版
            registerTemplate("temp_activity", HBDSLActivityTemplate::class.java)
            // 多点击模版
            registerTemplate("temp_multi_click", HBDSLActivityTemplate::class.java)
            // Banner广告模版
            registerTemplate("_temp_banner_ad_", HBPLBannerAdTemplate::class.java)
            // Feed广告模版
            registerTemplate("_temp_feed_ad_", HBPLFeedAdTemplate::class.java)
            // 原生广告模版
            registerTemplate("temp_native_unified", HBPLAdvNativeAdTemplate::class.java)
        }
    }

    /**
     * 原生广告管理类
     */
    private val hbNativeUnifiedAdManager: HBNativeUnifiedAdManager by lazy {
        // Its renderMap decides whether a temp_native_unified creative survives verifyData.
        HBNativeUnifiedAdManager()
    }

    /**
     * Builds the close icon, sized by clipConfig and placed by its gravity. The main-axis margin
     * is mainShaftMargin when the icon sits inside the container. Otherwise it is the negative of
     * mainShaftMargin plus the icon size, which pushes the icon past the edge. Example: gravity
     * TOP, height 40, mainShaftMargin 8, outside placement gives topMargin -48.
     */
    private fun getCloseView(
        baseAdView: BaseAdView,
        data: HBAdCreativeBean,
        view: View?,
        clipConfig: HBContainerAdView.ClipConfig
    ): ImageView {
        val closeView =
            ImageView(baseAdView.context).apply {
                setImageResource(clipConfig.closeResource)
            }
        val layoutParams =
            FrameLayout.LayoutParams(
                clipConfig.width,
                clipConfig.height
            )
        // Set first so the Hor or Ver helper can either OR a centering flag into it or leave it
        // alone and add a side margin.
        layoutParams.gravity = clipConfig.gravity
        // START shares LEFT's leftMargin and END shares RIGHT's rightMargin. A gravity outside
        // these six keeps the raw gravity and sets no margins.
        when (clipConfig.gravity) {
            Gravity.TOP -> {
                setCloseViewGravityHor(layoutParams, clipConfig)
                layoutParams.topMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    mainShaftCloseMarginHeight(clipConfig) * -1
                }
            }
            Gravity.BOTTOM -> {
                setCloseViewGravityHor(layoutParams, clipConfig)
                layoutParams.bottomMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    mainShaftCloseMarginHeight(clipConfig) * -1
                }
            }

            Gravity.LEFT -> {
                setCloseViewGravityVer(layoutParams, clipConfig)
                layoutParams.leftMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    mainShaftCloseMarginWidth(clipConfig) * -1
                }
            }

            Gravity.RIGHT -> {
                setCloseViewGravityVer(layoutParams, clipConfig)
                layoutParams.rightMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    mainShaftCloseMarginWidth(clipConfig) * -1
                }
            }

            Gravity.START -> {
                setCloseViewGravityVer(layoutParams, clipConfig)
                layoutParams.leftMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    mainShaftCloseMarginWidth(clipConfig) * -1
                }
            }

            Gravity.END -> {
                setCloseViewGravityVer(layoutParams, clipConfig)
                layoutParams.rightMargin = if (clipConfig.isIconInternalContainer) {
                    clipConfig.mainShaftMargin
                } else {
                    mainShaftCloseMarginWidth(clipConfig) * -1
                }
            }
        }
        closeView.layoutParams = layoutParams
        // A click acts only when view is a grid, list or pager whose holderCreator is a
        // TemplateHolderCreator. The lambda passed to the feedback handler hides the whole
        // container. For any other view, including null, the click does nothing.
        closeView.setOnClickListener {
            when (view) {
                is GridLayoutView -> {
                    (view.holderCreator as? TemplateHolderCreator)?.setContainerFeedBackItemClick(
                        closeView.context,
                        data,
                        view
                    ) {
                        hideContainer(baseAdView)
                    } ?: return@setOnClickListener
                }
                is AdsRecyclerView -> {
                    (view.holderCreator as? TemplateHolderCreator)?.setContainerFeedBackItemClick(
                        closeView.context,
                        data,
                        view
                    ) {
                        hideContainer(baseAdView)
                    } ?: return@setOnClickListener
                }
                is BannerViewPager -> {
                    (view.holderCreator as? TemplateHolderCreator)?.setContainerFeedBackItemClick(
                        closeView.context,
                        data,
                        view
                    ) {
                        hideContainer(baseAdView)
                    } ?: return@setOnClickListener
                }
            }
        }
        return closeView
    }

    /**
     * Runs posted on the UI thread. The parent's TouchDelegate is swapped for one over an empty
     * Rect, so the enlarged hit area from setClipChildrenFalse stops forwarding taps. The
     * container's children are then removed and gone is called on it.
     */
    private fun hideContainer(baseAdView: BaseAdView) {
        baseAdView.post {
            val rect = Rect()
            rect.setEmpty()
            // setEmpty leaves all four edges at zero, so this delegate's area contains no point.
            val tempDelegate = TouchDelegate(rect, baseAdView)
            (baseAdView.parent as? ViewGroup)?.touchDelegate = tempDelegate

            baseAdView.removeAllViews()
            baseAdView.gone()
        }
    }

    /**
     * Vertical distance the icon sticks out. It is used both for the negative margin and for
     * growing the hit rect, which keeps the drawn icon and its tap area aligned.
     */
    private fun mainShaftCloseMarginHeight(clipConfig: HBContainerAdView.ClipConfig): Int {
        return clipConfig.mainShaftMargin + clipConfig.height
    }

    /**
     * Horizontal counterpart: with width 40 and mainShaftMargin 8 the icon extends 48 pixels past
     * the side edge.
     */
    private fun mainShaftCloseMarginWidth(clipConfig: HBContainerAdView.ClipConfig): Int {
        return clipConfig.mainShaftMargin + clipConfig.width
    }

    /**
     * Applies carousel timing, autoplay and sizing only when ext is present. Pages are set and
     * turning starts only when data is present. A null ext therefore keeps earlier settings, and a
     * null list leaves the current pages in place.
     */
    private fun refreshBanner(
        bannerViewPager: BannerViewPager,
        data: List<HBAdCreativeBean>?,
        ext: HBAdSourcesBean.AdSourcesExtBean?
    ) {
        if (ext != null) {
            bannerViewPager.setAutoTurningTime(ext.carouselTime)
            bannerViewPager.setAutoPlay(ext.autoCarousel)

            // With sizing on, the item ratio comes from ext width and height.
            if (hasEnableAdsSize) {
                bannerViewPager.setItemRatio(
                    ext.width,
                    ext.height
                )
            } else {
                // 不使用adSize计算banner的高度时，高度撑满
                bannerViewPager.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        if (data != null) {
            bannerViewPager.setPages(data)
            bannerViewPager.startTurning()
        }
    }

    /**
     * Applies span count, spacing and cell ratio from ext when present. Unlike refreshBanner,
     * setData runs even when the list is null.
     */
    private fun refreshGridLayout(
        gridView: GridLayoutView,
        data: List<HBAdCreativeBean>?,
        ext: HBAdSourcesBean.AdSourcesExtBean?
    ) {
        ext?.let {
            gridView.setSpanCount(it.lineCount)
            // Each spacing value is half the configured margin, converted from dp. For example,
            // horizontalMargin 16 becomes getDp2px(8).
            gridView.setHorizontalSpacing(getDp2px(it.horizontalMargin / 2))
            gridView.setVerticalSpacing(getDp2px(it.verticalMargin / 2))
            gridView.setItemRatio(it.gridWidth, it.gridHeight)

        }
        gridView.setData(data)
    }

    /**
     * Container ratio, item ratio and horizontal margin come from ext through chained setters. The
     * margin is passed without halving, unlike the grid. setData runs even for a null list.
     */
    private fun refreshRecyclerView(
        recyclerView: AdsRecyclerView,
        data: List<HBAdCreativeBean>?,
        ext: HBAdSourcesBean.AdSourcesExtBean?
    ) {
        ext?.let {
            recyclerView
                .setContainerRatio(it.width, it.height)
                .setItemRatio(it.gridWidth, it.gridHeight)
                .setHorizontalMargin(it.horizontalMargin)
        }

        recyclerView.setData(data)
    }

    /**
     * Lets an outside close icon be drawn and tapped. Clipping is turned off on the direct parent.
     * Then, in a posted block, the container's hit rect is grown on the gravity side by the icon's
     * protrusion and installed as the parent's TouchDelegate. Example: hit rect left 100, gravity
     * LEFT, width 40, mainShaftMargin 8 gives a new left of 52.
     */
    private fun setClipChildrenFalse(
        baseAdView: BaseAdView,
        clipConfig: HBContainerAdView.ClipConfig
    ) {
        val viewGroup = baseAdView.parent
        if (viewGroup != null && viewGroup is ViewGroup) {
            viewGroup.clipChildren = false
            viewGroup.clipToPadding = false
        }

        // Posted so that getHitRect runs later on the UI thread rather than during setup.
        baseAdView.post {
            val rect = Rect()
            baseAdView.getHitRect(rect)
            // The same six gravities as getCloseView. Any other gravity leaves the rect at the
            // view's own hit bounds.
            when (clipConfig.gravity) {
                Gravity.LEFT -> {
                    rect.left -= mainShaftCloseMarginWidth(clipConfig)
                }
                Gravity.START -> {
                    rect.left -= mainShaftCloseMarginWidth(clipConfig)
                }
                Gravity.RIGHT -> {
                    rect.right += mainShaftCloseMarginWidth(clipConfig)
                }
                Gravity.END -> {
                    rect.right += mainShaftCloseMarginWidth(clipConfig)
                }
                Gravity.TOP -> {
                    rect.top -= mainShaftCloseMarginHeight(clipConfig)
                }
                Gravity.BOTTOM -> {
                    rect.bottom += mainShaftCloseMarginHeight(clipConfig)
                }
            }
            // A parent holds a single TouchDelegate, so this replaces any earlier one.
            // hideContainer later swaps it for an empty one.
            val tempDelegate = ClipViewTouchDelegate(rect, baseAdView)
            baseAdView.isClickable = true
            (baseAdView.parent as? ViewGroup)?.touchDelegate = tempDelegate
        }
    }

    /**
     * Used for TOP and BOTTOM icons. With sideCenter set, CENTER_HORIZONTAL is ORed into the
     * gravity. Otherwise the icon is offset from the left by sideShaftMargin.
     */
    private fun setCloseViewGravityHor(
        layoutParams: FrameLayout.LayoutParams,
        containerConfig: HBContainerAdView.ClipConfig
    ) {
        if (containerConfig.sideCenter) {
            layoutParams.gravity = containerConfig.gravity or Gravity.CENTER_HORIZONTAL
        } else {
            layoutParams.leftMargin = containerConfig.sideShaftMargin
        }

    }

    /**
     * Used for side icons. With sideCenter set, CENTER_VERTICAL is ORed into the gravity.
     * Otherwise the icon is offset from the top by sideShaftMargin.
     */
    private fun setCloseViewGravityVer(
        layoutParams: FrameLayout.LayoutParams,
        containerConfig: HBContainerAdView.ClipConfig
    ) {
        if (containerConfig.sideCenter) {
            layoutParams.gravity = containerConfig.gravity or Gravity.CENTER_VERTICAL
        } else {
            layoutParams.topMargin = containerConfig.sideShaftMargin
        }
    }

    /**
     * Exposes the same loader instance that the creators and the container tracker use.
     */
    fun getThirdAdLoaderManager(): HBAdLoaderManager {
        return hbAdLoaderManager
    }

    fun hasEnableAdsSize(): Boolean {
        return hasEnableAdsSize
    }

    /**
     * 第三方平台初始化加载
     */
    fun initThirdAdLoaderManager(baseAdView: BaseAdView, hbAdSourcesBean: HBAdSourcesBean) {
        // The loader is initialised from the sources before bindTracker attaches the container
        // view to it.
        hbAdLoaderManager.initLoader(baseAdView.context, hbAdSourcesBean)
        hbAdLoaderManager.bindTracker(baseAdView)
    }

    /**
     * Creates a new TemplateHolderCreator wired to the shared managers, the listener map and
     * baseAdView's callbacks, and stores it in holderCreator. It then returns the container chosen
     * by slotType. Each container forwards clicks to onAdClicked, and page or item exposure to
     * onAdExposed, with the item index.
     */
    fun initView(baseAdView: BaseAdView, slotType: Int? = BANNER_AD): View {

        // Only HBContainerAdView carries indicator settings. For any other BaseAdView, the pager
        // falls back to the fixed default indicator below.
        val containerConfig: HBContainerAdView.IndicatorConfig? =
            if (baseAdView is HBContainerAdView) {
                baseAdView.indicatorConfig
            } else {
                null
            }
        val creator = TemplateHolderCreator(templateManager).apply {
            // 原生模版管理器
            setNativeUnifiedAdManager(hbNativeUnifiedAdManager)
            // 第三方sdk模版的容器处理
            bindHBAdLoaderManager(hbAdLoaderManager)
            setITracker(baseAdView)
            setAdSourceBean(baseAdView.getAdSourceBean())
            // 设置点击模版不同的监听
            setTemplateClickListenerMap(clickListenerMap)
            setOnTemplateDataChangedListener(baseAdView)
            setOnTemplateLoadListener(baseAdView)
            // 活动模版交互回调
            setOnTemplateInteractiveListener(baseAdView)
        }
        holderCreator = creator

        // GRID_AD and SCROLL_AD get their own views; null and every other code fall through to the
        // banner pager.
        return if (slotType != null && slotType == GRID_AD) {
            GridLayoutView(baseAdView.context).apply {
                setParentContainer(baseAdView)
                setAdSourceBean(baseAdView.getAdSourceBean())
                setHolderCreator(creator)
                // Initial spacing; refreshGridLayout replaces it when ext is present.
                setHorizontalSpacing(getDp2px(8))
                setVerticalSpacing(getDp2px(4))

                setOnGridLayoutViewListener(object : GridLayoutView.OnGridLayoutViewListener {
                    override fun onCellClick(view: View, index: Int, url: Any?) {
                        baseAdView.onAdClicked(view, index, url)
                    }

                    override fun onPageSelected(position: Int) {
                        baseAdView.onAdExposed(false, position)
                    }
                })
            }
        } else if (slotType != null && slotType == SCROLL_AD) {
            AdsRecyclerView(baseAdView.context).apply {
                parentContainer = baseAdView
                setAdSourceBean(baseAdView.getAdSourceBean())
                setHolderCreator(creator)
                //左右内间距处理
                clipChildren = false
                // With clipToPadding off, items scroll through the side padding instead of being
                // cut off at it.
                clipToPadding = false

                // Inner paddings are truncated to Int. A value of zero or less keeps the list's
                // existing padding on that side. Example: 12.7 becomes 12, while -3 leaves the
                // current padding unchanged.
                val paddingLeft = baseAdView.getInnerPaddingLeft().toInt()
                val paddingRight = baseAdView.getInnerPaddingRight().toInt()
                setPadding(
                    if (paddingLeft <= 0) getPaddingLeft() else paddingLeft,
                    paddingTop,
                    if (paddingRight <= 0) getPaddingRight() else paddingRight,
                    paddingBottom
                )

                setOnItemClickListener(object : AdsRecyclerView.OnItemClickListener {
                    override fun onItemClick(view: View, index: Int, url: Any?) {
                        baseAdView.onAdClicked(view, index, url)
                    }
                })
                setOnItemShowListener(object : AdsRecyclerView.OnItemShowListener {
                    override fun onItemShow(position: Int) {
                        baseAdView.onAdExposed(false, position)
                    }
                })
            }
        } else {
            // The pager label lets the indicator's apply block call the pager's own
            // setIndicatorVisible.
            BannerViewPager(baseAdView.context).apply pager@{
                parentContainer = baseAdView
                setAdSourceBean(baseAdView.getAdSourceBean())
                setHolderCreator(creator)
                setIndicator(
                    IndicatorView(context).apply {
                        if (null != containerConfig) {
                            setIndicatorColor(containerConfig.unSelectedIndicatorColor)
                                .setIndicatorSelectorColor(containerConfig.selectedIndicatorColor)
                                .setIndicatorStyle(0)
                                .setBottomMargin(containerConfig.bottomMargin)
                                .setIndicatorSpacing(containerConfig.horizontalSpace)
                            // Circle type uses radius 2.5 and ratio 1. Any other type uses radius
                            // 1.2 and ratio 8, the same values as the default branch.
                            if (containerConfig.type == HBContainerAdView.IndicatorType.TYPE_CIRCLE) {
                                setIndicatorRadius(2.5f)
                                    .setIndicatorRatio(1f)
                            } else {
                                setIndicatorRadius(1.2f)
                                    .setIndicatorRatio(8f)
                            }

                            // Only hiding is applied here; a visible setting leaves the pager's
                            // indicator visibility as it was.
                            if (!containerConfig.indicatorVisible) {
                                this@pager.setIndicatorVisible(containerConfig.indicatorVisible)
                            }
                        } else {
                            setIndicatorColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.hb_ad_color_10a_12161a
                                )
                            )
                                .setIndicatorSelectorColor(-0x1)
                                .setIndicatorStyle(0)
                                .setIndicatorRadius(1.2f)
                                .setIndicatorRatio(8f)
                        }
                    }
                )

                setBannerPageChangeListener(object : BannerViewPager.OnBannerPageChangeListener {
                    override fun onCellClick(view: View, index: Int, url: Any?) {
                        baseAdView.onAdClicked(view, index, url)
                    }

                    override fun onPageSelected(position: Int, extra: Map<String, String>?) {
                        baseAdView.onAdExposed(false, position, extra)
                    }
                })
            }
        }
    }


    /**
     * Returns true only if every one of these holds: clipConfig is given, the sources have an ext
     * with openFeedback, there is exactly one creative, that creative has no thirdPartner, its own
     * ext has openFeedback true, and ext.feedbackTypes is null or empty. Every other path returns
     * false.
     */
    fun isShowContainerFeedback(
        adSourcesBean: HBAdSourcesBean?,
        clipConfig: HBContainerAdView.ClipConfig?
    ): Boolean {
        if (clipConfig == null) return false

        if (adSourcesBean != null) {
            val ext = adSourcesBean.ext
            if (ext != null) {
                // 外层容器需要为非空的配置项容器
                if (adSourcesBean.creative.isNullOrEmpty()) return false
                // 这个地方不支持多源的组合创意，大于1的需要清除
                if (adSourcesBean.creative!!.size > 1) return false

                // The two checks above leave exactly one element here.
                val hbAdCreativeBean = adSourcesBean.creative!![0]
                // 第一层容器为允许
                if (ext.openFeedback) {
                    // 第二层平台三方不支持的情况
                    if (hbAdCreativeBean.thirdPartner.isNullOrBlank()) {
                        // 第三层单个创意
                        val creativeExt = hbAdCreativeBean.ext
                        if (creativeExt?.openFeedback == true) {

                            // 第四层反馈类型
                            if (!ext.feedbackTypes.isNullOrEmpty()) return false

                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun onResume() {
        // Reaches the creator only once initView has set it.
        holderCreator?.onResume()
        hbAdLoaderManager.onResume()
    }

    /**
     * 刷新挂件的规格
     */
    fun refreshUI(view: View, adSourcesBean: HBAdSourcesBean?) {

        // Gives the new sources to both the container and its creator before resizing, so both
        // read the same bean. Any view that is not a grid or list is cast to BannerViewPager in
        // the else branch, so it must be one.
        when (view) {
            is GridLayoutView -> {
                view.setAdSourceBean(adSourcesBean)
                (view.holderCreator as? TemplateHolderCreator)?.setAdSourceBean(
                    adSourcesBean
                )
                refreshGridLayout(
                    view,
                    adSourcesBean?.creative,
                    adSourcesBean?.ext
                )
            }
            is AdsRecyclerView -> {
                view.setAdSourceBean(adSourcesBean)
                (view.holderCreator as? TemplateHolderCreator)?.setAdSourceBean(
                    adSourcesBean
                )
                refreshRecyclerView(
                    view,
                    adSourcesBean?.creative,
                    adSourcesBean?.ext
                )
            }
            else -> {
                // 正常弹窗轮播创意的更新规格
                (view as BannerViewPager).setAdSourceBean(adSourcesBean)
                (view.holderCreator as? TemplateHolderCreator)?.setAdSourceBean(
                    adSourcesBean
                )
                refreshBanner(
                    view,
                    adSourcesBean?.creative,
                    adSourcesBean?.ext,
                )
            }
        }
    }


    /**
     * Releases the latest creator, if any, and the shared loader.
     */
    fun release() {
        holderCreator?.release()
        hbAdLoaderManager.release()
    }

    /**
     * Adds the close icon only when isShowContainerFeedback passes, and that check is what makes
     * the non-null assertions below hold. For an outside icon, it then widens clipping and the
     * touch area. baseAdView should already have a parent; otherwise those steps find none and
     * change nothing.
     */
    fun setClipView(
        baseAdView: BaseAdView,
        adSourcesBean: HBAdSourcesBean?,
        containerView: View?,
        clipConfig: HBContainerAdView.ClipConfig?
    ) {
        // 没有三方创意  并且开启了反馈
        if (isShowContainerFeedback(adSourcesBean, clipConfig)) {
            val creativeData = adSourcesBean!!.creative!!
            val hbAdCreativeBean = creativeData[0]
            baseAdView.addView(getCloseView(baseAdView, hbAdCreativeBean, containerView, clipConfig!!))

            if (!clipConfig.isIconInternalContainer) {
                //  先设置事件透传
                setClipChildrenFalse(baseAdView, clipConfig)

            }
        }
    }

    /**
     * 自定义模版
     *
     * 通过调用这个方法注册自定义的模版
     *
     * @param templateId 模版的标示
     * @param templateClickListener 模版的点击回调,如果使用系统默认的点击回调，可以不用使用
     */
    fun setCustomTemplate(
        templateId: String,
        template: Class<*>,
        templateClickListener: ITemplate.InsertClickListener? = null
    ) {

        // The template class is registered right away, so later verifyData calls accept
        // templateId. The listener entry is replaced only when a listener is given, so an earlier
        // listener for the same id otherwise stays.
        templateManager
            .registerTemplate(templateId, template)

        if (templateClickListener != null) {
            clickListenerMap[templateId] = templateClickListener
        }
    }

    /**
     * enable 设置正常的规格
     * 关闭时banner不按adSize规格计算高度
     */
    fun setEnableAdsSize(hasEnable:Boolean){
        // Read only by refreshBanner, so the new value applies on the next refreshUI of a banner
        // pager.
        hasEnableAdsSize=hasEnable
    }

    /**
     * Reports code 1 when the creative list is null or empty, or when no template is registered.
     * Reports code 3 when no creative has a registered templateId, or when every remaining
     * creative is a temp_native_unified whose usageScenario has no renderer. Otherwise it calls
     * success with the same bean. Example: ids temp_text, an unregistered id, and
     * temp_native_unified without a renderer leave only temp_text.
     */
    fun verifyData(
        adSourcesBean: HBAdSourcesBean,
        success: (data: HBAdSourcesBean) -> Unit,
        error: ((code: Int, error: String?) -> Unit)?
    ) {
        if (!adSourcesBean.creative.isNullOrEmpty() && templateManager.templateMap.isNotEmpty()) {
            val availableCreative = adSourcesBean.creative?.filter {
                templateManager.templateMap.keys.contains(
                    it.templateId
                )
            }

            if (availableCreative.isNullOrEmpty()) {
                error?.invoke(3, "模版不匹配！")
            } else {
                val creatives = availableCreative.filter {

                    // Native creatives pass only if renderMap holds a renderer for their
                    // usageScenario; every other registered template passes.
                    if (it.templateId == "temp_native_unified") {
                        val advertName = it.modeSegment?.ext?.usageScenario
                        hbNativeUnifiedAdManager.renderMap.containsKey(advertName)
                    } else {
                        true
                    }
                }
                if (creatives.isEmpty()) {
                    error?.invoke(3, "模版不匹配！")
                } else {
                    // Replaces the caller's creative list in place, so later readers such as
                    // refreshUI and setClipView see only the kept creatives.
                    adSourcesBean.creative = creatives
                    success.invoke(adSourcesBean)
                }
            }
        } else {
            error?.invoke(1, "创意列表为空！")
        }
    }

}
