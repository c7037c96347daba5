// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_activity_retrieve_password

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.rentcar.R

val Activity.mobilePhoneEdt get() = findViewById<EditText>(R.id.mobilePhoneEdt)
val Activity.mobileCodeTv get() = findViewById<TextView>(R.id.mobileCodeTv)
val Activity.confirmTv get() = findViewById<TextView>(R.id.confirmTv)
val Activity.mobileCodeEdt get() = findViewById<EditText>(R.id.mobileCodeEdt)
val Activity.mobileCodeClearIv get() = findViewById<ImageView>(R.id.mobileCodeClearIv)
val Activity.passWordEdt get() = findViewById<EditText>(R.id.passWordEdt)
val Activity.passWordVisibleIv get() = findViewById<ImageView>(R.id.passWordVisibleIv)
val Activity.newInputErrorTv get() = findViewById<TextView>(R.id.newInputErrorTv)
val Activity.mobilePhoneClearIv get() = findViewById<ImageView>(R.id.mobilePhoneClearIv)
