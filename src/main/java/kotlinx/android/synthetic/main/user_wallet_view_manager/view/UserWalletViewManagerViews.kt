// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_wallet_view_manager.view

import android.view.View
import android.widget.TextView
import com.cytavel.rentcar.R

val View.rlManageDeposit get() = findViewById<View>(R.id.rlManageDeposit)
val View.rlPayWithOutPwd get() = findViewById<View>(R.id.rlPayWithOutPwd)
val View.llDoCouponExchange get() = findViewById<View>(R.id.llDoCouponExchange)
val View.tvDepositInfo get() = findViewById<TextView>(R.id.tvDepositInfo)
