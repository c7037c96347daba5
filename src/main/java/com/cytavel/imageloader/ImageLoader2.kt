package com.cytavel.imageloader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object ImageLoader2 {

    /** The loader itself, as Java callers name it (ImageLoader2.instance). */
    @JvmField
    val instance: ImageLoader2 = this

    @JvmStatic
    fun load(request: ImageRequest, imageView: ImageView) = ImageLoader.load(request, imageView)

    @JvmStatic
    fun load(url: String?, imageView: ImageView) = ImageLoader.loadUrl(url, imageView)

    @JvmStatic
    fun loadUrl(url: String?, imageView: ImageView) = ImageLoader.loadUrl(url, imageView)

    @JvmStatic
    fun loadImage(url: String?, into: ImageView) = ImageLoader.loadUrl(url, into)

    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadDrawable(strategy: ImageRequest,context: Context):Observable<Drawable?>{
        // The lambda does not use the emitted value. The request and context captured here are
        // what the load uses.
        return Observable.just(this)
                .subscribeOn(Schedulers.io())
                .map { ImageLoader.loadDrawable(strategy,context) }
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadGif(strategy: ImageRequest, context: Context):Observable<GifDrawable?>{
        return Observable.just(this)
                .subscribeOn(Schedulers.io())
                .map { ImageLoader.loadGif(strategy,context) }
    }

}
