/*
 * Adapts WKUrlPreloadService to the WKPreloader contract. It forwards each request, logs the
 * elapsed time with the result code and message, then reports on the UI thread. A successful
 * result becomes a PreloadResponse with the success code, an empty message and a null value; any
 * other result passes its code and message to onFailed.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context

import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.utils.AppHelper
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.log.Logger2

class WKUrlAndResourcePreloader(context: Context):WKPreloader {

    /**
     * Created on the first preload; the service receives only the application context.
     */
    private val service:WKUrlPreloadService by lazy {
        WKUrlPreloadService(context.applicationContext)
    }

    override fun preload(request: PreloadRequest, callback: WKPreloadCallback) {
        val start = System.currentTimeMillis()
        service.preload(request){ result ->
            Logger2.debug(
                content = "${request.url} 预加载结果 >> cost:${System.currentTimeMillis() - start} " +
                        "[${result.code} , ${result.msg}] "
            )
            // Callbacks are posted to the UI thread, whatever thread the service completes on.
            AppHelper.runOnUiThread {
                runSafely {
                    if (result.isSuccess) {
                        callback.onSuccess(PreloadResponse(ParserErrors.ErrorCode.success(), "", null))
                    } else {
                        callback.onFailed(result.code, result.msg)
                    }
                }
            }
        }
    }

}
