/*
 * Preloads a Lottie animation whose path comes from the view model's src value, resolved through
 * the dispatcher. The coroutine suspends on the Lottie task until its success or failure listener
 * resumes it, and both listeners get the same BooleanRef and continuation. A blank path counts as
 * success with nothing to load. A null composition or any non-cancellation exception becomes a
 * preload-failed result.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.cytavel.magiccube.model.Result
import com.cytavel.magiccube.model.contractmodel.WKPreloadVM
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.utils.LottieFailureListener
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.magiccube.utils.LottieSuccessListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

class LottiePreloader : ResourceLoader {
    override suspend fun loadResource(
        context: Context,
        dispatcher: WKPreloadDispatcher,
        vm: WKPreloadVM,
    ): Result<Any?> {
        return loadLottie(context, dispatcher, vm)
    }

    private suspend fun loadLottie(
        context: Context,
        dispatcher: WKPreloadDispatcher,
        vm: WKPreloadVM,
    ): Result<Any?> {
        val path = dispatcher.getValue(vm.src).getString()
        // Null, empty or whitespace-only paths skip loading entirely and report success.
        if (path.isNullOrBlank()) {
            return Result.success(null)
        }
        return try {
            // Suspends until the Lottie task reports either a composition or a failure
            val lottie = suspendCancellableCoroutine<LottieComposition?> { continuation ->
                val isResumed = Ref.BooleanRef()
                val task = LottieCompositionFactory.fromUrl(context, path, LottieHelper.buildCacheKey(path))
                task.addListener(LottieSuccessListener(isResumed, continuation))
                task.addFailureListener(LottieFailureListener(isResumed, continuation))
            }
            if (lottie != null) {
                // The composition itself is not handed back; success always carries null data.
                Result.success(null)
            } else {
                Result.failed(ParserErrors.ErrorCode.ERROR_PRELOAD_FAILED(), "Lottie 预加载失败")
            }
        } catch (e: CancellationException) {
            // Catching Throwable below would otherwise swallow cancellation, so it is rethrown to
            // let the caller's scope cancel normally.
            throw e
        } catch (e: Throwable) {
            Result.failed(ParserErrors.ErrorCode.ERROR_PRELOAD_FAILED(), "Lottie 预加载失败")
        }
    }
}
