/*
 * Puts a caller-supplied view into the content slot of a V2 topic-and-button dialog. The Builder
 * stores that view in a ContentViewConfig and then builds a ContentDialog around a fresh provider
 * that shares those params.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.cytavel.ui.app.dialog.ContentDialog

/**
 * 内容部分使用外部传入的View
 */
open class AlertDialogContentViewProvider : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * Throws ClassCastException unless alertParams is a ContentViewConfig, which this Builder's
     * createParams ensures.
     */
    private val contentConfig: ContentViewConfig
        get() = alertParams as ContentViewConfig

    override fun createContentView(context: Context): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        // This runs inside build(): if setContentView was never called, or the view already has a
        // parent, addView throws.
        layout.addView(contentConfig.contentView, MATCH_PARENT, WRAP_CONTENT)
        return layout
    }

    class ContentViewConfig : AlertParams() {
        var contentView: View? = null
    }

    class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createParams(): AlertParams {
            return ContentViewConfig()
        }

        fun setContentView(view: View): Builder {
            (params as ContentViewConfig).contentView = view
            return this
        }

        fun build(): ContentDialog {
            // Each build creates a new provider but reuses the same params object.
            return ContentDialog(context, AlertDialogContentViewProvider().apply {
                alertParams = this@Builder.params
            })
        }
    }
}
