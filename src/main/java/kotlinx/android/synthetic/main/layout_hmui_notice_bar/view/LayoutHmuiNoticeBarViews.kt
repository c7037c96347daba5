// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.layout_hmui_notice_bar.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.rentcar.R
import com.cytavel.ui.view.ShadowCardLayout

val View.leftIv get() = findViewById<ImageView>(R.id.leftIv)
val View.rightIv get() = findViewById<ImageView>(R.id.rightIv)
val View.rightActionRl get() = findViewById<RelativeLayout>(R.id.rightActionRl)
val View.shadowRl get() = findViewById<ShadowCardLayout>(R.id.shadowRl)
val View.contentTv get() = findViewById<TextView>(R.id.contentTv)
val View.rightActionTv get() = findViewById<TextView>(R.id.rightActionTv)
