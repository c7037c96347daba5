/*
 * Loads a Lottie animation from a URL into this view and, once it loads, plays it in an endless
 * loop. Downloads go through LottieCompositionFactory with a key from CacheKeyUtil, so
 * signature-only URL changes reuse the same cache entry. Load failures are logged by the view and
 * task failure listeners. An exception thrown while setting up the task is reported through report
 * and logged, and the function then returns null, as it also does for a null URL.
 */
package com.cytavel.platform.scan.kernal.util

import android.animation.ValueAnimator.INFINITE
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.cytavel.android.component.logger.core.HbLogger

fun LottieAnimationView.loadUrlCache(url: String?): LottieTask<LottieComposition>? {
    HbLogger.info("lottieLog, start:$url")
    try {
        return url?.let {
            val lottieTask =
                LottieCompositionFactory.fromUrl(context, url, CacheKeyUtil.buildCacheKey(url))
            lottieTask.addListener(LottieListener<LottieComposition> { lottieComposition ->
                HbLogger.info("lottieLog, success: $url it: $lottieComposition")
                // Runs only after a successful load: the view shows the composition, repeats it
                // indefinitely and starts playing.
                setComposition(lottieComposition)
                setRepeatCount(INFINITE)
                playAnimation()
            })
            // Registers on the view as well as on the task, so a failure can be logged twice.
            setFailureListener { error ->
                HbLogger.info("lottieLog, failure:$url msg ${error.message}")
                (error as java.lang.Throwable).printStackTrace()
            }
            lottieTask.addFailureListener {
                HbLogger.info("lottieLog, taskFailure:$url msg ${it.message}")
                (it as java.lang.Throwable).printStackTrace()
            }
            lottieTask
        }
    } catch (e: Exception) {
        report(
            "scan_load_lottie_exception",
            e
        )
        HbLogger.error(e.message)

    }
    return null
}
