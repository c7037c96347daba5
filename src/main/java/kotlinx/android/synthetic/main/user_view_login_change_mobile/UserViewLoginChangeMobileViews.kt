// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_view_login_change_mobile

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.rentcar.R

val Activity.loginBackIv get() = findViewById<ImageView>(R.id.loginBackIv)
val Activity.loginCloseIv get() = findViewById<ImageView>(R.id.loginCloseIv)
val Activity.confirmTv get() = findViewById<TextView>(R.id.confirmTv)
val Activity.mobileCodeTv get() = findViewById<TextView>(R.id.mobileCodeTv)
val Activity.mobilePhoneClearIv get() = findViewById<ImageView>(R.id.mobilePhoneClearIv)
val Activity.mobileCodeClearIv get() = findViewById<ImageView>(R.id.mobileCodeClearIv)
val Activity.mobilePhoneEdt get() = findViewById<EditText>(R.id.mobilePhoneEdt)
val Activity.mobileCodeEdt get() = findViewById<EditText>(R.id.mobileCodeEdt)
