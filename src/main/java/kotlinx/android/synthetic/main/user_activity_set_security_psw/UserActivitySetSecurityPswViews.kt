// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_activity_set_security_psw

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.rentcar.R

val Activity.confirmTv get() = findViewById<TextView>(R.id.confirmTv)
val Activity.pswVisibleIv get() = findViewById<ImageView>(R.id.pswVisibleIv)
val Activity.pswEdt get() = findViewById<EditText>(R.id.pswEdt)
val Activity.inputErrorTv get() = findViewById<TextView>(R.id.inputErrorTv)
