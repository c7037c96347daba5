/*
 * Renders the first ad of a list into this inflated layout and wires its controls. The ad's media
 * type decides whether the static image or the media view with audio controls is shown. Three
 * lazily built drawables style the mask, the label and the audio row. The like state is kept in a
 * field on this view, while the mute state is read from and written to the native ad itself. At
 * the end, the title, description, image and logo views are handed with the ad to the container
 * view, and getView exposes this view to callers.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadUrl
import kotlinx.android.synthetic.main.hb_layou_cat_live_feed_adv_ad.view.*

/**
 * 猫狗直播 信息流
 */
class HBCatLiveFeedAdvAdsRenderImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IHBAdvAdsRender {

    init {
        // Passing this with attachToRoot true makes the layout's views children of this
        // FrameLayout, which the synthetic view accessors used in doRenderAdvNativeAds depend on.
        LayoutInflater.from(context).inflate(R.layout.hb_layou_cat_live_feed_adv_ad, this, true)
    }

    companion object {
        private const val IMG_CLOSE =
            "https://cdn.example/resource/16215/8MVwR-bavb.png?x-oss-process=image/format,webp"
        private const val IMG_UNSTAR =
            "https://cdn.example/resource/16215/5Rw38_pet_live_like@2x.png?x-oss-process=image/quality,q_80"
        private const val LOTTIE_STAR =
            "https://cdn.example/resource/16215/eyTUO_like2.json"
        private const val IMG_MUTED =
            "https://cdn.example/resource/16215/85S5U_Group%201312322196.png?x-oss-process=image/format,webp"
        private const val IMG_UNMUTED =
            "https://cdn.example/resource/16215/OnN6C_Group%201312322195.png?x-oss-process=image/format,webp"
    }

    // Built on first use and then reused, so repeated renders on the same view share one two-stop
    // vertical gradient for the mask.
    private val viewMaskDrawable: GradientDrawable by lazy {
        GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.parseColor("#03000000"), Color.parseColor("#66000000"))
        )
    }

    // Outline-only rectangle with a 1dp stroke and 3dp corners, with no fill, set as the label
    // background.
    private val adTvLabelDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(1f.dp2px.toInt(), Color.parseColor("#99ffffff"))
            setCornerRadius(3f.dp2px)
        }
    }

    // Filled rectangle with 15dp corners used behind the audio container.
    private val llAudioBgDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.parseColor("#33ffffff"))
            setCornerRadius(15f.dp2px)
        }
    }

    // Per-instance like flag; doRenderAdvNativeAds never resets it, so a reused view shows the
    // previous liked state.
    private var hasStar = false

    // Reads the ad's current mute flag, so calling it right after setPlayMuted shows the updated
    // icon.
    private fun changeMutedStatue(nativeAd: HLAdvNativeAd) {
        if (nativeAd.hasPlayMuted()) {
            adIvAudio.loadUrl(IMG_MUTED)
        } else {
            adIvAudio.loadUrl(IMG_UNMUTED)
        }
    }

    // The parameter shadows the field, and callers pass the field; anim is true only from a tap,
    // so the initial render never replays the animation.
    private fun checkStarStatus(anim: Boolean, hasStar: Boolean) {
        if (hasStar) {
            adIvStar.visibility = View.GONE
            adLottieStar.visibility = View.VISIBLE
            if (anim) adLottieStar.playAnimation()
            adTvStartCount.text = "取消"
        } else {
            adIvStar.visibility = View.VISIBLE
            adLottieStar.visibility = View.GONE
            adTvStartCount.text = "点赞"
        }
    }

    override fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    ) {
        // Only the first ad is used: an empty list leaves the view unchanged, and any further ads
        // are ignored.
        ads.getOrNull(0)?.also { nativeAd ->
            adTvLabel.background = adTvLabelDrawable
            when (nativeAd.getMediaType()) {
                // For media type 3 the description sits 29dp above the bottom to clear the audio
                // row; every other type hides that row and uses 14dp.
                3 -> {
                    ivAdImage.visibility = View.GONE
                    hlMediaView.visibility = View.VISIBLE
                    llAudioContainer.visibility = View.VISIBLE
                    (tvAdContent.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        bottomMargin = 29f.dp2px.toInt()
                    }
                    // When the ad brings its own mute button, the local icon and divider are
                    // hidden so that two controls do not appear.
                    if (nativeAd.hasBuiltinVideoMuteButton()) {
                        adIvAudio.visibility = View.GONE
                        adViewLine.visibility = View.GONE
                    } else {
                        adIvAudio.visibility = View.VISIBLE
                        adViewLine.visibility = View.VISIBLE
                        changeMutedStatue(nativeAd)
                        // This flips the ad's mute state and refreshes the icon; for example,
                        // muted true leads to setPlayMuted(false) and then the unmuted image.
                        adIvAudio.setOnClickListener {
                            val muted = !nativeAd.hasPlayMuted()
                            nativeAd.setPlayMuted(muted)
                            changeMutedStatue(nativeAd)
                        }
                    }
                }
                else -> {
                    ivAdImage.visibility = View.VISIBLE
                    hlMediaView.visibility = View.GONE
                    llAudioContainer.visibility = View.GONE
                    (tvAdContent.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        bottomMargin = 14f.dp2px.toInt()
                    }
                }
            }
            viewMask.background = viewMaskDrawable
            llAudioContainer.background = llAudioBgDrawable
            ivAdClosed.loadUrl(IMG_CLOSE)
            adIvStar.loadUrl(IMG_UNSTAR)
            // A repeat count of 0 makes each tap play the like animation once.
            adLottieStar.repeatCount = 0
            adLottieStar.setAnimationFromUrl(LOTTIE_STAR)

            checkStarStatus(false, hasStar)
            // Both close views route to the same protocol callback.
            ivAdClosed.setOnClickListener {
                protocol.doCloseAd()
            }
            tvAdClosed.setOnClickListener {
                protocol.doCloseAd()
            }
            // Each tap flips the flag; the animation plays only when the flag becomes true,
            // because checkStarStatus plays it only in that branch.
            flStarContainer.setOnClickListener {
                hasStar = !hasStar
                checkStarStatus(true, hasStar)
            }

            val iconUrl = nativeAd.getIconUrl()
            // A null or blank icon URL hides the logo instead of loading it.
            if (iconUrl.isNullOrBlank()) {
                adIvLogo.visibility = View.GONE
            } else {
                adIvLogo.visibility = View.VISIBLE
                // The success and failure callbacks are empty, so a failed load only leaves the
                // logo view blank.
                ImageLoader.loadWithCallbacks(
                    ImageRequest.Builder2(
                        iconUrl,
                        ImageStrategy.Builder().build()
                    ).build(), adIvLogo, {}, {}
                )
            }
            // A null title still renders as a lone "@".
            tvAdTitle.text = "@${nativeAd.getTitle()?.trim() ?: ""}"
            tvAdContent.text = (nativeAd.getDesc()?.trim() ?: "")
            // The views are registered with the container first, and setAdvNativeAd is called
            // after them.
            hlAdvNativeContainerAdView.apply {
                addExtClickView(adIvLogo)
                setDescView(tvAdContent)
                setTitleView(tvAdTitle)
                setImageViews(ivAdImage)
                setAdvNativeAd(nativeAd)
            }
        }
    }

    // The renderer itself is the view that callers attach.
    override fun getView(): View {
        return this@HBCatLiveFeedAdvAdsRenderImpl
    }
}
