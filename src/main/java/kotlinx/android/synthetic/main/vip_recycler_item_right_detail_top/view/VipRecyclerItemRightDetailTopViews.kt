// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.vip_recycler_item_right_detail_top.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.rentcar.R

val View.contentTv get() = findViewById<TextView>(R.id.contentTv)
val View.rightIv get() = findViewById<ImageView>(R.id.rightIv)
