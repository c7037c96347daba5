package com.cytavel.middle.securitycenter.util

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 网络图片显示到 ImageView。
 */
object ImageLoadUtil {
    fun loadImage(imageView: ImageView, url: String) {
        Glide.with(imageView.context).load(url).into(imageView)
    }
}
