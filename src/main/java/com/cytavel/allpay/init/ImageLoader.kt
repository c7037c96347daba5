/*
 * Host-supplied image loading: one call returns a drawable, the other fills a view.
 */
package com.cytavel.allpay.init

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * 图片加载
 *
 */
interface ImageLoader {
    fun loadDrawable(context: Context, url: String): Drawable

    fun loadImage(context: Context, url: String, imageView: ImageView)
}
