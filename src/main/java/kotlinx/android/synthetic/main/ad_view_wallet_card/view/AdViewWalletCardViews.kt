// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.ad_view_wallet_card.view

import android.view.View
import android.widget.TextView
import com.cytavel.rentcar.R

val View.adTvTitle get() = findViewById<TextView>(R.id.adTvTitle)
val View.adTvReceive get() = findViewById<TextView>(R.id.adTvReceive)
