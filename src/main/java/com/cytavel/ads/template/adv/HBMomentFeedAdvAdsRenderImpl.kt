/*
 * Renders the first native ad of a list into an inflated feed layout. It shows a blurred copy of
 * the ad's first image as the background, a close icon that forwards to the handler protocol, an
 * "@"-prefixed title, and either the image view or the media view depending on media type. The
 * title, image and background views are handed to the container ad view before the ad itself is
 * bound to it. getView returns this same view for the host to attach.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadUrl
import com.cytavel.imageloader.loadUrlWithStrategy
import kotlinx.android.synthetic.main.hb_layou_moment_feed_adv_ad.view.*

class HBMomentFeedAdvAdsRenderImpl : FrameLayout, IHBAdvAdsRender {

    companion object {
        //关闭icon
        private const val IMG_CLOSE = "https://resource.assets.example/login_icon_close@3x.png?x-oss-process=image/quality,q_80"
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with attachToRoot true makes the layout this FrameLayout's children, so the
        // synthetic view properties used below resolve against this view.
        LayoutInflater.from(context).inflate(R.layout.hb_layou_moment_feed_adv_ad, this, true)
    }

    override fun getView(): View {
        return this
    }

    override fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    ) {
        //只取第一条数据
        val ad = ads.getOrNull(0) ?: return

        // The label background is one lazily built drawable, reused on every render of this view.
        adTvLabel.background = adTvLabelDrawable

        val imageData: ImageData? = ad.getImages()?.getOrNull(0)
        // With a null or blank first image URL no load is issued, so the background view keeps
        // whatever it showed before.
        if (!imageData?.url.isNullOrBlank()) {
            ivAdBgImage.loadUrlWithStrategy(
                imageData?.url,
                ImageStrategy.Builder()
                    .setScale(Config.SCALE.CENTER_CROP)
                    .setBlurRadius(25)
                    .build()
            )
        }
        ivAdClose.loadUrl(IMG_CLOSE)

        // media type 3 is shown through the media view instead of the image
        if (ad.getMediaType() == 3) {
            ivAdImage.visibility = View.GONE
            hlMediaView.visibility = View.VISIBLE
        } else {
            ivAdImage.visibility = View.VISIBLE
            hlMediaView.visibility = View.GONE
        }

        ivAdClose.setOnClickListener {
            //关闭广告
            protocol.doCloseAd()
        }
        // A null title still yields "@".
        tvAdTitle.text = "@${ad.getTitle() ?: ""}"

        //绑定render
        hlAdvNativeContainerAdView.apply {
            // All views are passed to the container before setAdvNativeAd, so they are registered
            // by the time the ad is bound.
            addExtClickView(*arrayOf<View>(this@HBMomentFeedAdvAdsRenderImpl.ivAdBgImage))
            setTitleView(this@HBMomentFeedAdvAdsRenderImpl.tvAdTitle)
            setImageViews(*arrayOf(this@HBMomentFeedAdvAdsRenderImpl.ivAdImage))
            //绑定数据
            setAdvNativeAd(ad)
        }
    }

    private val adTvLabelDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The stroke is 1 dp of white, converted with getDp2px and truncated to Int, and a 0
            // corner radius keeps the corners square.
            setStroke(1.toFloat().getDp2px().toInt(), Color.parseColor("#FFFFFF"))
            cornerRadius = 0.toFloat().getDp2px()
        }
    }
}
