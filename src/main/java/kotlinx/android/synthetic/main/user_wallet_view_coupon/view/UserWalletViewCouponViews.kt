// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_wallet_view_coupon.view

import android.view.View
import android.widget.TextView
import com.cytavel.rentcar.R

val View.walletCouponCountView get() = findViewById<TextView>(R.id.walletCouponCountView)
val View.couponLayout get() = findViewById<View>(R.id.couponLayout)
val View.buyCouponLayout get() = findViewById<View>(R.id.buyCouponLayout)
val View.maxDiscountView get() = findViewById<TextView>(R.id.maxDiscountView)
val View.walletCouponMoneyView get() = findViewById<TextView>(R.id.walletCouponMoneyView)
val View.moneyPrefixView get() = findViewById<TextView>(R.id.moneyPrefixView)
val View.validityDateView get() = findViewById<TextView>(R.id.validityDateView)
val View.titleView get() = findViewById<TextView>(R.id.titleView)
val View.buyCouponTitleView get() = findViewById<TextView>(R.id.buyCouponTitleView)
val View.buyCouponMsgView get() = findViewById<TextView>(R.id.buyCouponMsgView)
val View.hotPointView get() = findViewById<View>(R.id.hotPointView)
