/*
 * Declares the Retrofit interface that BalanceApiClient calls. Each method maps one balance, bill
 * or withdrawal operation to a POST whose body is the given action object, serialized by the
 * converter configured on the Retrofit instance. The methods are not suspend and return a Call, so
 * calling one sends nothing until that Call is executed or enqueued, which BalanceApiClient does
 * through awaitHiResponse. Every method carries @MustLogin, and none gives @POST a path string.
 */
package com.cytavel.platform.balance.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.api.BalanceDetailInfoAction
import com.cytavel.platform.balance.model.api.BalanceRecordsAction
import com.cytavel.platform.balance.model.api.BankTypeListAction
import com.cytavel.platform.balance.model.api.BillDetailInfoAction
import com.cytavel.platform.balance.model.api.BillRecordsAction
import com.cytavel.platform.balance.model.api.BusinessWithdrawDetailNewAction
import com.cytavel.platform.balance.model.api.DeleteWithdrawCardAction
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.model.api.WithdrawAccountTypeAction
import com.cytavel.platform.balance.model.api.WithdrawAccountsAction
import com.cytavel.platform.balance.model.api.WithdrawDetailInfoAction
import com.cytavel.platform.balance.model.api.WithdrawDetailNewAction
import com.cytavel.platform.balance.model.api.WithdrawRecordsAction
import com.cytavel.platform.balance.model.response.BalanceRecordData
import com.cytavel.platform.balance.model.response.BankCardData
import com.cytavel.platform.balance.model.response.BillRecordData
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.model.response.WithdrawRecordData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface BalanceApiService {

    /**
     * [余额-保证金账户详情页]
     */
    @POST
    @MustLogin
    fun queryBalanceDetailInfo(@Body action: BalanceDetailInfoAction): Call<HiResponse<Map<String, Any>>>

    /**
     * 余额-余额账户流水列表
     */
    @POST
    @MustLogin
    fun queryBalanceRecords(@Body action: BalanceRecordsAction): Call<HiResponse<BalanceRecordData>>

    /**
     * [获取银行列表]
     */
    @POST
    @MustLogin
    fun queryBankTypeList(@Body action: BankTypeListAction): Call<HiResponse<BankCardData>>

    /**
     * 余额-账单账户详情页
     */
    @POST
    @MustLogin
    fun queryBillDetailInfo(@Body action: BillDetailInfoAction): Call<HiResponse<Map<String, Any>>>

    /**
     * 余额-账单账户流水列表
     */
    @POST
    @MustLogin
    fun queryBillRecords(@Body action: BillRecordsAction): Call<HiResponse<BillRecordData>>

    /**
     * [提现结果查询页]
     */
    @POST
    @MustLogin
    fun queryBusinessWithdrawDetailNew(@Body action: BusinessWithdrawDetailNewAction): Call<HiResponse<Map<String, Any>>>

    /**
     * [提现账户删除]
     */
    @POST
    @MustLogin
    fun deleteWithdrawCard(@Body action: DeleteWithdrawCardAction): Call<HiResponse<Any>>

    /**
     * [获取链接]
     */
    @POST
    @MustLogin
    fun queryDetailUrl(@Body action: GetDetailUrlAction): Call<HiResponse<List<DetailUrlData>>>

    /**
     * [提现渠道列表查询]
     */
    @POST
    @MustLogin
    fun queryWithdrawAccountType(@Body action: WithdrawAccountTypeAction): Call<HiResponse<Map<String, Any>>>

    /**
     * [查询已绑定的账户]
     */
    @POST
    @MustLogin
    fun queryWithdrawAccounts(@Body action: WithdrawAccountsAction): Call<HiResponse<Map<String, Any>>>

    /**
     * [提现详情查询]
     */
    @POST
    @MustLogin
    fun queryWithdrawDetailInfo(@Body action: WithdrawDetailInfoAction): Call<HiResponse<Map<String, Any>>>

    /**
     * [提现]
     */
    @POST
    @MustLogin
    fun queryWithdrawDetailNew(@Body action: WithdrawDetailNewAction): Call<HiResponse<Map<String, Any>>>

    /**
     * [提现流水列表]
     */
    @POST
    @MustLogin
    fun queryWithdrawRecords(@Body action: WithdrawRecordsAction): Call<HiResponse<WithdrawRecordData>>
}
