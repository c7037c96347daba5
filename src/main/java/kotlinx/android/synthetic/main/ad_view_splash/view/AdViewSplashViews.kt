// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.ad_view_splash.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.advertbundle.splash.view.FullScreenView
import com.cytavel.rentcar.R

val View.adVideoView get() = findViewById<FullScreenView>(R.id.adVideoView)
val View.adImageView get() = findViewById<ImageView>(R.id.adImageView)
val View.videoLayout get() = findViewById<FrameLayout>(R.id.videoLayout)
val View.imgSoundSw get() = findViewById<ImageView>(R.id.imgSoundSw)
val View.logoLayout get() = findViewById<LinearLayout>(R.id.logoLayout)
