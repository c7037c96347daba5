// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.ad_view_lbs.view

import android.view.View
import android.widget.ImageView
import com.cytavel.rentcar.R

val View.lbsImgView get() = findViewById<ImageView>(R.id.lbsImgView)
