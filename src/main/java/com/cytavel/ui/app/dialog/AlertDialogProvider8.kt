/*
 * Builds a dialog body with a text block stacked above an image, both spanning the full width.
 * Builder stores the text in TextImageParams and build assigns those params to a new provider
 * before creating the ContentDialog. createContentView reads the text and image through the
 * casting params getter, so alertParams must be a TextImageParams by then.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.setTextLineSpacing

/**
 * 内容区域为图文混排，布局排列为从上到下的文本+图片
 *
 * +----------------+
 * | +-----------+  |
 * | |  内容区域  |  |
 * | | +-------+ |  |
 * | | | 文本   | |  |
 * | | +-------+ |  |
 * | | +-------+ |  |
 * | | | 图片   | |  |
 * | | +-------+ |  |
 * | +-----------+  |
 * | +-----------+  |
 * | | 按钮区域   |  |
 * | +-----------+  |
 * +----------------+
 *
 */
open class AlertDialogProvider8 : BaseTopicAndButtonAlertDialogProvider() {

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        override fun createParams(): AlertParams {
            return TextImageParams()
        }

        /**
         * Returns the builder for chaining; the cast relies on createParams supplying
         * TextImageParams.
         */
        fun setText(charSequence: CharSequence) = apply {
            (params as TextImageParams).text = charSequence
        }
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun build(): ContentDialog {
            val provider = AlertDialogProvider8()
            provider.alertParams = params
            return ContentDialog(context, provider)
        }
    }

    class TextImageParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var text: CharSequence? = null
        var image: Drawable? = null
    }

    /**
     * Throws ClassCastException if alertParams was set to any other AlertParams type.
     */
    private val params: TextImageParams
        get() = alertParams as TextImageParams

    override fun createContentView(context: Context): View? {
        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL


        // Added unconditionally: with null text the view is empty, but its 10dp top and bottom
        // padding still take space.
        val contentTextView = TextView(context).apply {
            setViewTag(this, "tag_content_text_view")
            // Grey, normal-weight text with the shared line spacing.
            text = params.text
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                    .toFloat()
            )

            setTextColor(ContextCompat.getColor(context, com.cytavel.rentcar.R.color.hmui_config_color_666666))
            typeface = Typeface.DEFAULT
            setTextLineSpacing(this)
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
            )
        }
        contentLayout.addView(contentTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // With a null image the view has no drawable, and only its padding takes space.
        val imageView = ImageView(context).apply {
            setViewTag(this, "tag_content_edit_text_view")
            setImageDrawable(params.image)
            // FIT_XY with adjustViewBounds and a match-parent width fills the width and derives
            // the height from the drawable's aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
            adjustViewBounds = true
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                0,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
        }
        contentLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return contentLayout
    }


}
