/*
 * Shows one native ad as a moment-feed item, with the same flow as the banner renderer but a
 * different layout and different texts. Only the first ad is used, and creativeBean is ignored. A
 * source icon is shown only when the ad has an icon URL. The title line joins the ad's title and
 * description, and the source line falls back to the title. Instead of the whole view, only the
 * clAdContent layout is registered with the HLAdvNativeContentAdView container as an extra click
 * area, and no title view is set.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeContentAdView
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.loadUrl

class HBMomentFeedAdvAdsNewRenderImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IHBAdvAdsRender {

    companion object {
        private const val IMG_CLOSE =
            "https://assets.example/market_3rad_close.png?x-oss-process=image/quality,q_80"
        private const val IMG_HOT =
            "https://assets.example/market_3rad_hot.png?x-oss-process=image/quality,q_80"
    }

    /**
     * #33000000 is ARGB, so this is a translucent black fill with 4dp corners and no stroke,
     * unlike the banner's outlined label.
     */
    private val adTvLabelDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.parseColor("#33000000"))
            cornerRadius = 4f.dp2px
        }
    }

    init {
        LayoutInflater.from(context).inflate(
            R.layout.hb_layou_moment_feed_adv_ad_new,
            this,
            true
        )
    }

    override fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    ) {
        val ad = ads.getOrNull(0) ?: return
        findViewById<TextView>(R.id.adTvLabel).background = adTvLabelDrawable
        val source = ad.getIconUrl()
        // A null or blank URL sets the icon to INVISIBLE rather than GONE, so it keeps its space
        // and the row does not shift.
        if (source.isNullOrBlank()) {
            findViewById<RatioImageView>(R.id.ivAdSource).visibility = View.INVISIBLE
        } else {
            findViewById<RatioImageView>(R.id.ivAdSource).visibility = View.VISIBLE
            findViewById<RatioImageView>(R.id.ivAdSource).loadUrl(source)
        }
        findViewById<ImageView>(R.id.ivAdClose).loadUrl(IMG_CLOSE)
        findViewById<ImageView>(R.id.ivAdHot).loadUrl(IMG_HOT)
        if (ad.getMediaType() == 3) {
            // Here the static image is set to INVISIBLE, not GONE, so it keeps its layout space
            // while HLMediaView is shown.
            findViewById<ImageView>(R.id.ivAdImage).visibility = View.INVISIBLE
            findViewById<HLMediaView>(R.id.hlMediaView).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivAdImage).visibility = View.VISIBLE
            findViewById<HLMediaView>(R.id.hlMediaView).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.ivAdClose).setOnClickListener {
            protocol.doCloseAd()
        }
        // Example: title "Ride" with a null description gives "@Ride " with a trailing space, and
        // if both are null the text is "@ ".
        findViewById<TextView>(R.id.tvAdTitle).text = "@${ad.getTitle() ?: ""} ${ad.getDesc() ?: ""}"
        // A non-blank ad.source wins. Otherwise the title is used, or empty text if the title is
        // null. For example, source "" with title "Ride" shows "Ride".
        findViewById<TextView>(R.id.tvAdSource).text =
            if (ad.source.isNullOrBlank()) ad.getTitle() ?: "" else ad.source
        findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView).run {
            // Only clAdContent is added as an extra click view, so the close icon's own listener
            // above stays separate.
            addExtClickView(this@HBMomentFeedAdvAdsNewRenderImpl.findViewById<ConstraintLayout>(R.id.clAdContent))
            setImageViews(this@HBMomentFeedAdvAdsNewRenderImpl.findViewById<ImageView>(R.id.ivAdImage))
            setAdvNativeAd(ad)
        }
    }
}
