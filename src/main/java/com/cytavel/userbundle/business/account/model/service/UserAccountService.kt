/*
 * Declares the Retrofit endpoints for withdrawal accounts: Alipay bind pre-verification, the bound
 * card, bindable channels and addable account types, card binding, account deletion, and the
 * homepage red-envelope prize lookup and withdrawal. Each method sends one request object as the
 * POST body and gets the server payload wrapped in HiResponse, with EmptyHolder where no payload
 * is returned. Every method except deleteAccount returns a Retrofit Call, which the caller must
 * execute or enqueue, and each Call runs only once. deleteAccount returns an RxJava Observable
 * instead, so it sends nothing until it is subscribed.
 */
package com.cytavel.userbundle.business.account.model.service

import com.cytavel.networking.http.core.EmptyHolder
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.model.api.BindAliPayPreVerifyRequest
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.DeleteAccountRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountTypeListRequest
import com.cytavel.userbundle.business.account.model.api.GetBindAccountChannelListRequest
import com.cytavel.userbundle.business.account.model.api.HomepagePrizeAwardRequest
import com.cytavel.userbundle.business.account.model.api.RedEnvelopeWithdrawRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountInfoBean
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeListBean
import com.cytavel.userbundle.business.account.model.entity.UserBindAliPayPreVerifyInfo
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountData
import com.cytavel.userbundle.business.clip.model.PrizeAwardEntity

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Retrofit's create() builds the implementation, and deleteAccount works only if that Retrofit
 * instance has an RxJava call adapter registered.
 */
interface UserAccountService {

    /**
     * 支付宝绑定预审接口
     */
    @MustLogin
    @POST
    fun getBindAliPayPreVerifyInfo(@Body request: BindAliPayPreVerifyRequest): Call<HiResponse<UserBindAliPayPreVerifyInfo>>


    /**
     * 获取用户已绑定银行卡信息接口
     */

    @MustLogin
    @POST
    fun getBindingCardAccountInfo(@Body request: GetAccountBindCardInfoRequest): Call<HiResponse<UserAccountInfoBean>>


    /**
     * 获取可绑定渠道信息列表
     */
    @MustLogin
    @POST
    fun getBindAccountChannelList(@Body request: GetBindAccountChannelListRequest): Call<HiResponse<UserPayAccountData>>


    /**
     * 首页红包提取获取信息接口
     */
    @MustLogin
    @POST
    fun getHomepagePrizeAward(@Body request: HomepagePrizeAwardRequest): Call<HiResponse<PrizeAwardEntity>>


    /**
     * 首页红包提取
     */
    @MustLogin
    @POST
    fun redEnvelopeWithdraw(@Body request: RedEnvelopeWithdrawRequest): Call<HiResponse<EmptyHolder>>


    /**
     * 获取可添加的账户类型列表
     */
    @MustLogin
    @POST
    fun getAddAccountList(@Body request: GetAccountTypeListRequest): Call<HiResponse<UserAccountTypeListBean>>


    /**
     * 银行卡绑定接口
     */
    @MustLogin
    @POST
    fun bindCard(@Body request: BindCardRequest): Call<HiResponse<EmptyHolder>>


    /**
     * 删除提现账户接口
     */

    @MustLogin
    @POST
    fun deleteAccount(@Body request: DeleteAccountRequest): Observable<HiResponse<EmptyHolder>>

}
