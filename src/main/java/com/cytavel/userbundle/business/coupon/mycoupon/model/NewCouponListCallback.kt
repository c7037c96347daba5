/*
 * Receives one page of the new coupon list for NewCouponListModel. On success it tags the result
 * with its page number, copies the shared styleUrl onto each coupon and posts the result to
 * model.list; on failure it notifies model.callback, if one is set.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model

import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult

/**
 * @param pageIndex requesting pageIndex
 * @param model invoker
 */
internal class NewCouponListCallback(
    private val pageIndex: Int,
    private val model: NewCouponListModel
) : ApiObserver<NewCouponListResult?>() {
    override fun onApiFailed(code: Int, msg: String?) {
        super.onApiFailed(code, msg)
        model.callback?.requestErrorCallback()
    }

    override fun onApiSuccess(t: NewCouponListResult?) {
        super.onApiSuccess(t)
        t?.curPageIndex = pageIndex
        val couponList = t?.myUserCouponDTOList
        val styleUrl = t?.styleUrl
        // Skipped when either value is empty, so the coupons then keep their own styleUrl.
        if (!couponList.isNullOrEmpty() && !styleUrl.isNullOrBlank()) {
            for (couponBean in couponList) {
                couponBean.styleUrl = styleUrl
            }
        }
        model.list.setValue(t)
    }
}
