// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_view_traveldata_v2.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.rentcar.R

val View.tvMileLabel get() = findViewById<TextView>(R.id.tvMileLabel)
val View.tvMile get() = findViewById<TextView>(R.id.tvMile)
val View.tvSecondLabel get() = findViewById<TextView>(R.id.tvSecondLabel)
val View.tvSecondValue get() = findViewById<TextView>(R.id.tvSecondValue)
val View.tvSecondUnit get() = findViewById<TextView>(R.id.tvSecondUnit)
val View.tvCorner get() = findViewById<TextView>(R.id.tvCorner)
val View.ivCornerArrow get() = findViewById<ImageView>(R.id.ivCornerArrow)
val View.ivArrow get() = findViewById<ImageView>(R.id.ivArrow)
val View.ivFestival get() = findViewById<ImageView>(R.id.ivFestival)
val View.tvSilence get() = findViewById<TextView>(R.id.tvSilence)
