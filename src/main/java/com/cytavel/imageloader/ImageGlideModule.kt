/*
 * Supplies the image library's builder with a disk cache factory, memory sizes from a
 * MemorySizeCalculator and default request options, starting ImageLoaderInitializer along the way.
 * The three-argument override then registers StreamLoaderFactory for InputStream data.
 */
package com.cytavel.imageloader

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.Registry
import com.bumptech.glideMock.load.DecodeFormat
import com.bumptech.glideMock.load.engine.bitmap_recycle.k
import com.bumptech.glideMock.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glideMock.load.engine.cache.MemorySizeCalculator
import com.bumptech.glideMock.request.RequestOptions

import java.io.InputStream

class ImageGlideModule : com.bumptech.glideMock.module.a_2() {

  override fun a(context: Context, builder: com.bumptech.glideMock.c_2) {
    // The disk cache limit is 100 * 1024 * 1024 = 104,857,600 bytes, in the internal cache folder
    // image_manager_disk_cache_new.
    builder.a(InternalCacheDiskCacheFactory(context, "image_manager_disk_cache_new", 100 * 1024 * 1024))
    val calculator = MemorySizeCalculator.Builder(context)
      .b(0.5f)
      .a(1f)
      .a()

    builder.run {
      a(com.bumptech.glideMock.load.engine.cache.f(calculator.a()))
      a(k(calculator.b()))
    }

    // The cast assumes the application context is an Application instance.
    ImageLoaderInitializer.init(context.applicationContext as Application)

    // Default options prefer ARGB_8888 decoding.
    val requestOptions = RequestOptions()
      .format(DecodeFormat.PREFER_ARGB_8888)

    builder.a(requestOptions)
  }

  @SuppressLint("CheckResult")
  override fun a(context: Context, glide: Glide, registry: Registry) {
    super.a(context, glide, registry)
    registry.b(com.bumptech.glideMock.load.model.g::class.java, InputStream::class.java, StreamLoaderFactory.Factory())
  }
}
