/*
 * Declares Retrofit POST calls for the wallet. The pay-history detail comes back as an RxJava
 * Observable. The settings deposit entry and the home coupons come back as Call objects, which the
 * caller must execute or enqueue. Every response is wrapped in HiResponse, and every call carries
 * @MustLogin.
 */
package com.cytavel.userbundle.business.wallet.home.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.home.model.api.WalletCouponRequest
import com.cytavel.userbundle.business.wallet.home.model.api.WalletSettingDepositRequest
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletCoupon
import com.cytavel.userbundle.business.wallet.home.model.entity.DepositInfo
import com.cytavel.userbundle.business.wallet.walletdetail.model.api.PayHistoryAction
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayHistoryInfo

import io.reactivex.Observable
import retrofit2.Call

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface WalletService {
    /**
     * Takes a PayHistoryAction, so each call fetches one page chosen by that action's offset and
     * limit.
     */
    @MustLogin
    @POST
    fun getDetail(@Body action: PayHistoryAction): Observable<HiResponse<PayHistoryInfo>>

    /** The wallet settings' deposit entry. */
    @MustLogin
    @POST
    fun getWalletSettingDeposit(@Body request: WalletSettingDepositRequest): Call<HiResponse<DepositInfo>>

    /** The wallet home's coupons. */
    @MustLogin
    @POST
    fun getWalletCouponListInfo(@Body request: WalletCouponRequest): Call<HiResponse<WalletCoupon>>

}
