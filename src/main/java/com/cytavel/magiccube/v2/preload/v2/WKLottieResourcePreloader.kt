/*
 * Loads a Lottie animation from its src url through LottieCompositionFactory and turns the task's
 * success and failure listeners into one suspending result. A loaded composition gives a success
 * with null data. A failure callback, or any exception other than cancellation, gives a failed
 * Result with the DEFAULT code. A blank url succeeds without loading anything.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.cytavel.magiccube.model.Result
import com.cytavel.magiccube.model.contractmodel.WKPreloadVM
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.LottieHelper
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

class WKLottieResourcePreloader : IWKInnerResourcePreloader {

    override suspend fun preloadResource(context: Context, template: PreloadTemplate, vm: WKPreloadVM): Result<Any> {
        return preloadLottieWithSuspend(context, template, vm)
    }

    private suspend fun preloadLottieWithSuspend(
        context: Context,
        template: PreloadTemplate,
        vm: WKPreloadVM
    ): Result<Any> {
        val url = template.getValue(vm.src).asString()
        if (!url.isNullOrBlank()) {
            try {
                // The success listener resumes with the composition and the failure listener
                // resumes with null, so null means failure below.
                val composition = suspendCancellableCoroutine<LottieComposition?> { cont ->
                    // 成功与失败回调只 resume 一次
                    var hasResume = false
                    val task = LottieCompositionFactory.fromUrl(context, url, LottieHelper.buildCacheKey(url))
                    task.addListener { result ->
                        if (!hasResume) {
                            hasResume = true
                            cont.resume(result)
                        }
                    }
                    task.addFailureListener {
                        if (!hasResume) {
                            hasResume = true
                            cont.resume(null)
                        }
                    }
                }
                return if (composition != null) {
                    Result.success(null)
                } else {
                    Result.failed(DSLParser.ErrorCode.DEFAULT.code, "Lottie 预加载失败")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                return Result.failed(DSLParser.ErrorCode.DEFAULT.code, "Lottie 预加载失败")
            }
        } else {
            return Result.success(null)
        }
    }
}
