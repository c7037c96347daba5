// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.poi_activity_map

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.rentcar.R

val Activity.tvMapSelect get() = findViewById<TextView>(R.id.tvMapSelect)
val Activity.etCurCity get() = findViewById<EditText>(R.id.etCurCity)
val Activity.etPoiSearch get() = findViewById<EditText>(R.id.etPoiSearch)
val Activity.tvAddress get() = findViewById<TextView>(R.id.tvAddress)
val Activity.tvConfirm get() = findViewById<TextView>(R.id.tvConfirm)
val Activity.ivBack get() = findViewById<ImageView>(R.id.ivBack)
val Activity.llBottomAddressInfo get() = findViewById<LinearLayout>(R.id.llBottomAddressInfo)
val Activity.tvPoiAddressTip get() = findViewById<TextView>(R.id.tvPoiAddressTip)
val Activity.tvDragMapTip get() = findViewById<TextView>(R.id.tvDragMapTip)
