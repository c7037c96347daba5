/*
 * Static entry points for loading images into an ImageView, or for fetching a GifDrawable or
 * Drawable directly, each driven by an ImageRequest. The load, display and ImageView extension
 * overloads all lead into loadWithCallbacks. That method picks url or resource, applies the
 * request's options, cache-only flag, placeholder and error images and an optional callback
 * listener, then targets an ImageViewTarget. Exceptions inside loadWithCallbacks, loadGif,
 * loadDrawable and the pause and resume calls are caught, so these give nothing or null instead of
 * throwing.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView

import androidx.annotation.Keep

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import com.cytavel.imageloader.target.ImageViewTarget

class ImageLoader {

  companion object GlideHelper {

    /**
     * 使用统一的方式加载图片
     * @param strategy 参数配置类，当不使用默认参数的时候，则以这个参数为准
     * @param failedCallback 图片加载失败回调
     * @param successCallback 图片加载成功回调
     */
    @Keep
    fun loadWithCallbacks(
      strategy: ImageRequest,
      imageView: ImageView,
      failedCallback: (() -> Unit)?,
      successCallback: (() -> Unit)?
    ) {
      // An empty or null imageUrl selects imageRes instead; e.g. imageUrl "" with a set imageRes
      // loads the resource, while any non-empty url ignores imageRes. An exception in the chain is
      // only printed, and neither callback runs for it.
      try {
        val imageUrl = strategy.imageUrl
        if (TextUtils.isEmpty(imageUrl)) {
          Glide.with(imageView)
            .a(strategy.imageRes)
        } else {
          Glide.with(imageView)
            .a(imageUrl)
        }.apply {
          a(strategy.buildOptions())
          onlyRetrieveFromCache(strategy.cacheOnly)
          // A non-zero resource id wins; 0 means unset and falls back to the strategy's drawable,
          // and with neither no placeholder is set. The error image follows the same rule. loadGif
          // and loadDrawable repeat both blocks, so a change here belongs there too.
          if (strategy.placeholder != 0) {
            placeholder(strategy.placeholder)
          } else {
            strategy.strategy?.placeholderDrawable?.let { placeholder(it) }
          }
          if (strategy.errorRes != 0) {
            error(strategy.errorRes)
          } else {
            strategy.strategy?.errorDrawable?.let { error(it) }
          }
          // The listener is attached only when at least one callback is given; a null side is
          // skipped when its event fires.
          if (failedCallback != null || successCallback != null) {
            b(
              ResourceCallbackListener(failedCallback, successCallback)
            )
          }
        }.a(ImageViewTarget(imageView, strategy.loopCount))
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    @Keep
    fun load(strategy: ImageRequest, imageView: ImageView) {
      // A plain load with no callbacks; the overloads below reach this same path.
      loadWithCallbacks(strategy, imageView, null, null)
    }

    /** The pages' order of arguments: the view first. */
    @Keep
    fun load(imageView: ImageView, request: ImageRequest) = load(request, imageView)

    @Keep
    fun load(imageView: ImageView, url: String?) = loadUrl(url, imageView)

    /** [url] with [strategy]'s options. */
    @Keep
    fun load(imageView: ImageView, url: String?, strategy: ImageStrategy) =
      load(ImageRequest.Builder2(url, strategy).build(), imageView)

    /**
     * Same as load with a url and a strategy.
     */
    @Keep
    fun display(imageView: ImageView, url: String?, strategy: ImageStrategy) = load(imageView, url, strategy)

    /** The builder's url with its options. */
    @Keep
    fun load(imageView: ImageView, options: ImageOptions.Builder) = load(options.toRequest(), imageView)

    @Keep
    fun loadUrl(url: String?, imageView: ImageView) {
      load(ImageRequest.fromUrl(url), imageView)
    }

    @Keep
    fun loadResource(res: Int, imageView: ImageView) {
      load(ImageRequest.fromRes(res), imageView)
    }

    /**
     * Applies the same option rules as loadWithCallbacks; any exception, including a result that
     * is not a GifDrawable, returns null.
     */
    @Keep
    fun loadGif(strategy: ImageRequest, context: Context): GifDrawable? {
      try {
        return (if (TextUtils.isEmpty(strategy.imageUrl)) {
          Glide.with(context)
            .h()
            .a(strategy.imageRes)
        } else {
          Glide.with(context)
            .h()
            .a(strategy.imageUrl)
        }).apply {
          a(strategy.buildOptions())
          onlyRetrieveFromCache(strategy.cacheOnly)
          if (strategy.placeholder != 0) {
            placeholder(strategy.placeholder)
          } else {
            strategy.strategy?.placeholderDrawable?.let { placeholder(it) }
          }
          if (strategy.errorRes != 0) {
            error(strategy.errorRes)
          } else {
            strategy.strategy?.errorDrawable?.let { error(it) }
          }
        }
          .b()
          .get() as GifDrawable
      } catch (e: Exception) {
        return null
      }
    }

    @Keep
    fun loadDrawable(strategy: ImageRequest, context: Context): Drawable? {
      try {
        return (if (TextUtils.isEmpty(strategy.imageUrl)) {
          Glide.with(context)
            .a(strategy.imageRes)
        } else {
          Glide.with(context)
            .a(strategy.imageUrl)
        }).apply {
          a(strategy.buildOptions())
          onlyRetrieveFromCache(strategy.cacheOnly)
          if (strategy.placeholder != 0) {
            placeholder(strategy.placeholder)
          } else {
            strategy.strategy?.placeholderDrawable?.let { placeholder(it) }
          }
          if (strategy.errorRes != 0) {
            error(strategy.errorRes)
          } else {
            strategy.strategy?.errorDrawable?.let { error(it) }
          }
        }
          .b()
          .get() as Drawable
      } catch (e: Exception) {
        return null
      }
    }

    @Keep
    @JvmStatic
    fun resumeRequests(context: Context) {
      try {
        Glide.with(context).b()
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    @Keep
    @JvmStatic
    fun pauseRequests(context: Context) {
      try {
        Glide.with(context).c()
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }


    /**
     * Passes the library's load events to the optional lambdas, runs the matching one on each
     * event and returns false from both.
     */
    private class ResourceCallbackListener(val failedCallback: (() -> Unit)?, val successCallback: (() -> Unit)?) :
      com.bumptech.glideMock.request.g<Drawable> {
      override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: com.bumptech.glideMock.request.a.i<Drawable>?,
        isFirstResource: Boolean
      ): Boolean {
        failedCallback?.invoke()
        return false
      }

      override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: com.bumptech.glideMock.request.a.i<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
      ): Boolean {
        successCallback?.invoke()
        return false
      }
    }
  }
}
