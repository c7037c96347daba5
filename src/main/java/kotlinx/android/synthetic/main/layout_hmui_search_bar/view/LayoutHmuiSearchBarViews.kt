// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.layout_hmui_search_bar.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.rentcar.R

val View.leftIv get() = findViewById<ImageView>(R.id.leftIv)
val View.cancelTv get() = findViewById<TextView>(R.id.cancelTv)
val View.searchRl get() = findViewById<RelativeLayout>(R.id.searchRl)
val View.searchEdit get() = findViewById<EditText>(R.id.searchEdit)
val View.contentRl get() = findViewById<RelativeLayout>(R.id.contentRl)
val View.clearRl get() = findViewById<RelativeLayout>(R.id.clearRl)
