// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.hb_layou_moment_feed_adv_ad.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.ads.library_ads_base.core.HLAdvNativeContentAdView
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.rentcar.R

val View.adTvLabel get() = findViewById<TextView>(R.id.adTvLabel)
val View.ivAdBgImage get() = findViewById<ImageView>(R.id.ivAdBgImage)
val View.ivAdClose get() = findViewById<ImageView>(R.id.ivAdClose)
val View.ivAdImage get() = findViewById<ImageView>(R.id.ivAdImage)
val View.hlMediaView get() = findViewById<HLMediaView>(R.id.hlMediaView)
val View.tvAdTitle get() = findViewById<TextView>(R.id.tvAdTitle)
val View.hlAdvNativeContainerAdView get() = findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView)
