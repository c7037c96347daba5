// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.hb_ad_temp_video_view.view

import android.view.View
import android.widget.ImageView
import com.cytavel.ads.base.view.RatioVideoView
import com.cytavel.rentcar.R

val View.videoView get() = findViewById<RatioVideoView>(R.id.videoView)
val View.imgSoundSw get() = findViewById<ImageView>(R.id.imgSoundSw)
