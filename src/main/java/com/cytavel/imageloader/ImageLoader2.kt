package com.cytavel.imageloader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import io.reactivex.q

object ImageLoader2 {

    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadDrawable(strategy: ImageRequest,context: Context):q<Drawable?>{
        // The lambda does not use the emitted value. The request and context captured here are
        // what the load uses.
        return q.a(this)
                .b(io.reactivex.e.a_2.b())
                .b { ImageLoader.loadDrawable(strategy,context) }
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadGif(strategy: ImageRequest, context: Context):q<GifDrawable?>{
        return q.a(this)
                .b(io.reactivex.e.a_2.b())
                .b { ImageLoader.loadGif(strategy,context) }
    }

}
