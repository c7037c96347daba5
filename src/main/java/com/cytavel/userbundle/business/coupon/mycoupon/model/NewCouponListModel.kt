package com.cytavel.userbundle.business.coupon.mycoupon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.service.CouponListService
import com.cytavel.userbundle.network.ApiServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers

/** A page of the user's coupons of one status (user.my.coupon.list); a failed page is told to the callback. */
class NewCouponListModel : ViewModel() {

    interface RequestCallback {
        fun requestErrorCallback()
    }

    private var requestCallback: RequestCallback? = null

    /** The last page that came, stamped with its index (its callback posts it under this name too). */
    val newCouponList = MutableLiveData<NewCouponListResult?>()

    val list: MutableLiveData<NewCouponListResult?>
        get() = newCouponList

    val callback: RequestCallback?
        get() = requestCallback

    fun setCallback(callback: RequestCallback?) {
        requestCallback = callback
    }

    fun loadNewCouponList(couponStatus: Int, couponTabCode: Int?, sortTypeList: List<String>?,
                          filterTypeList: List<String>?, pageIndex: Int) {
        val request = NewCouponListRequest(couponStatus, couponTabCode ?: 100, sortTypeList, filterTypeList, pageIndex)
        ApiServiceLocator.getApiService(CouponListService::class.java)
            .getNewCouponList(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NewCouponListCallback(pageIndex, this))
    }
}
