/*
 * Shows one native ad as a home banner, using a layout that is inflated once when the view is
 * created. doRenderAdvNativeAds takes only the first ad in the list and ignores creativeBean. It
 * styles the label, loads the close and go icons, and chooses between the static image and
 * HLMediaView by media type. It routes close clicks to protocol.doCloseAd, fills in the texts, and
 * finally gives the views and the ad to the HLAdvNativeContentAdView container.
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

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeContentAdView
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.loadUrl

class HBHomeBannerAdvAdsRenderImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IHBAdvAdsRender {

    companion object {
        private const val IMG_CLOSE =
            "https://static.example/resource/16215/ipfsGE_O0M.png?x-oss-process=image/format,webp"
        private const val IMG_GO =
            "https://static.example/resource/16215/ePeCPZ_J5i.png?x-oss-process=image/format,webp"
    }

    /**
     * Built on first use and then reused for every render of this instance: a rectangle with a 1dp
     * #D3DAE0 outline, 4dp corners and no fill.
     */
    private val adTvLabelDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(1f.dp2px.toInt(), Color.parseColor("#D3DAE0"))
            cornerRadius = 4f.dp2px
        }
    }

    init {
        // attachToRoot is true, so the layout's children sit directly under this FrameLayout and
        // every findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.hb_layou_home_banner_adv_ad, this, true)
    }

    override fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    ) {
        // An empty list returns here and leaves whatever the views already show.
        val ad = ads.getOrNull(0) ?: return
        findViewById<TextView>(R.id.adTvLabel).background = adTvLabelDrawable
        findViewById<ImageView>(R.id.ivAdClose).loadUrl(IMG_CLOSE)
        findViewById<ImageView>(R.id.ivAdGo).loadUrl(IMG_GO)
        // Media type 3 shows HLMediaView and sets the image to GONE, and any other value does the
        // reverse, so exactly one of the two is visible.
        if (ad.getMediaType() == 3) {
            findViewById<ImageView>(R.id.ivAdImage).visibility = View.GONE
            findViewById<HLMediaView>(R.id.hlMediaView).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivAdImage).visibility = View.VISIBLE
            findViewById<HLMediaView>(R.id.hlMediaView).visibility = View.GONE
        }

        // The listener is replaced on every render, so close clicks reach only the latest
        // protocol.
        findViewById<ImageView>(R.id.ivAdClose).setOnClickListener {
            protocol.doCloseAd()
        }
        // A null title or description becomes empty text, which also clears text left from an
        // earlier render.
        findViewById<TextView>(R.id.tvAdTitle).text = ad.getTitle() ?: ""
        findViewById<TextView>(R.id.tvAdContent).text = ad.getDesc() ?: ""
        // The whole banner is registered as an extra click view, along with the title and image
        // views, and setAdvNativeAd is called after them.
        findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView).run {
            addExtClickView(this@HBHomeBannerAdvAdsRenderImpl)
            setTitleView(this@HBHomeBannerAdvAdsRenderImpl.findViewById<TextView>(R.id.tvAdTitle))
            setImageViews(this@HBHomeBannerAdvAdsRenderImpl.findViewById<ImageView>(R.id.ivAdImage))
            setAdvNativeAd(ad)
        }
    }

}
