/*
 * Supplies CachedAccountLoader with a cache duration and a network fetch for the current user's
 * account info. Each fetch builds a request from the current location's ad and city codes and
 * awaits the call. When the call succeeds, it may clear a stored deposit flag, depending on the
 * account status.
 */
package com.cytavel.platform.accountinfo.useraccount

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.CachedAccountLoader
import com.cytavel.platform.accountinfo.network.RetrofitProvider
import com.cytavel.platform.accountinfo.network.UserAccountService
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo.Companion.ACCOUNT_STATUS_NOACTIVATE
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo.Companion.ACCOUNT_STATUS_REFUND
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountRequest
import com.cytavel.publicbundle.sp.SharedPrefsHelper

object UserAccountLoader: CachedAccountLoader<UserAccountInfo>() {
    override fun cacheDurationMs(): Int {
        // The value is in milliseconds, so 5000 is five seconds.
        return 5000
    }

    override suspend fun fetchFromNetwork(context: Context): HiResponse<UserAccountInfo> {
        // The service is created on every fetch, which needs RetrofitProvider.setRetrofit to have
        // run first, or the lateinit field throws.
        val userAccountService = RetrofitProvider.createService(UserAccountService::class.java)
        val request = UserAccountRequest()
        request.adCode = LocationManager.getInstance().curAdCode
        request.cityCode = LocationManager.getInstance().curCityCode
        val call = userAccountService.queryAccountInfo(request)
        val result: HiResponse<UserAccountInfo> = call.awaitHiResponse()
        if (result.isSuccess) {
            val accountInfo = result.data
            // Statuses -1 and -2 keep the flag. For example, active status 0 or frozen status -3
            // clears it.
            if (accountInfo.accountStatus != ACCOUNT_STATUS_NOACTIVATE && accountInfo.accountStatus != ACCOUNT_STATUS_REFUND) {
                // 账户状态是正常的，去清空押金押金全额退款成功 标志
                SharedPrefsHelper.getInstance(context, "sp_last_deposit_success").clear()
            }
        }
        // The response is returned whether or not it succeeded, so failures are left to the
        // caller.
        return result
    }
}
