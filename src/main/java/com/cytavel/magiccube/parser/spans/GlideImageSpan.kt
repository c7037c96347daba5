/*
 * Shows a placeholder drawable in a range of text, loads the image at imageUrl with Glide, and
 * then replaces itself with an OffsetImageSpan holding the loaded drawable over the same range.
 * The TextWidget is held weakly, and the load and its callback both stop if the widget has been
 * collected or has no Spannable text. The final size comes from the placeholder's bounds. A
 * missing dimension is filled in from the image's aspect ratio, and the widget is marked dirty
 * when the size changes. loadImage must run after this span is attached to the widget's text,
 * because the callback finds its range through getSpanStart and getSpanEnd.
 */
package com.cytavel.magiccube.parser.spans

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.Spanned
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.magiccube.parser.widget.TextWidget
import java.lang.ref.WeakReference

/**
 * By default the placeholder is a transparent ColorDrawable bounded to width by height, so it
 * reserves that space before the image arrives; with both at 0 its bounds are empty.
 */
class GlideImageSpan(private val imageUrl: String,
                     widget: TextWidget?,
                     private val width: Int = 0,
                     private val height: Int = 0,
                     placeHolder: Drawable = ColorDrawable(Color.TRANSPARENT).apply { setBounds(0, 0, width, height) },
                     verticalAlignment: Int = -100, private val marginLeft: Int = 0,
                     private val marginRight: Int = 0, private val offsetY: Int = 0) : OffsetImageSpan(placeHolder, verticalAlignment, marginLeft, marginRight, offsetY) {
    // A weak reference does not keep the widget alive while a request is pending; once it has been
    // collected, the load is skipped or its result is dropped.
    private val widgetRef: WeakReference<TextWidget> = WeakReference(widget)

    fun loadImage() {
        // Int.MIN_VALUE requests the original image size
        val tempWidth = if (width > 0) {
            width
        } else {
            Int.MIN_VALUE
        }

        val tempHeight = if (height > 0) {
            height
        } else {
            Int.MIN_VALUE
        }

        val widget = widgetRef.get() ?: return
        // Without a view context no request is started.
        val context = widget.view?.context ?: return

        Glide.with(context)
                .load(imageUrl)
                .dontAnimate()
                .override(tempWidth, tempHeight)
                .into(object : SimpleTarget<GlideDrawable>() {
                    override fun onResourceReady(resource: GlideDrawable?, glideAnimation: GlideAnimation<in GlideDrawable>?) {
                        // Any Throwable raised while swapping spans is printed, so it does not
                        // propagate out of the Glide callback.
                        try {
                            val widget = widgetRef.get() ?: return

                            // Only Spannable text lets spans be removed and added, so for other
                            // text the loaded image is discarded.
                            val spannable = widget.view.text as? Spannable ?: return
                            if (resource == null) return


                            val newWidth: Int
                            val newHeight: Int
                            // Both bounds positive: keep them. Both non-positive: use the image's
                            // intrinsic size. Only width positive: scale the height, e.g. width
                            // 100 with a 400x200 image gives 100 * 200 / 400 = 50.
                            if (drawable.bounds.width() > 0 && drawable.bounds.height() > 0) {
                                newWidth = drawable.bounds.width()
                                newHeight = drawable.bounds.height()
                            } else if (drawable.bounds.width() <= 0 && drawable.bounds.height() <= 0) {
                                newWidth = resource.intrinsicWidth
                                newHeight = resource.intrinsicHeight
                            } else if (drawable.bounds.width() > 0 && drawable.bounds.height() <= 0) {
                                newWidth = drawable.bounds.width()
                                newHeight = (resource.intrinsicHeight * 1.0f * newWidth / resource.intrinsicWidth).toInt()
                            } else {
                                newHeight = drawable.bounds.height()
                                // Only height positive: scale the width, e.g. height 60 with a
                                // 300x200 image gives 300 * 60 / 200 = 90.
                                newWidth = (resource.intrinsicWidth * newHeight * 1.0f / resource.intrinsicHeight).toInt()
                            }

                            // The widget is flagged only when the final size differs from the
                            // placeholder's bounds.
                            if (drawable.bounds.width() != newWidth || drawable.bounds.height() != newHeight) {
                                widget.markDirty()
                            }

                            // 移除占位的Span
                            val spanStart = spannable.getSpanStart(this@GlideImageSpan)
                            // The range is read before removeSpan, because a removed span no
                            // longer has a position in the text.
                            val spanEnd = spannable.getSpanEnd(this@GlideImageSpan)
                            spannable.removeSpan(this@GlideImageSpan)

                            // The bounds are set before wrapping, so the new span measures and
                            // draws the loaded image at the chosen size.
                            resource.setBounds(0, 0, newWidth, newHeight)
                            // 设置真实的Span
                            spannable.setSpan(
                                    OffsetImageSpan(resource, verticalAlignment, marginLeft, marginRight, offsetY),
                                    spanStart, spanEnd,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        } catch (t: Throwable) {
                            (t as java.lang.Throwable).printStackTrace()
                        }
                    }
                })
    }
}
