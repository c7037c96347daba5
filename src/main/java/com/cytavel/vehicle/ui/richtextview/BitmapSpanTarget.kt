/*
 * Glide target that turns a loaded bitmap into an ImageSpan over [start, end) of a
 * SpannableStringBuilder the RichTextView still holds, then hands that builder back to the view as
 * its text.
 */
package com.cytavel.vehicle.ui.richtextview

import android.graphics.Bitmap
import android.text.SpannableStringBuilder

import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.vehicle.ui.richtextview.span.ImageSpan

internal class BitmapSpanTarget(
    private val builder: SpannableStringBuilder,
    private val view: RichTextView,
    private val detail: RichTextDetail,
    private val start: Int,
    private val end: Int
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(bitmap: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
        bitmap?.let {
            builder.setSpan(
                ImageSpan(
                    view.context,
                    it,
                    detail.imageAlign
                ),
                start,
                end,
                view.spanFlags
            )

            // Reassigned so the view shows the span added after loading; a null bitmap skips this.
            view.text = builder
        }
    }
}
