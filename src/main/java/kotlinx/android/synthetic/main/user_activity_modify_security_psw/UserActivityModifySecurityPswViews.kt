// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_activity_modify_security_psw

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.rentcar.R

val Activity.confirmTv get() = findViewById<TextView>(R.id.confirmTv)
val Activity.oldPswVisibleIv get() = findViewById<ImageView>(R.id.oldPswVisibleIv)
val Activity.newPswVisibleIv get() = findViewById<ImageView>(R.id.newPswVisibleIv)
val Activity.retrievePassword get() = findViewById<TextView>(R.id.retrievePassword)
val Activity.oldPswEdt get() = findViewById<EditText>(R.id.oldPswEdt)
val Activity.newPswEdt get() = findViewById<EditText>(R.id.newPswEdt)
val Activity.newInputErrorTv get() = findViewById<TextView>(R.id.newInputErrorTv)
val Activity.oldInputErrorTv get() = findViewById<TextView>(R.id.oldInputErrorTv)
