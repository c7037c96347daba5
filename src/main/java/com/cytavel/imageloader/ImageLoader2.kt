/*
 * Gives Java and Kotlin callers one static entry point that forwards each call to ImageLoader. The
 * ImageView methods hand their work straight over. loadDrawable and loadGif wrap the load in an
 * Observable that runs on the IO scheduler once something subscribes. loadBackground subscribes to
 * loadDrawable on the main thread and sets a view's background from the result.
 */
package com.cytavel.imageloader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ImageLoader2 {

    /** The loader itself, as Java callers name it (ImageLoader2.instance). */
    @JvmField
    val instance: ImageLoader2 = this

    @JvmStatic
    fun load(request: ImageRequest, imageView: ImageView) = ImageLoader.load(request, imageView)

    /**
     * With a String, load, loadUrl and loadImage all reach ImageLoader.loadUrl and differ only in
     * name.
     */
    @JvmStatic
    fun load(url: String?, imageView: ImageView) = ImageLoader.loadUrl(url, imageView)

    @JvmStatic
    fun loadUrl(url: String?, imageView: ImageView) = ImageLoader.loadUrl(url, imageView)

    @JvmStatic
    fun loadImage(url: String?, into: ImageView) = ImageLoader.loadUrl(url, into)

    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadDrawable(strategy: ImageRequest,context: Context):Observable<Drawable?>{
        // Observable.just(this) only seeds one item so that map runs once per subscription on the
        // IO thread. Nothing loads until something subscribes, and each new subscription loads
        // again. RxJava 2 forbids null items, so a null Drawable from the loader reaches the
        // subscriber as an error instead of a value.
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

    @JvmStatic
    fun loadImageRes(@DrawableRes res: Int, into: ImageView) = ImageLoader.loadResource(res, into)

    /** Sets the url's image as the view's background once it is loaded; a failed load leaves the background. */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadBackground(url: String?, view: View) {
        // The load runs on IO and the setter runs on the main thread, where views may be touched.
        // The returned Disposable is not kept, so nothing here cancels the load once it starts.
        loadDrawable(ImageRequest.fromUrl(url), view.context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ drawable -> view.background = drawable }, { })
    }
}
