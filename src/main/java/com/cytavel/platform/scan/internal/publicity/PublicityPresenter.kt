/*
 * Fetches or closes the top publicity through the scan service from a coroutine. Fetch results
 * reach the optional listener on the main thread, and close results are discarded.
 */
package com.cytavel.platform.scan.internal.publicity

import android.content.Context
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.scan.internal.api.ScanApi
import com.cytavel.platform.scan.internal.api.ScanServiceFactory
import com.cytavel.platform.scan.internal.publicity.api.request.CloseTopPublicityRequest
import com.cytavel.platform.scan.internal.publicity.api.request.TopPublicityRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 扫码页公益广告请求
 */
internal class PublicityPresenter(
    val context: Context,
    val callback: PublicityCallbacks.OnPublicityLoadedListener?
) : PublicityCallbacks {

    /**
     * 请求顶部公益广告，成功后在主线程回调
     */
    suspend fun FetchTopPublicityAction() {
        // A fresh service is created on each call.
        val scanService = ScanServiceFactory.createService(ScanApi::class.java)
        val result = awaitHiResponse(scanService.fetchTopPublicity(TopPublicityRequest()))
        // On failure nothing is delivered, so the listener never hears about errors.
        if (result.isSuccess) {
            // Moves the callback to the main thread whatever dispatcher the caller used.
            withContext(Dispatchers.Main) {
                callback?.onPublicityLoaded(result.data)
            }
        }
    }

    suspend fun CloseTopPublicityAction() {
        val scanService = ScanServiceFactory.createService(ScanApi::class.java)
        // The response is awaited, but its outcome is ignored.
        awaitHiResponse(scanService.closeTopPublicity(CloseTopPublicityRequest()))
    }
}
