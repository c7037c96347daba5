package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/** The wallet home's coupons: a few of the user's, the coupon store and the count. No file names the action. */
@ActionValue("user.wallet.coupon.list")
class WalletCouponRequest : BaseAction()
