// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.hb_layou_cat_live_feed_adv_ad.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.ads.library_ads_base.core.HLAdvNativeContentAdView
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.rentcar.R

val View.adIvAudio get() = findViewById<ImageView>(R.id.adIvAudio)
val View.adIvStar get() = findViewById<ImageView>(R.id.adIvStar)
val View.adLottieStar get() = findViewById<LottieAnimationView>(R.id.adLottieStar)
val View.adTvStartCount get() = findViewById<TextView>(R.id.adTvStartCount)
val View.adTvLabel get() = findViewById<TextView>(R.id.adTvLabel)
val View.ivAdImage get() = findViewById<ImageView>(R.id.ivAdImage)
val View.hlMediaView get() = findViewById<HLMediaView>(R.id.hlMediaView)
val View.llAudioContainer get() = findViewById<LinearLayout>(R.id.llAudioContainer)
val View.tvAdContent get() = findViewById<TextView>(R.id.tvAdContent)
val View.adViewLine get() = findViewById<View>(R.id.adViewLine)
val View.viewMask get() = findViewById<View>(R.id.viewMask)
val View.ivAdClosed get() = findViewById<ImageView>(R.id.ivAdClosed)
val View.tvAdClosed get() = findViewById<TextView>(R.id.tvAdClosed)
val View.flStarContainer get() = findViewById<FrameLayout>(R.id.flStarContainer)
val View.adIvLogo get() = findViewById<ImageView>(R.id.adIvLogo)
val View.tvAdTitle get() = findViewById<TextView>(R.id.tvAdTitle)
val View.hlAdvNativeContainerAdView get() = findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView)
