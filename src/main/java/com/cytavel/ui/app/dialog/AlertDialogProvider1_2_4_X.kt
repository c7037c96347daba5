/*
 * Builds a dialog body that shows plain text, or only a padded blank image when the text is null
 * or empty. TextConfig carries the text and a pixel text size. The Builder seeds that size from
 * hmui_size_14sp when it is created, and build() passes the config to a new provider.
 */
package com.cytavel.ui.app.dialog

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
import com.cytavel.ui.util.setTextLineSpacing

/**
 * 显示text
 */
open class AlertDialogProvider1_2_4_X : BaseTopicAndButtonAlertDialogProvider() {
    private val config: TextConfig
        get() = alertParams as TextConfig

    override fun createContentView(context: Context): View? {
        val text = config.text
        // Null or empty text yields a blank ImageView whose bottom padding keeps hmui_size_20dp of
        // vertical space in place of the text.
        if (text.isNullOrEmpty()) {
            val logo = ImageView(context)
            logo.setPadding(0,0,0,context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
            return logo;
        }
        val textView = TextView(context)
        setViewTag(textView, "tag_content_text_view")
        textView.text = config.text
        // textSize is read as raw pixels. The value 0 that TextConfig starts with would make the
        // text invisible if the Builder had not set it.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            config.textSize.toFloat()
        )
        textView.setTextColor(
            ContextCompat.getColor(
                context,
                com.cytavel.rentcar.R.color.hmui_config_color_5A6066
            )
        )
        // Alignment follows cancelable: cancelable dialogs centre the text, others align it left.
        textView.gravity = if (config.cancelable
        ) Gravity.CENTER else Gravity.LEFT
        textView.typeface = Typeface.DEFAULT
        textView.setTextLineSpacing()
        textView.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
        )
        return textView
    }

    class TextConfig : AlertParams() {
        var text: CharSequence? = null
        /**
         * Text size in pixels, 0 until the Builder's init sets it to hmui_size_14sp.
         */
        var textSize = 0
    }

    open class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProvider.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
            (params as TextConfig).textSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
        }

        fun setText(text: CharSequence): Builder {
            (params as TextConfig).text = text
            return this
        }

        override fun createParams(): AlertParams {
            return TextConfig()
        }

        /**
         * Each build creates a new provider that shares this Builder's params object.
         */
        override fun build(): ContentDialog {
            return ContentDialog(context, AlertDialogProvider1_2_4_X().apply { alertParams = params })
        }

    }
}
