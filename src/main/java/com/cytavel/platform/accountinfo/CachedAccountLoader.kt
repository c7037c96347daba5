/*
 * Loads account data of type T behind an in-memory cache that expires after cacheDurationMs.
 * loadWithCachePolicy either hands cachedData straight to the success listener or launches a
 * coroutine that calls the subclass's fetchFromNetwork, stores the data and time on success,
 * reports API failures and exceptions to the fail listener, and logs out on a token error.
 */
package com.cytavel.platform.accountinfo

import android.content.Context
import android.os.SystemClock
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.listener.LoadFailListener
import com.cytavel.platform.accountinfo.listener.LoadSuccessListener
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.router.ServiceRouter
import kotlinx.coroutines.launch

abstract class CachedAccountLoader<T> {
    private var cachedData: T? = null

    /**
     * elapsedRealtime of the last successful fetch; ignored until cachedData is set.
     */
    private var lastLoadTime: Long = 0L

    abstract fun cacheDurationMs(): Int

    fun load(context: Context, listener: LoadSuccessListener<T>?) {
        loadWithCachePolicy(context, true, listener,null)
    }

    abstract suspend fun fetchFromNetwork(context: Context): HiResponse<T>


    fun loadWithCachePolicy(
        context: Context,
        useCache: Boolean,
        onLoadSuccessListener: LoadSuccessListener<T>?,
        onLoadFailListener: LoadFailListener?
    ) {
        val nowTime = SystemClock.elapsedRealtime()
        LogUtils.logWarningWithTag("fwc", "diff time is ${nowTime - lastLoadTime}")
        // Example: with a duration of 60000, a last load at 100000 and now at 130000, the gap is
        // 30000, so the cache is used; at 170000 the gap is 70000 and a fetch runs.
        if (useCache && cachedData != null && (nowTime - lastLoadTime) < cacheDurationMs()) {
            LogUtils.logWarningWithTag("fwc", "user cache,cacheTime is ${cacheDurationMs()} diff time is ${nowTime - lastLoadTime}")
            onLoadSuccessListener?.onLoadSuccess(cachedData!!)
            return
        }
        JobCoroutineScope().launch {
            val response = fetchFromNetwork(context)
            if (response.isSuccess) {
                // Only successful fetches reset the clock, so failures never extend the cache's
                // life.
                lastLoadTime = SystemClock.elapsedRealtime()
                cachedData = response.data
                @Suppress("UNCHECKED_CAST")
                onLoadSuccessListener?.onLoadSuccess(response.data as T)
            }
            if (response.isApiFailed) {
                onLoadFailListener?.onLoadFailed(response.code, response.msg)
            }
            if (response.isTokenError) {
                logout(context)
            }
            if (response.isException) {
                onLoadFailListener?.onLoadFailed(response.code, response.msg)
            }
        }
    }

    private fun logout(context: Context) {
        ServiceRouter.get(AccountService::class.java)?.startLogout(context)
    }
}
