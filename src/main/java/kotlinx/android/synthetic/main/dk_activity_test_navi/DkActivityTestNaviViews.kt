// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.dk_activity_test_navi

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import com.cytavel.rentcar.R

val Activity.okBtn get() = findViewById<Button>(R.id.okBtn)
val Activity.delBtn get() = findViewById<Button>(R.id.delBtn)
val Activity.navGroup get() = findViewById<RadioGroup>(R.id.navGroup)
val Activity.lv_input get() = findViewById<LinearLayout>(R.id.lv_input)
val Activity.lv_btn_panel get() = findViewById<LinearLayout>(R.id.lv_btn_panel)
val Activity.info get() = findViewById<TextView>(R.id.info)
val Activity.switch_toast get() = findViewById<Switch>(R.id.switch_toast)
val Activity.tips get() = findViewById<TextView>(R.id.tips)
val Activity.etStartLat get() = findViewById<EditText>(R.id.etStartLat)
val Activity.etStartLon get() = findViewById<EditText>(R.id.etStartLon)
val Activity.etEndLat get() = findViewById<EditText>(R.id.etEndLat)
val Activity.etEndLon get() = findViewById<EditText>(R.id.etEndLon)
