package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/** The coupon page's two bottom buttons (no file names the action). */
@ActionValue("user.coupon.bottomButton")
class CouponBottomButtonRequest : BaseAction()
