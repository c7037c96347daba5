// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_activity_we_chat_bind_phone_type

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cytavel.rentcar.R
import com.cytavel.userbundle.widget.SplitNumberEditText

val Activity.header_back_iv get() = findViewById<ImageView>(R.id.header_back_iv)
val Activity.third_quick_change_bind_type_tv get() = findViewById<TextView>(R.id.third_quick_change_bind_type_tv)
val Activity.third_quick_bind_protocol_rl get() = findViewById<RelativeLayout>(R.id.third_quick_bind_protocol_rl)
val Activity.phone_edt_clear_iv get() = findViewById<ImageView>(R.id.phone_edt_clear_iv)
val Activity.normal_bind_tv get() = findViewById<TextView>(R.id.normal_bind_tv)
val Activity.mobile_phone_edt get() = findViewById<SplitNumberEditText>(R.id.mobile_phone_edt)
val Activity.third_quick_bind_agreement_tv get() = findViewById<TextView>(R.id.third_quick_bind_agreement_tv)
val Activity.third_quick_bind_protocol_check_iv get() = findViewById<ImageView>(R.id.third_quick_bind_protocol_check_iv)
val Activity.third_quick_bind_phone_tv get() = findViewById<TextView>(R.id.third_quick_bind_phone_tv)
val Activity.quick_bind_scroll_view get() = findViewById<ScrollView>(R.id.quick_bind_scroll_view)
val Activity.normal_bind_scroll_view get() = findViewById<ScrollView>(R.id.normal_bind_scroll_view)
val Activity.third_quick_bind_tv get() = findViewById<TextView>(R.id.third_quick_bind_tv)
