// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_activity_add_bank_account

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.navi.HMUITopBar

val Activity.bankAccountEdit get() = findViewById<EditText>(R.id.bankAccountEdit)
val Activity.mTopBar get() = findViewById<HMUITopBar>(R.id.mTopBar)
val Activity.confirmBtn get() = findViewById<Button>(R.id.confirmBtn)
val Activity.protocolRl get() = findViewById<RelativeLayout>(R.id.protocolRl)
val Activity.agreementTv get() = findViewById<TextView>(R.id.agreementTv)
val Activity.protocolCheckIv get() = findViewById<ImageView>(R.id.protocolCheckIv)
val Activity.userNameTv get() = findViewById<TextView>(R.id.userNameTv)
val Activity.userIdCardTv get() = findViewById<TextView>(R.id.userIdCardTv)
