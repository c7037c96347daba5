/*
 * Builds the content area of a dialog that shows a text message, optionally topped by an icon,
 * while the title and buttons come from the base provider. The nested Builder fills a TextConfig
 * with a default text size, the text and an icon resource. build() then hands that same params
 * object to a fresh provider, which it wraps in a ContentDialog. createContentView reads the
 * TextConfig back through a cast, so the provider must receive params created by this Builder.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.ContentDialog
import com.cytavel.ui.util.setTextLineSpacing

/**
 * </title>XXXXXXXXXXXXXXXXX</title>
 * <content></content>
 * OK | CANCEL
 */
open class AlertDialogProvider1_2_4_X : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * The cast holds only when params came from Builder.createParams(). Any other AlertParams
     * throws ClassCastException.
     */
    private val textConfig: TextConfig
        get() = alertParams as TextConfig

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(
        context
    ) {
        /**
         * Gives textSize a real default, so TextConfig's default of 0 is never used as the pixel
         * size of the message. The cast relies on params being the TextConfig returned by
         * createParams.
         */
        init {
            setOrientation(LinearLayout.HORIZONTAL)
            (params as TextConfig).apply {
                textSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
            }
        }

        fun setText(text: CharSequence): AlertDialogProvider1_2_4_X.Builder {
            (params as TextConfig).apply {
                this.text = text
            }
            return this
        }

        /** An icon shown above the text. */
        fun setIconRes(resId: Int): AlertDialogProvider1_2_4_X.Builder {
            (params as TextConfig).iconRes = resId
            return this
        }

        /**
         * The casts in this Builder and in textConfig hold only because this factory returns a
         * TextConfig.
         */
        override fun createParams(): AlertParams {
            return TextConfig()
        }

        /**
         * apply sets alertParams before ContentDialog receives the provider, so the provider
         * already holds this Builder's params when it is passed on.
         */
        fun build(): ContentDialog {
            return ContentDialog(context, AlertDialogProvider1_2_4_X().apply {
                alertParams = this@Builder.params
            })
        }
    }

    override fun createContentView(context: Context): View? {
        // Null or empty text yields an ImageView with no drawable. Its only effect is 20dp of
        // bottom padding, so the content area still has height and an icon still gets space below
        // it.
        val content = if (textConfig.text == null || textConfig.text!!.isEmpty()) {
            ImageView(context).apply {
                setPadding(
                    0,
                    0,
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                )
            }
        } else {
            TextView(context).apply {
                setViewTag("tag_content_text_view")
                text = textConfig.text
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textConfig.textSize.toFloat()
                )
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        com.cytavel.rentcar.R.color.hmui_config_color_5A6066
                    )
                )
                // single-line text is centered, multi-line text is left aligned
                post {
                    // Until this posted runnable runs after layout, the TextView keeps its default
                    // gravity.
                    gravity = if (lineCount == 1) Gravity.CENTER else Gravity.LEFT
                }
                typeface = Typeface.DEFAULT
                setTextLineSpacing(this)
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)

                )
            }
        }
        // With iconRes 0 the text view, or the spacer, is returned as is. A non-zero resource puts
        // the content below a horizontally centered ImageView in a vertical LinearLayout.
        if (textConfig.iconRes == 0) return content
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(ImageView(context).apply { setImageResource(textConfig.iconRes) })
            addView(content)
        }
    }

    /**
     * iconRes 0 means no icon. textSize holds pixels, because createContentView applies it with
     * COMPLEX_UNIT_PX.
     */
    class TextConfig : AlertParams() {
        var iconRes = 0
        var textSize = 0
        var text: CharSequence? = null
    }
}
