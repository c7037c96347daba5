/*
 * Builds a dialog with an optional image as the top view and an optional centered title and grey
 * body text as the content. Builder setters store the image, the body text and the full-width flag
 * in ImageTextParams. build hands those params to a new provider, and every later read goes
 * through the casting params getter. With fullWidth set, createTopView stretches the image across
 * its parent's width. Otherwise the image is centered and its size is held between 70dp and 140dp
 * on each side.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.setTextLineSpacing

/**
 * 顶部区域为图片，内容区域为标题和文本
 */
class AlertDialogProvider6_7 : BaseTopicAndButtonAlertDialogProvider() {

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        override fun createParams(): AlertParams {
            return ImageTextParams()
        }

        /**
         * Each setter returns the builder for chaining; the cast holds because createParams
         * supplies ImageTextParams.
         */
        fun setImage(imageDrawable: Drawable) = apply {
            (params as ImageTextParams).image = imageDrawable
        }
        fun setContentText(charSequence: CharSequence) = apply {
            (params as ImageTextParams).contentText = charSequence
        }
        // 设置图片是否按父view宽度全屏显示
        fun setFullWidth(fullWidth: Boolean) = apply {
            (params as ImageTextParams).fullWidth = fullWidth
        }
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        /**
         * alertParams is set before the dialog is created, because both view factories read it
         * through params.
         */
        override fun build(): ContentDialog {
            val provider = AlertDialogProvider6_7()
            provider.alertParams = params
            return ContentDialog(context, provider)
        }
    }

    class ImageTextParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var image: Drawable? = null
        var contentText: CharSequence? = null
        /**
         * false selects the bounded, centered image in createTopView.
         */
        var fullWidth = false
    }

    /**
     * Casts on every access; it throws if alertParams is not an ImageTextParams.
     */
    val params: ImageTextParams
        get() = alertParams as ImageTextParams

    override fun createContentView(context: Context): View? {
        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL

        // With both title and content text empty, an empty layout is still returned, not null.
        if (!params.title.isNullOrEmpty()) {
            val titleTextView = TextView(context).apply {
                setViewTag(this, "tag_title_text_view")
                val leftPadding: Int
                val rightPadding: Int
                val bottomPadding: Int
                // A title on its own gets 25dp sides and a 15dp bottom gap. A title followed by
                // body text gets 30dp sides and only 10dp at the bottom, because the body supplies
                // its own 15dp bottom padding.
                if (params.contentText.isNullOrEmpty()) {
                    leftPadding = context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp)
                    rightPadding = context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp)
                    bottomPadding = context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                } else {
                    leftPadding = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
                    rightPadding = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
                    bottomPadding = context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                }
                setPadding(
                    leftPadding,
                    0,
                    rightPadding,
                    bottomPadding
                )
                text = params.title
                // Pixel units, because the dimension is already converted from sp.
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16sp)
                        .toFloat()
                )
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER
                setTextLineSpacing(this)
            }
            contentLayout.addView(titleTextView)
        }

        // The body is added only when it is non-empty, so a title-only dialog ends at the title's
        // 15dp bottom padding.
        if (!params.contentText.isNullOrEmpty()) {
            val contentTextView = TextView(context).apply {
                setViewTag(this, "tag_content_text_view")
                text = params.contentText
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                        .toFloat()
                )
                setTextColor(ContextCompat.getColor(context, com.cytavel.rentcar.R.color.hmui_config_color_666666))
                gravity = Gravity.CENTER
                typeface = Typeface.DEFAULT
                setTextLineSpacing(this)
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                )
            }
            contentLayout.addView(contentTextView)
        }

        return contentLayout
    }

    override fun createTopView(context: Context): View? {
        // No image means no top view, and the content starts the dialog.
        if (params.image == null) {
            return null
        }

        val imageView = ImageView(context).apply {
            setViewTag(this, "tag_content_edit_text_view")
            if (params.fullWidth){
                //如果是全屏显示则不考虑传入图片宽高，根据父view的宽度去适配
                params.image?.let {
                    setImageDrawable(it)
                }
                //如果是全屏显示则下方与内容保留15dp间隙
                setPadding(
                    0,
                    0,
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                )
                // FIT_XY with adjustViewBounds and a match-parent width makes the width follow the
                // parent, and the height follows the drawable's aspect ratio.
                scaleType = ImageView.ScaleType.FIT_XY
                adjustViewBounds = true
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else {
                setImageDrawable(params.image)
                setPadding(
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                )
                // FIT_CENTER keeps the aspect ratio. The max width and height below only take
                // effect because adjustViewBounds is true, so a large image is scaled down to fit
                // within 140dp.
                scaleType = ImageView.ScaleType.FIT_CENTER
                adjustViewBounds = true
                // The 70dp minimums keep a small image from shrinking the top area below that
                // size.
                minimumWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
                minimumHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
                maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_140dp)
                maxWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_140dp)
            }
        }
        return imageView
    }
}
