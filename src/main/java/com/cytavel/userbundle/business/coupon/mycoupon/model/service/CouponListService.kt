package com.cytavel.userbundle.business.coupon.mycoupon.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponAllListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.TabItemRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButton
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The coupon pages' gateway calls. */
interface CouponListService {
    @POST
    @MustLogin
    fun getTabItem(@Body request: TabItemRequest): Observable<HiResponse<ArrayList<CouponTabItem>?>>

    @POST
    @MustLogin
    fun getBottomButtons(@Body request: CouponBottomButtonRequest): Observable<HiResponse<CouponBottomButton?>>

    @POST
    @MustLogin
    fun getNewBottomButtons(@Body request: NewCouponBottomButtonRequest): Observable<HiResponse<List<CouponBottomButtonItem>?>>

    @POST
    @MustLogin
    fun getNewCouponList(@Body request: NewCouponListRequest): Observable<HiResponse<NewCouponListResult?>>

    @POST
    @MustLogin
    fun getCouponList(@Body request: CouponListRequest): Observable<HiResponse<CouponListResult?>>

    @POST
    @MustLogin
    fun getAllCouponList(@Body request: CouponAllListRequest): Observable<HiResponse<CouponAllResult?>>
}
