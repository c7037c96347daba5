package com.cytavel.imageloader

import android.widget.ImageView

import androidx.annotation.DrawableRes

/**
 * 加载URL
 */
fun ImageView.loadUrl(url: String?) = ImageLoader.loadUrl(url, this)

/**
 * 加载URL,其中策略
 */
fun ImageView.loadUrlWithStrategy(url: String?, strategy: ImageStrategy) = ImageLoader.load(
  ImageRequest.Builder2(url, strategy).build(),
  this
)

/**
 * 加载本地资源图片
 */
fun ImageView.loadResource(@DrawableRes imageRes: Int) = ImageLoader.loadResource(imageRes, this)

/**
 * 加载策略
 */
fun ImageView.loadStrategy(strategy: ImageRequest) = ImageLoader.load(strategy, this)
