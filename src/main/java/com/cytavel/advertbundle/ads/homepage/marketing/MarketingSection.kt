/*
 * Shows a single-item homepage card that is either a marketing ad or a default header, and reports
 * which one through the "homepage_marketing_event" event. onDataRefresh converts the module data
 * into HBMarketingAdModuleBean and passes its ad list to HBMarketingAdManager. The manager's async
 * callback and its revert callback set status and data, then call show(). onBindViewHolder applies
 * a state only when status or data differ from the last bind, which it tracks in lastStatus and
 * lastData. The views are looked up in onCreateViewHolder, so earlier binds reach null view
 * fields, and the safe calls skip those steps.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingAdModuleBean
import com.cytavel.ads.dataservice.model.HBMarketingAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingEventBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.visible
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.widget.HBMarketingAdManager
import com.cytavel.ads.widget.HBMarketingAdView
import com.cytavel.library.lego.LegoLayoutPage
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.rentcar.R

/**
 * @filename MarketingSection
 * @description 卡片部分
 */
class MarketingSection : LegoLayoutPage(), HBMarketingAdManager.MarketingCallBack {

    /**
     * Created on first use, passing a null context if there is no parent yet.
     */
    private val marketingManager: HBMarketingAdManager by lazy {
        HBMarketingAdManager(parent?.context)
    }

    private var hbAdsSourceBeans: List<HBAdSourcesBean>? = null
    private var status = DEFAULT_STATUS
    /**
     * Starts at 0, which matches neither state constant, so the first bind always applies a state.
     */
    private var lastStatus = 0
    private var headImage: Drawable? = null
    private var topColor: String? = null

    var view: View? = null
    private var marketingAdView: HBMarketingAdView? = null
    private var headImageView: ImageView? = null
    private var container: View? = null
    private var curData: HBMarketingAdSourcesBean? = null
    private var lastData: HBMarketingAdSourcesBean? = null

    /**
     * Header height in pixels, set by setDefaultImage and added to every reported viewHeight.
     */
    private var marketingHeadHeight = 0

    private fun populate() {
        // hbAdsSourceBeans is null when parsing failed. The callback always stores the image and
        // data, but it switches to the marketing state only when isAsyn is true.
        marketingManager.initData(
            hbAdsSourceBeans,
            "8a4e4b64385c49388d59f612261e126d", "c86b872ebaf7437cbd1dd5a6e5f2b975", "1b5e1478c71e4a09b777859ddef9df16",
            "96e9ce1115cb46aa9a3ebbcb909a9bb9", true, this, block = { bg, isAsyn, data ->
                headImage = bg
                curData = data
                if (isAsyn) {
                    status = MARKETING_STATUS
                    show()
                }
            })
    }

    /**
     * A null isShow counts as false, and an empty colour falls back to "008BFF". A height of 200
     * with a 180 px header is reported as 380.
     */
    private fun sendMarketingAction(isShow: Boolean?, topColor: String?, height: Int?) {
        val bundle = Bundle()
        bundle.putBoolean("withPromotion", isShow == true)
        bundle.putString("topColor", if (TextUtils.isEmpty(topColor)) "008BFF" else topColor)
        bundle.putInt("viewHeight", (height ?: 0) + marketingHeadHeight)
        sendEvent("homepage_marketing_event", bundle)
    }

    /**
     * Sets the container's height, not a margin, from dp. The cast needs the container to sit in a
     * ConstraintLayout.
     */
    private fun setBottomMargin(bottom: Float) {
        container?.let {
            var layout = it.layoutParams as ConstraintLayout.LayoutParams
            layout.height = DensityUtils.dp2px(it.context, bottom)
            it.layoutParams = layout
        }
    }

    private fun setDefaultImage() {
        val context = context ?: return

        // 60 dp plus the status bar height, so the header also covers the status bar area.
        marketingHeadHeight = DensityUtils.dp2px(context, 60f) + HBUIDisplayHelper.getStatusBarHeight(context)
        headImageView?.layoutParams?.let {
            it.height = marketingHeadHeight
        }

        headImageView?.setImageResource(R.color.color_transparent)
    }

    private fun showDefaultStatus(headImage: Drawable?, topColor: String?) {
        // Clearing curData makes this state differ from any earlier marketing data in the bind
        // check.
        curData = null
        this.headImage = headImage
        this.topColor = topColor
        status = DEFAULT_STATUS
        show()
    }

    override fun getItemCount(): Int = 1

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        if (status == lastStatus && lastData == curData) {
            return
        }

        lastStatus = status
        lastData = curData
        // The marketing state shows the ad with an 8 dp container. The default state hides the ad,
        // collapses the container and reports that there is no promotion.
        when (status) {
            MARKETING_STATUS -> {
                loge("MARKETING_STATUS", "mantianxing")
                marketingAdView?.visible()
                marketingManager.refresh(curData)
                setBottomMargin(8f)
            }
            DEFAULT_STATUS -> {
                loge("DEFAULT_STATUS", "mantianxing")
                setDefaultImage()
                marketingAdView?.gone()

                setBottomMargin(0f)
                sendMarketingAction(false, topColor, 0)
            }
        }
        // A null headImage keeps whatever the view already shows, such as the transparent colour
        // set by setDefaultImage.
        headImageView?.let {
            headImage?.let { drawable ->
                it.setImageDrawable(drawable)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The layout comes from a different module's R class than the view ids used below.
        view = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.ad_view_home_page_marketing, parent, false)
        headImageView = view?.findViewById(R.id.header_iv)
        marketingAdView = view?.findViewById(R.id.container_ad_view)
        container = view?.findViewById(R.id.container)

        marketingManager.initView(marketingAdView)
        return SimpleViewHolder(view!!)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // With no module data, the manager's data is cleared and the default header is forced.
        if (moduleData == null) {
            hbAdsSourceBeans = null
            marketingManager.clearData()
            showDefaultStatus(null, null)
            return
        }

        // Serialising moduleData and parsing it back with the token's type turns untyped data into
        // the bean. Any failure yields null, and populate then runs with a null list.
        val adsBean: HBMarketingAdModuleBean? = try {
            gs.fromJson(gs.toJson(moduleData), MarketingModuleTypeToken().type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        hbAdsSourceBeans = adsBean?.adm
        populate()
    }

    override fun onDestroy() {
        marketingManager.onDestroy()
        super.onDestroy()
    }

    override fun onMarketing(data: HBMarketingEventBean?) {
        // Forwards the manager's promotion state, adding the header height to the reported height.
        sendMarketingAction(data?.withPromotion, data?.topColor, data?.viewHeight)
    }

    override fun revert(data: HBMarketingEventBean?, headImage: Drawable?, topColor: String?) {
        // data is not used; only the image and colour carry over into the default state.
        showDefaultStatus(headImage, topColor)
    }


    companion object {
        /**
         * Both values differ from the initial lastStatus of 0.
         */
        private const val DEFAULT_STATUS = 1
        private const val MARKETING_STATUS = 2
    }
}
