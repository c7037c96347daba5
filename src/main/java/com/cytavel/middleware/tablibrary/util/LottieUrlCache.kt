/*
 * Loads a Lottie animation from a URL through Lottie's network cache, keyed by the URL with its
 * signing query parameters removed, so that re-signed links to the same file share one cache
 * entry. On success the composition is set on the view and looped; on failure the error is logged
 * and the caller's callback runs. The loader object exposes the same extension call as a static
 * method for Java callers.
 */
package com.cytavel.middleware.tablibrary.util

import android.net.Uri
import android.text.TextUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask

/**
 * 加载Lottie动画，成功后循环播放，失败时回调 failCallback
 */
fun LottieAnimationView.loadUrlCache(
    url: String?,
    failCallback: () -> Unit
): LottieTask<LottieComposition>? {
  // A null url returns null without calling failCallback, while an exception thrown while starting
  // the task calls failCallback and then returns null.
  return try {
    url?.let {
      val lottie = LottieCompositionFactory.fromUrl(context, url, buildCacheKey(it)).apply {
        addListener(LottieListener<LottieComposition> { result ->
          playComposition(result)
        })
        setFailureListener { error ->
          logError(error)
        }
        addFailureListener(LottieListener<Throwable> { error ->
          logErrorAndInvoke(failCallback, error)
        })
      }
      lottie
    }
  } catch (error: Exception) {
    failCallback()
    null
  }
}

/**
 * 创建缓存Key，去掉 Expires、Signature、OSSAccessKeyId 这些签名参数
 */
fun buildCacheKey(url: String): String {
  val uri = Uri.parse(url)
  // Only scheme, authority, path and the remaining query parameters are kept, so the fragment is
  // dropped and a query of v=2&Expires=1&Signature=s becomes just v=2.
  val cacheKeyBuilder = Uri.Builder().scheme(uri.scheme).authority(uri.authority).path(uri.path)

  uri.queryParameterNames.forEach { paramName ->
    if (!TextUtils.equals("Expires", paramName)
        && !TextUtils.equals("Signature", paramName)
        && !TextUtils.equals("OSSAccessKeyId", paramName)
    ) {
      cacheKeyBuilder.appendQueryParameter(paramName, uri.getQueryParameter(paramName))
    }
  }
  return cacheKeyBuilder.build().toString()
}

private fun LottieAnimationView.playComposition(composition: LottieComposition) {
  setComposition(composition)
  // -1 is Lottie's infinite repeat count, so playback loops until it is stopped.
  repeatCount = -1
  playAnimation()
}

private fun logError(error: Throwable) {
  android.util.Log.w("LottieUrlCache", error)
}

private fun logErrorAndInvoke(
    failCallback: () -> Unit,
    error: Throwable
) {
  android.util.Log.w("LottieUrlCache", error)
  failCallback()
}

/**
 * The Lottie loader under the name the tab views call.
 */
object LottieUrlCache {
  @JvmStatic
  fun loadLottieFromUrl(view: LottieAnimationView, url: String?, failCallback: () -> Unit) =
      view.loadUrlCache(url, failCallback)
}
