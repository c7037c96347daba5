package com.cytavel.imageloader.target

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import com.bumptech.glideMock.request.target.CustomViewTarget
import com.bumptech.glideMock.request.transition.Transition

/**
 * Shows a load in an image view: the placeholder while it loads, the error image when it fails,
 * and the loaded drawable, an animated one played loopCount times (below 1: for ever).
 */
class ImageViewTarget(imageView: ImageView, private val loopCount: Int) :
  CustomViewTarget<ImageView, Drawable>(imageView) {

  override fun onLoadStarted(placeholder: Drawable?) {
    view.setImageDrawable(placeholder)
  }

  override fun onLoadFailed(errorDrawable: Drawable?) {
    view.setImageDrawable(errorDrawable)
  }

  override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
    view.setImageDrawable(resource)
    when (resource) {
      is GlideDrawable -> {
        resource.setLoopCount(if (loopCount < 1) GlideDrawable.LOOP_FOREVER else loopCount)
        resource.start()
      }
      is GifDrawable -> {
        resource.a(if (loopCount < 1) GlideDrawable.LOOP_FOREVER else loopCount)
        resource.start()
      }
    }
  }

  override fun onResourceCleared(placeholder: Drawable?) {
    view.setImageDrawable(placeholder)
  }
}
