// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_wallet_view_coupon_new.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.home.b.view.StickyScrollLayout

val View.couponLayout get() = findViewById<RecyclerView>(R.id.couponLayout)
val View.walletCouponCountView get() = findViewById<TextView>(R.id.walletCouponCountView)
val View.buyCouponLayout get() = findViewById<View>(R.id.buyCouponLayout)
val View.stickyScrollLayout get() = findViewById<StickyScrollLayout>(R.id.stickyScrollLayout)
val View.couponLayoutNone get() = findViewById<View>(R.id.couponLayoutNone)
val View.buyCouponTitleView get() = findViewById<TextView>(R.id.buyCouponTitleView)
