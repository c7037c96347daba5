// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.ad_view_main_top_banner.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.rentcar.R

val View.textAndImgLayout get() = findViewById<LinearLayout>(R.id.textAndImgLayout)
val View.imageView get() = findViewById<ImageView>(R.id.imageView)
val View.imageLayout get() = findViewById<FrameLayout>(R.id.imageLayout)
val View.topLeftImg get() = findViewById<ImageView>(R.id.topLeftImg)
val View.topText get() = findViewById<TextView>(R.id.topText)
val View.topImgBtn get() = findViewById<ImageView>(R.id.topImgBtn)
