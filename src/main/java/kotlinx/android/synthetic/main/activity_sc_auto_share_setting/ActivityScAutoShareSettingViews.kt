// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.activity_sc_auto_share_setting

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.rentcar.R

val Activity.switchCross get() = findViewById<SwitchButton>(R.id.switchCross)
val Activity.rlCross get() = findViewById<RelativeLayout>(R.id.rlCross)
val Activity.tvCrossTips get() = findViewById<TextView>(R.id.tvCrossTips)
val Activity.switchInner get() = findViewById<SwitchButton>(R.id.switchInner)
val Activity.rlInner get() = findViewById<RelativeLayout>(R.id.rlInner)
val Activity.tvCrossTime get() = findViewById<TextView>(R.id.tvCrossTime)
val Activity.tvInnerTime get() = findViewById<TextView>(R.id.tvInnerTime)
