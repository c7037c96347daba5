// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.ad_view_wallet_bottom_banner.view

import android.view.View
import android.widget.ImageView
import com.cytavel.rentcar.R

val View.adIvHotActImageLeft get() = findViewById<ImageView>(R.id.adIvHotActImageLeft)
val View.adIvHotActImageRight get() = findViewById<ImageView>(R.id.adIvHotActImageRight)
