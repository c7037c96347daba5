// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_wallet_view_money.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.rentcar.R

val View.balanceLayout get() = findViewById<View>(R.id.balanceLayout)
val View.redPacketLayout get() = findViewById<View>(R.id.redPacketLayout)
val View.borrowMoney get() = findViewById<View>(R.id.borrowMoney)
val View.borrowBadgeIv get() = findViewById<ImageView>(R.id.borrowBadgeIv)
val View.balanceView get() = findViewById<TextView>(R.id.balanceView)
val View.borrowText get() = findViewById<TextView>(R.id.borrowText)
val View.tvBorrowTitle get() = findViewById<TextView>(R.id.tvBorrowTitle)
val View.redPacketView get() = findViewById<TextView>(R.id.redPacketView)
