/*
 * Builds a dialog body of an optional text line above an image, leaving the rest of the dialog to
 * the base provider. createContentView reads TextImageConfig through a cast, so params must come
 * from this Builder. The text row is added only when the text is non-empty. The image row is
 * always added, and its top padding depends on whether text is shown.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.setTextLineSpacing

/**
 * </content-text>
 * </content-image>
 */
open class AlertDialogProvider8 : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * The cast holds only for params created by Builder.createParams() as TextImageConfig.
     */
    private val contentConfig: TextImageConfig
        get() = alertParams as TextImageConfig

    open class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createParams(): AlertParams = TextImageConfig()

    }

    class TextImageConfig : AlertParams() {
        var text: CharSequence? = null
        var image: Drawable? = null
    }

    /**
     * Returns a vertical LinearLayout, even when both text and image are unset.
     */
    override fun createContentView(context: Context): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            contentConfig.text?.takeIf { !it.isNullOrEmpty() }?.apply {
                TextView(context).apply {
                    setViewTag("tag_content_text_view")
                    text = contentConfig.text
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                            .toFloat()
                    )
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            com.cytavel.rentcar.R.color.hmui_config_color_666666
                        )
                    )
                    typeface = Typeface.DEFAULT
                    setTextLineSpacing(this)
                    setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        0
                    )
                    // Inside this apply, this is the TextView. Because TextView has no addView,
                    // addView resolves to the enclosing LinearLayout, so the text becomes the
                    // first row at full width.
                    addView(this, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                }
            }
            addView(ImageView(context).apply {
                // With text shown, the text row has 16dp top padding and none at the bottom, so
                // the image starts 12dp below it. Without text, the image takes the 16dp top gap
                // itself.
                val imgTopPadding =
                    if (contentConfig.text.isNullOrEmpty())
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp)
                    else
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                setViewTag("tag_content_edit_text_view")
                // A null image still leaves an ImageView that carries all of its padding.
                setImageDrawable(contentConfig.image)
                // With adjustViewBounds and a full-width row, the height follows the drawable's
                // aspect ratio inside the 24dp side padding.
                scaleType = ImageView.ScaleType.FIT_XY
                adjustViewBounds = true
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    imgTopPadding,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                )
            }, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }
}
