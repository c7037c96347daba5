// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.activity_sc_face_auth_introduce

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.rentcar.R

val Activity.top_bar get() = findViewById<TopBar>(R.id.top_bar)
val Activity.tv_content_begin get() = findViewById<TextView>(R.id.tv_content_begin)
val Activity.ivChooseCar get() = findViewById<ImageView>(R.id.ivChooseCar)
val Activity.tv_rule_action_desc get() = findViewById<TextView>(R.id.tv_rule_action_desc)
val Activity.face_auth_confirm get() = findViewById<TextView>(R.id.face_auth_confirm)
val Activity.tv_dec_first get() = findViewById<TextView>(R.id.tv_dec_first)
val Activity.tv_dec_second get() = findViewById<TextView>(R.id.tv_dec_second)
val Activity.tv_dec_third get() = findViewById<TextView>(R.id.tv_dec_third)
val Activity.topBar get() = findViewById<TopBar>(R.id.topBar)
