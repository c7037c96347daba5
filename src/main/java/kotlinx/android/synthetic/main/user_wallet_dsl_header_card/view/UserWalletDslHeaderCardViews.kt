// These accessors replace the removed kotlin-android-extensions synthetic imports.
package kotlinx.android.synthetic.main.user_wallet_dsl_header_card.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.homev2.view.WalletAssetMoneyView
import com.cytavel.userbundle.business.wallet.homev2.view.WalletAssetSubjectView
import com.cytavel.userbundle.business.wallet.homev2.view.WalletRideView

val View.user_wallet_dsl_header_card_balance_moneyview get() = findViewById<WalletAssetMoneyView>(R.id.user_wallet_dsl_header_card_balance_moneyview)
val View.user_wallet_dsl_header_card_coupon_moneyview get() = findViewById<WalletAssetMoneyView>(R.id.user_wallet_dsl_header_card_coupon_moneyview)
val View.user_wallet_dsl_header_card_reward_stateview get() = findViewById<WalletAssetSubjectView>(R.id.user_wallet_dsl_header_card_reward_stateview)
val View.user_wallet_dsl_header_card_checkbill_ll get() = findViewById<ImageView>(R.id.user_wallet_dsl_header_card_checkbill_ll)
val View.user_wallet_dsl_header_card_redpacket_stateview get() = findViewById<WalletAssetSubjectView>(R.id.user_wallet_dsl_header_card_redpacket_stateview)
val View.user_wallet_dsl_header_card_ridecard_stateview get() = findViewById<WalletAssetSubjectView>(R.id.user_wallet_dsl_header_card_ridecard_stateview)
val View.user_wallet_dsl_header_card_ride_ll get() = findViewById<LinearLayout>(R.id.user_wallet_dsl_header_card_ride_ll)
val View.user_wallet_dsl_header_card_ride_first_rideview get() = findViewById<WalletRideView>(R.id.user_wallet_dsl_header_card_ride_first_rideview)
val View.user_wallet_dsl_header_card_ride_split_view get() = findViewById<View>(R.id.user_wallet_dsl_header_card_ride_split_view)
val View.user_wallet_dsl_header_card_ride_second_rideview get() = findViewById<WalletRideView>(R.id.user_wallet_dsl_header_card_ride_second_rideview)
val View.user_wallet_dsl_header_card_amount_bg_ll get() = findViewById<LinearLayout>(R.id.user_wallet_dsl_header_card_amount_bg_ll)
val View.user_wallet_dsl_header_card_shadow_img get() = findViewById<ImageView>(R.id.user_wallet_dsl_header_card_shadow_img)
