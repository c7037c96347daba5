/*
 * Builds the interactive call-to-action layer of a splash ad from the creative's open-screen
 * config and wires it to a caller callback. initInteractionSplash picks a tappable button (type 1)
 * or a configurable area (types 2 and 3, tap or upward swipe). Both builders detach the previously
 * added view, inflate a layout through a lazily cached inflater, load a Lottie animation or a
 * static image through initInteractionImage, and add the result to the container. Text parts are
 * revealed only when that load reports success through SplashConfigListener, and every interaction
 * ends in interactionFinished, which runs the caller's block only when the creative has a link.
 */
package com.cytavel.ads.widget.splash.worker

import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieDrawable
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.loge
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.utils.FileUtils
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.magiccube.utils.LottieHelper
import java.io.File
import java.io.FileInputStream
import kotlin.math.abs

class HBInteractionSplashManager {

    /**
     * Created from the first container's context and reused by both builders.
     */
    private var layoutInflater: LayoutInflater? = null
    /**
     * The view added last; initView removes it before each build, so the manager keeps at most one
     * of its views attached.
     */
    private var view: View? = null
    /**
     * Y of the last ACTION_DOWN in swipe mode, compared against the ACTION_UP position.
     */
    private var downY: Int = 0

    /**
     * Fired once the button image or Lottie composition has loaded, to reveal text that should not
     * appear over an empty background.
     */
    interface SplashConfigListener {
        fun loadSuccess()
    }

    fun initInteractionSplash(
        viewGroup: ViewGroup,
        bean: HBAdCreativeBean?,
        interactionBlock: () -> Unit
    ) {
        // Without a creative, ext or open-screen config nothing is shown; interaction types other
        // than 1, 2 and 3 are ignored as well.
        val openScreenConfig = bean?.ext?.openScreenConfig ?: return

        when (openScreenConfig.interactionType) {
            1 -> showInteractionButton(openScreenConfig, viewGroup, bean, interactionBlock)
            2, 3 ->
                showInteractionConfigArea(openScreenConfig, viewGroup, bean, interactionBlock)
        }
    }

    private fun initView() {
        view?.run {
            (parent as? ViewGroup)?.removeView(view)
        }
    }

    /**
     * Attaches a lazy click listener that routes to interactionFinished; a null view is skipped.
     */
    private fun clickSplashAdsButton(view: View?, creativeBean: HBAdCreativeBean?, block: () -> Unit) {
        view?.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                interactionFinished(creativeBean, block)
            }
        })
    }

    private fun interactionFinished(bean: HBAdCreativeBean?, block: () -> Unit) {
        // A null creative or a null or blank link drops the interaction, so block never runs for a
        // creative without a destination.
        if (bean?.link.isNullOrBlank()) return
        block()
    }

    private fun showInteractionButton(
        openScreenConfigBean: HBAdCreativeBean.OpenScreenConfigBean,
        viewGroup: ViewGroup, creativeBean: HBAdCreativeBean?,
        block: () -> Unit
    ) {
        loge("showInteractionButton")
        initView()

        var v = layoutInflater
        if (v == null) {
            v = LayoutInflater.from(viewGroup.context)
            layoutInflater = v
        }
        // Inflated before the image check below, so when that check returns, the old view has
        // already been removed and nothing replaces it.
        val view = v!!.inflate(R.layout.hb_ad_splash_config_button, viewGroup, false)
        val contentLl = view.findViewById<LinearLayout>(R.id.btnContentLl)
        val contentTv = view.findViewById<TextView>(R.id.btnContentTv)
        val lottieView = view.findViewById<SafeLottieAnimationView>(R.id.backLottieView)
        val backImageView = view.findViewById<ImageView>(R.id.backIv)
        val arrowIv = view.findViewById<ImageView>(R.id.arrowIv)

        if (TextUtils.isEmpty(openScreenConfigBean.buttonImageUrl)) {
            return
        }

        contentTv?.includeFontPadding = false
        openScreenConfigBean.buttonText?.run {
            contentTv?.text = this
        }

        // The content row is revealed only from the load callback; if the image or animation never
        // loads, only the background widgets are shown.
        initInteractionImage(
            openScreenConfigBean.buttonImageUrl,
            openScreenConfigBean.buttonImageType,
            lottieView,
            backImageView,
            object : SplashConfigListener {
                override fun loadSuccess() {
                    contentLl?.visibility = View.VISIBLE
                }
            }
        )

        // The whole inflated button is clickable, not just its text.
        view.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                interactionFinished(creativeBean, block)
            }
        })
        // The tint colours both the label text and the arrow icon; SRC_IN keeps the arrow's shape
        // and replaces its colour.
        if (openScreenConfigBean.buttonTintColor != null) {
            contentTv?.run {
                setTextColor(HBAdSplashManager.rgba2Color(openScreenConfigBean.buttonTintColor))
            }
            arrowIv?.run {
                setColorFilter(
                    HBAdSplashManager.rgba2Color(openScreenConfigBean.buttonTintColor),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }

        viewGroup.addView(view)
        this.view = view
    }

    private fun showInteractionConfigArea(
        openScreenConfigBean: HBAdCreativeBean.OpenScreenConfigBean,
        viewGroup: ViewGroup,
        creativeBean: HBAdCreativeBean?,
        block: () -> Unit
    ) {
        loge("showInteractionConfigArea")
        initView()

        var v = layoutInflater
        if (v == null) {
            v = LayoutInflater.from(viewGroup.context)
            layoutInflater = v
        }
        val view = v!!.inflate(R.layout.hb_ad_splash_interaction_config_area, viewGroup, false)
        val layout = view.findViewById<FrameLayout>(R.id.interaction_frame)
        val contentTv = view.findViewById<TextView>(R.id.interaction_content_tv)
        val lottieView = view.findViewById<SafeLottieAnimationView>(R.id.interaction_lottie_view)
        val iconIv = view.findViewById<ImageView>(R.id.interaction_icon)
        val arrowTv = view.findViewById<TextView>(R.id.interaction_arrow_tv)

        openScreenConfigBean.buttonText?.run {
            contentTv?.text = this
        }

        openScreenConfigBean.buttonBottomText?.run {
            arrowTv?.text = this
        }
        // The cast requires the arrow's layout params to be LinearLayout params; openScreenType 1
        // lifts it by 48dp, and any other type sets a zero bottom margin.
        arrowTv?.run {
            (layoutParams as LinearLayout.LayoutParams).run {
                if (openScreenConfigBean.openScreenType == 1) {
                    bottomMargin = DpUtils.dp2px(48f)
                } else {
                    bottomMargin = 0
                }
            }
        }
        // Text and arrow stay hidden until the image or animation reports that it has loaded.
        initInteractionImage(
            openScreenConfigBean.buttonImageUrl,
            openScreenConfigBean.buttonImageType,
            lottieView,
            iconIv,
            object : SplashConfigListener {
                override fun loadSuccess() {
                    contentTv?.visibility = View.VISIBLE
                    arrowTv?.visibility = View.VISIBLE
                }
            }
        )

        when (openScreenConfigBean.interactionType) {
            2 -> {
                // Tap mode: the frame, the text and the arrow each trigger the interaction.
                clickSplashAdsButton(layout, creativeBean, block)
                clickSplashAdsButton(contentTv, creativeBean, block)
                clickSplashAdsButton(arrowTv, creativeBean, block)
            }
            3 -> {
                // An upward swipe of more than 100px triggers the interaction
                view.setOnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downY = event.y.toInt()
                        }
                        MotionEvent.ACTION_UP -> {
                            val upY = event.y.toInt()
                            // Y grows downward, so a press at y=900 released at y=750 gives 150
                            // and triggers, while a release at y=850 gives 50 and does not.
                            if (downY - upY > 100) {
                                interactionFinished(creativeBean, block)
                            }
                        }
                    }
                    // Returning true consumes every touch on the view, so it also receives the
                    // ACTION_UP of the gesture it started.
                    true
                }
            }
        }

        // Unlike the button layout, this layout tints only text views.
        if (openScreenConfigBean.buttonTintColor != null) {
            contentTv?.run {
                setTextColor(HBAdSplashManager.rgba2Color(openScreenConfigBean.buttonTintColor))
            }
            arrowTv?.run {
                setTextColor(HBAdSplashManager.rgba2Color(openScreenConfigBean.buttonTintColor))
            }
        }

        viewGroup.addView(view)
        this.view = view
    }

    /**
     * Chooses the Lottie view or the image view by buttonImageType, preferring a local file named
     * after the URL's hash and falling back to the URL itself; a null URL leaves both views
     * untouched.
     */
    private fun initInteractionImage(
        buttonImageUrl: String?,
        buttonImageType: Int,
        lottieView: SafeLottieAnimationView?,
        backImageView: ImageView?,
        configListener: SplashConfigListener
    ) {
        buttonImageUrl?.let {
            loge("buttonImageUrl: $buttonImageUrl")
            // The local path comes from the absolute hash code of the URL, so the same URL maps to
            // the same file name on every call.
            val interactionSplashUrl = FileUtils.getAbsoluteFileName(abs(it.hashCode()).toString())
            // Type 2 is a Lottie animation; every other type is loaded as an image.
            if (buttonImageType == 2) {
                loge("lottie: ")
                lottieView?.run {
                    visibility = View.VISIBLE

                    if (!interactionSplashUrl.isNullOrEmpty()) {
                        try {
                            val cacheKey = LottieHelper.buildCacheKey(buttonImageUrl)
                            setAnimation(
                                FileInputStream(File(interactionSplashUrl)),
                                cacheKey
                            )
                        } catch (e: Exception) {
                            // If opening the cached file throws, for example because it does not
                            // exist yet, the animation is loaded from the URL instead.
                            setAnimationFromUrl(buttonImageUrl)
                        }
                    } else {
                        setAnimationFromUrl(buttonImageUrl)
                    }
                    repeatCount = LottieDrawable.INFINITE
                    playAnimation()

                    // Called when the composition is loaded, which reveals the text views of the
                    // calling builder.
                    addLottieOnCompositionLoadedListener {
                        configListener.loadSuccess()
                    }
                    setFailureListener {

                    }
                }
            } else {
                // For images the cached path is used when FileUtils returns one, otherwise the
                // remote URL.
                val url = if (interactionSplashUrl.isNullOrEmpty()) it else interactionSplashUrl
                backImageView?.run {
                    visibility = View.VISIBLE
                    // Only the second callback reveals the text; the first is empty.
                    ImageLoader.loadWithCallbacks(ImageRequest.fromUrl(url), this,
                        {

                        }, {
                            configListener.loadSuccess()
                        })
                }
            }
        }
    }
}
