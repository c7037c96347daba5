/*
 * Wraps every BalanceApiService endpoint in a suspend function, so a caller in a coroutine gets a
 * HiResponse back instead of a Retrofit Call. Each method obtains the service from ServiceFactory2
 * by interface class, calls the matching method with the same action, and suspends in
 * awaitHiResponse until the result arrives. The object holds no state of its own, so the calls are
 * independent of one another and need no particular order. Detail, channel and account queries
 * return untyped maps that callers read by key, while the record lists, the bank list and the
 * links return typed models.
 */
package com.cytavel.platform.balance.net

import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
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

/**
 * Every member suspends, so callers must be inside a coroutine or another suspend function.
 */
object BalanceApiClient {
    /**
     * [余额-保证金账户详情页]
     */
    suspend fun queryBalanceDetailInfo(action: BalanceDetailInfoAction): HiResponse<Map<String, Any>> {
        // The payload is a Map<String, Any>, so each value must be cast to the type the caller
        // expects before use.
        return ServiceFactory2.getService(BalanceApiService::class.java).queryBalanceDetailInfo(action).awaitHiResponse()
    }

    /**
     * 余额-余额账户流水列表
     */
    suspend fun queryBalanceRecords(action: BalanceRecordsAction): HiResponse<BalanceRecordData> {
        // Unlike the detail queries, the result is parsed into the BalanceRecordData model.
        return ServiceFactory2.getService(BalanceApiService::class.java).queryBalanceRecords(action).awaitHiResponse()
    }

    /**
     * [获取银行列表]
     */
    suspend fun queryBankTypeList(action: BankTypeListAction): HiResponse<BankCardData> {
        // Returns BankCardData; like every method here, it looks up the service again on each
        // call.
        return ServiceFactory2.getService(BalanceApiService::class.java).queryBankTypeList(action).awaitHiResponse()
    }

    /**
     * 余额-账单账户详情页
     */
    suspend fun queryBillDetailInfo(action: BillDetailInfoAction): HiResponse<Map<String, Any>> {
        // Has the same map-shaped payload as queryBalanceDetailInfo and differs only in its
        // request type.
        return ServiceFactory2.getService(BalanceApiService::class.java).queryBillDetailInfo(action).awaitHiResponse()
    }

    /**
     * 余额-账单账户流水列表
     */
    suspend fun queryBillRecords(action: BillRecordsAction): HiResponse<BillRecordData> {
        // Typed as BillRecordData, this is the bill counterpart of queryBalanceRecords.
        return ServiceFactory2.getService(BalanceApiService::class.java).queryBillRecords(action).awaitHiResponse()
    }

    /**
     * [提现结果查询页]
     */
    suspend fun queryBusinessWithdrawDetailNew(action: BusinessWithdrawDetailNewAction): HiResponse<Map<String, Any>> {
        // Returns the same map shape as the other withdrawal detail methods.
        return ServiceFactory2.getService(BalanceApiService::class.java).queryBusinessWithdrawDetailNew(action).awaitHiResponse()
    }

    /**
     * [提现账户删除]
     */
    suspend fun deleteWithdrawCard(action: DeleteWithdrawCardAction): HiResponse<Any> {
        // The data is typed Any, so callers can rely on the HiResponse wrapper but not on the
        // shape of its payload.
        return ServiceFactory2.getService(BalanceApiService::class.java).deleteWithdrawCard(action).awaitHiResponse()
    }

    /**
     * [获取链接]
     */
    suspend fun queryDetailUrl(action: GetDetailUrlAction): HiResponse<List<DetailUrlData>> {
        // The payload is a list of DetailUrlData, which may hold any number of entries, including
        // none.
        return ServiceFactory2.getService(BalanceApiService::class.java).queryDetailUrl(action).awaitHiResponse()
    }

    /**
     * [提现渠道列表查询]
     */
    suspend fun queryWithdrawAccountType(action: WithdrawAccountTypeAction): HiResponse<Map<String, Any>> {
        // Channels come back as a map, not as a typed list.
        return ServiceFactory2.getService(BalanceApiService::class.java).queryWithdrawAccountType(action).awaitHiResponse()
    }

    /**
     * [查询已绑定的账户]
     */
    suspend fun queryWithdrawAccounts(action: WithdrawAccountsAction): HiResponse<Map<String, Any>> {
        // The bound accounts are likewise returned as an untyped map.
        return ServiceFactory2.getService(BalanceApiService::class.java).queryWithdrawAccounts(action).awaitHiResponse()
    }

    /**
     * [提现详情查询]
     */
    suspend fun queryWithdrawDetailInfo(action: WithdrawDetailInfoAction): HiResponse<Map<String, Any>> {
        return ServiceFactory2.getService(BalanceApiService::class.java).queryWithdrawDetailInfo(action).awaitHiResponse()
    }

    /**
     * [提现]
     */
    suspend fun queryWithdrawDetailNew(action: WithdrawDetailNewAction): HiResponse<Map<String, Any>> {
        // Follows the same service-and-await path as the read queries, and nothing here stops a
        // repeated call from sending a second request.
        return ServiceFactory2.getService(BalanceApiService::class.java).queryWithdrawDetailNew(action).awaitHiResponse()
    }

    /**
     * [提现流水列表]
     */
    suspend fun queryWithdrawRecords(action: WithdrawRecordsAction): HiResponse<WithdrawRecordData> {
        // Typed as WithdrawRecordData, in line with the other record queries.
        return ServiceFactory2.getService(BalanceApiService::class.java).queryWithdrawRecords(action).awaitHiResponse()
    }


}
