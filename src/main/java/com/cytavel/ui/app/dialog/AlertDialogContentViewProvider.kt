/*
 * Wraps a caller-supplied view as a dialog body. The Builder stores the view in a
 * ContentViewConfig, and build() hands those params to a new provider. Its createContentView
 * places the view full-width inside a vertical LinearLayout.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout

open class AlertDialogContentViewProvider : BaseTopicAndButtonAlertDialogProvider() {
    private val config: ContentViewConfig
        get() = alertParams as ContentViewConfig

    override fun createContentView(context: Context): View? {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // ViewGroup.addView rejects a null child, so setContentView must be called before the
            // dialog builds its content.
            addView(config.contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    class ContentViewConfig : AlertParams() {
        var contentView: View? = null
    }

    class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        fun setContentView(contentView: View): Builder {
            (params as ContentViewConfig).contentView = contentView
            return this
        }

        override fun createParams(): AlertParams {
            return ContentViewConfig()
        }

        override fun build(): ContentDialog {
            return ContentDialog(context, AlertDialogContentViewProvider().apply { alertParams = params })
        }

    }
}
