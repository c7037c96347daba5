/*
 * Shows one ad banner as a one-item list page configured from module data. onDataRefresh converts
 * the module data into an AdBannerEntity, stores it and arms a one-shot rebind flag. The next
 * onBindViewHolder clears that flag, sets the view's ad unit ID, indicator colors and margins from
 * the entity, attaches listeners and starts loading. Load callbacks change visibility unless the
 * host activity is finishing, and clicks and valid exposures are reported to the engine in
 * EngineHolder. When the LEGO_OPT_BANNER_CARD switch is on, the bound view is kept so refresh can
 * reload it and onDestroy can destroy it.
 */
package com.cytavel.library.lego.helper.banner

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.LegoLayoutPage
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.banner.model.AdBannerEntity
import com.cytavel.library.lego.helper.banner.model.AdBannerObj
import com.cytavel.library.lego.helper.grid.helper.GridDimens
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.util.isEnabled
import com.cytavel.library.lego.util.logLazy
import com.cytavel.library.lego.util.parseColorSafe

/**
 * 广告卡片，广告在组件内部修改好，所有的界面操作对外透明
 */
class AdBannerCard : LegoLayoutPage() {

    /**
     * Null until a refresh supplies a bannerConfig. While it is null, getItemCount reports zero
     * items, so nothing is bound.
     */
    private var bannerEntity: AdBannerEntity? = null

    /**
     * Assigned only when the optimization switch is on. Otherwise it stays null, and refresh and
     * onDestroy do nothing with it.
     */
    private var adView: HBContainerAdView? = null
    private var containerView: View? = null
    // 仅在数据刷新后重新绑定并加载广告
    private var needsRebind = false

    override fun getItemCount(): Int {
        return if (bannerEntity != null) 1 else 0
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        logLazy {
            "Banner $key onCreateViewHolder"
        }
        val view = LayoutInflater.from(context)
            .inflate(com.cytavel.hellobikeatlas.R.layout.lego_ad_banner_card, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Every bind after the first one following a data refresh returns here. A scroll-driven
        // rebind therefore does not replace the listeners or start another load.
        if (!needsRebind) {
            return
        }
        needsRebind = false

        logLazy {
            "Banner $key onBindViewHolder position $position${bannerEntity?.bannerID}"
        }

        if (holder is VH) {
            // If the layout has no banner view, the rebind flag has already been cleared, so this
            // refresh never configures the ad.
            val bannerView = holder.adView ?: return
            if (isOptBannerEnabled()) {
                adView = bannerView
            }
            bannerView.setAdUnitId(bannerEntity?.bannerID)
            applyIndicatorConfig(bannerView)
            applyEdgeInsets(bannerView)
            bannerView.apply {
                setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                    override fun onAdLoaded() {
                        // A callback that arrives after the host activity is finishing or
                        // destroyed is ignored, so it does not change visibility on a dead screen.
                        if (isHostFinishing()) {
                            return
                        }
                        setVisibility(View.VISIBLE)
                    }
                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        if (isHostFinishing()) {
                            return
                        }
                        setVisibility(View.GONE)
                    }
                }).loadAdAndCache()
                setOnAdClickListener(object : AdClickListener {
                    override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                    }
                    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                        reportBannerClick()
                    }
                })
            }
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        // Set before parsing, so even an unparseable payload or an unchanged entity still gets one
        // more bind.
        needsRebind = true

        // Converts moduleData by writing it to JSON and reading it back as AdBannerObj. Null input
        // or any parse exception gives null, and the previous entity is kept.
        val adBannerObj = if (moduleData == null) null else try {
            gs.fromJson<AdBannerObj>(gs.toJson(moduleData), object : TypeToken<AdBannerObj>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace();
            null
        }
        if (adBannerObj == null) {
            return
        }
        val bannerConfig = adBannerObj.bannerConfig ?: return
        logLazy {
            "Banner $key${bannerEntity != bannerConfig}"
        }
        // AdBannerEntity.equals compares all four fields, so show() runs only when one of them
        // differs, for example a new bannerID.
        if (bannerEntity != bannerConfig) {
            bannerEntity = bannerConfig
            show()
        }
    }

    /**
     * 暴露埋点
     */
    private fun trackExpose() {
        val engine = EngineHolder.engine ?: return
        engine.trackExpose(
            "platform",
            pageKey,
            key
        )
    }

    /**
     * 点击埋点
     */
    private fun reportBannerClick() {
        val engine = EngineHolder.engine ?: return
        engine.trackClick(
            "platform",
            pageKey,
            "Lego_banner_click"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.onDestroy()
        adView = null
        containerView = null
        bannerEntity = null
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        trackExpose()
    }

    override fun refresh() {
        super.refresh()
        // Reloads only the view stored while the switch was on.
        adView?.loadAdAndCache()
    }

    private fun applyIndicatorConfig(view: HBContainerAdView) {
        // A result of -1 is treated as "no color." Each color is applied only if it parsed, and if
        // neither did, the view's existing indicator config is left as it is.
        val selectedColor = parseColorSafe(bannerEntity?.indicatorSelectColor, key)
        val unSelectedColor = parseColorSafe(bannerEntity?.indicatorColor, key)
        if (selectedColor == -1 && unSelectedColor == -1) {
            return
        }
        val indicatorConfig = HBContainerAdView.IndicatorConfig(view.context)
        if (selectedColor != -1) {
            indicatorConfig.selectedIndicatorColor = selectedColor
        }
        if (unSelectedColor != -1) {
            indicatorConfig.unSelectedIndicatorColor = unSelectedColor
        }
        // Every custom indicator config gets this fixed spacing.
        indicatorConfig.horizontalSpace = 4.0f
        view.indicatorConfig = indicatorConfig
    }

    private fun isOptBannerEnabled(): Boolean {
        return isEnabled("LEGO_OPT_BANNER_CARD")
    }

    private fun applyEdgeInsets(view: HBContainerAdView) {
        val layoutParams = view.layoutParams
        if (layoutParams !is ViewGroup.MarginLayoutParams) {
            return
        }

        val edgeInsets = bannerEntity?.parseEdgeInsetsMake()
        // Margins stay unchanged unless the layout params support margins and the entity yields
        // exactly four integers.
        if (edgeInsets == null || edgeInsets.size != 4) {
            return
        }

        val marginLayoutParams = (view.layoutParams as? ViewGroup.MarginLayoutParams)
        // The insets are read in top, bottom, left, right order. For "8,8,12,12", top and bottom
        // get 8 and left and right get 12, each scaled by GridDimens.scaleInt.
        marginLayoutParams?.topMargin =
            GridDimens.scaleInt(edgeInsets[0], view.context)
        marginLayoutParams?.bottomMargin =
            GridDimens.scaleInt(edgeInsets[1], view.context)
        marginLayoutParams?.leftMargin =
            GridDimens.scaleInt(edgeInsets[2], view.context)
        marginLayoutParams?.rightMargin =
            GridDimens.scaleInt(edgeInsets[3], view.context)
    }

    private fun isHostFinishing(): Boolean {
        // Returns false when the context is not an Activity, so load callbacks then always update
        // visibility.
        val activity = (context ?: true) as? Activity ?: return false
        return activity.isFinishing || activity.isDestroyed
    }
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val adView = view.findViewById<HBContainerAdView>(com.cytavel.rentcar.R.id.bannerView)
    }
}
