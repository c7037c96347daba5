/*
 * Loads a Lottie animation from a URL on the IO dispatcher and delivers the result to a callback
 * on the main thread. buildCacheKey drops the expiring signature query parameters, so one asset
 * maps to one cache entry even when its signed URL changes. loadLottieComposition suspends on a
 * cancellable continuation that the success and failure listeners resume, and their shared flag
 * lets only one of them resume it. Errors are logged and reported to the callback as null, and the
 * callback is skipped when an Activity context fails the validity check.
 */
package com.cytavel.magiccube.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask
import com.cytavel.android.component.logger.HbLogger
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.publicbundle.log.LogUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object LottieHelper {
    /**
     * 移除网络地址中的时效性参数（Expires, Signature, OSSAccessKeyId），
     * 确保相同内容的 URL 生成一致的 Key，用作缓存 Key。
     */
    @JvmStatic
    fun buildCacheKey(url: String): String {
        val uri = Uri.parse(url)
        val builder = Uri.Builder()
            .scheme(uri.scheme)
            .authority(uri.authority)
            .path(uri.path)

        for (key in uri.queryParameterNames) {
            if (TextUtils.equals("Expires", key) ||
                TextUtils.equals("Signature", key) ||
                TextUtils.equals("OSSAccessKeyId", key)
            ) {
                continue
            }
            // Each query name is visited once, and getQueryParameter returns its first value, so a
            // name repeated in the URL keeps only its first value.
            builder.appendQueryParameter(key, uri.getQueryParameter(key))
        }

        val cacheKey = builder.build().toString()
        LogUtils.logWarning("cacheKey:$cacheKey")
        return cacheKey
    }

    /**
     * 使用协程加载 LottieComposition，通过 suspendCancellableCoroutine 等待结果后回调。
     */
    @JvmStatic
    fun loadLottieComposition(
        context: Context,
        url: String,
        callback: (LottieComposition?) -> Unit
    ) {
        // The load is skipped entirely when the Activity already fails the validity check.
        if (context is Activity && ParserErrors.isActivityInvalid(context)) {
            return
        }
        JobCoroutineScope().launch(Dispatchers.IO) {
            try {
                val composition = suspendCancellableCoroutine { cont ->
                    val listenerFired = Ref.BooleanRef()
                    val task: LottieTask<LottieComposition> =
                        LottieCompositionFactory.fromUrl(context, url, buildCacheKey(url))

                    task.addListener(LottieSuccessListener(listenerFired, cont))
                    task.addFailureListener(LottieFailureListener(listenerFired, cont))
                }
                // A null composition ends the load without calling the callback.
                if (composition == null) {
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    // The Activity is checked again on Main because it may have finished while the
                    // download ran.
                    if (context is Activity && ParserErrors.isActivityInvalid(context)) {
                        return@withContext
                    }
                    callback(composition)
                }
            } catch (e: Exception) {
                // An error passed to LottieFailureListener is rethrown from
                // suspendCancellableCoroutine and handled here.
                HbLogger.error("MagicClub LottieHelper", e)
                withContext(Dispatchers.Main) {
                    if (context is Activity && ParserErrors.isActivityInvalid(context)) {
                        return@withContext
                    }
                    callback(null)
                }
            }
        }
    }
}
