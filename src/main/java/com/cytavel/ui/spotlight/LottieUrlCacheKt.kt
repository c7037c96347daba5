/*
 * Loads a Lottie animation from a URL into a view and plays it on an endless loop. The composition
 * is cached under a key that UrlCacheKey derives from the URL. Load errors and view errors are
 * only printed as stack traces.
 */
package com.cytavel.ui.spotlight

import android.animation.ValueAnimator

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask

fun LottieAnimationView.loadUrlCache(url: String?): LottieTask<LottieComposition>? {
    return try {
        url?.run {
            // A null url skips this block and returns null. The key drops the signing query
            // parameters, so re-signed links to one resource reuse one cached composition.
            val task = LottieCompositionFactory.fromUrl(this@loadUrlCache.context, this, UrlCacheKey.buildCacheKey(this))
            task.addListener(LottieListener {
                playComposition(this@loadUrlCache, it)
            })
            this@loadUrlCache.setFailureListener {
                onFailure(it)
            }
            task.addFailureListener(LottieListener {
                onLoadError(it)
            })
            task
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

private fun playComposition(lottieAnimationView: LottieAnimationView, composition: LottieComposition?) {
    // The success listener receives a nullable composition, and !! throws if it is null.
    lottieAnimationView.setComposition(composition!!)
    lottieAnimationView.repeatCount = ValueAnimator.INFINITE
    lottieAnimationView.playAnimation()
}

private fun onFailure(throwable: Throwable) {
    (throwable as java.lang.Throwable).printStackTrace()
}

private fun onLoadError(throwable: Throwable) {
    (throwable as java.lang.Throwable).printStackTrace()
}
