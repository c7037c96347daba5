/*
 * Mirrors HMUIDialogHelper but takes every provider class from the v2 package. Each nested builder
 * creates its provider in the constructor's apply block with a preset orientation and
 * cancelability. Where setters exist, they forward to the provider and return the builder for
 * chaining. ContentViewBuilder is the one builder that keeps its own state: a nullable
 * touch-outside flag that is applied to the dialog after the provider has built it. The companion
 * dismiss closes the ContentDialog stored on a view under hmui_tag_dialog.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.v2.AlertDialogContentViewProvider
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider10
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider11
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider1_2_4_X
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider3
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider5
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider6_7
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider8
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider9
import com.cytavel.ui.app.dialog.v2.AlertDialogWebViewProvider

class HMUIDialogHelperV2 {
    /**
     * Throws from the as-cast if the view has no ContentDialog tag under R.id.hmui_tag_dialog.
     */
    companion object helper {
        // 关闭通过 hmui_tag_dialog 标签绑定在 view 上的弹窗
        @JvmStatic
        fun dismiss(view: View) {
            (view.getTag(R.id.hmui_tag_dialog) as ContentDialog).dismiss()
        }
    }

    /**
     * Horizontal and not cancelable. The presets are its only configuration.
     */
    class Builder01(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }


    }


    /**
     * Supports only buttons and a message. There is no title, and cancelable stays false.
     */
    class Builder02(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): Builder02 {
            provider.addButton(button)
            return this
        }

        fun setMessage(message: CharSequence): Builder02 {
            provider.setText(message)
            return this
        }

        fun create(): ContentDialog {
            return provider.build()
        }
    }

    /**
     * Wraps the v2 AlertDialogProvider3 with a vertical orientation and cancelable set to false.
     */
    class Builder03(context: Context) {
        private val provider = AlertDialogProvider3.Builder(context).apply {
            setOrientation(LinearLayout.VERTICAL)
            setCancelable(false)
        }

    }

    /**
     * Vertical and cancelable by default, and it adds an icon option through setIconRes.
     */
    class BuilderX01(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            setOrientation(LinearLayout.VERTICAL)
            setCancelable(true)
        }

        /**
         * Passes the resource id through unchanged, so the id must name a resource that the
         * provider can load.
         */
        fun setIconRes(resId: Int): BuilderX01 {
            provider.setIconRes(resId)
            return this
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): BuilderX01 {
            provider.addButton(button)
            return this
        }

        fun setTitle(title: CharSequence): BuilderX01 {
            provider.setTitle(title)
            return this
        }

        fun setMessage(message: CharSequence): BuilderX01 {
            provider.setText(message)
            return this
        }

        fun setCancelable(cancelable: Boolean): BuilderX01 {
            provider.setCancelable(cancelable)
            return this
        }

        fun create(): ContentDialog {
            return provider.build()
        }
    }

    /**
     * Horizontal and not cancelable, with no setters.
     */
    class Builder04(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }
    }

    /**
     * Wraps the v2 AlertDialogProvider5 with the same horizontal, non-cancelable presets.
     */
    class Builder05(context: Context) {
        private val provider = AlertDialogProvider5.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }

    }

    /**
     * Wraps the v2 AlertDialogProvider8, horizontal and not cancelable.
     */
    class Builder08(context: Context) {
        private val provider = AlertDialogProvider8.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }
    }

    /**
     * Wraps the v2 AlertDialogProvider10 and starts cancelable (true).
     */
    class Builder10(context: Context) {
        private val provider = AlertDialogProvider10.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(true)
        }

    }

    /**
     * Wraps the v2 AlertDialogProvider9, horizontal and cancelable.
     */
    class Builder09(context: Context) {
        private val provider = AlertDialogProvider9.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(true)
        }
    }

    /**
     * Wraps the v2 AlertDialogProvider6_7, horizontal and not cancelable.
     */
    class Builder06(context: Context) {
        private val provider = AlertDialogProvider6_7.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }

    }

    /**
     * Same provider as Builder06, but with setShowImage(true) added to the presets.
     */
    class Builder07(context: Context) {
        private val provider = AlertDialogProvider6_7.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
            setShowImage(true)
        }


    }

    /**
     * Wraps the v2 AlertDialogProvider11 and starts cancelable (true).
     */
    class Builder11(context: Context) {
        private val provider = AlertDialogProvider11.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(true)
        }


    }

    /**
     * Wraps the v2 AlertDialogWebViewProvider, horizontal and not cancelable.
     */
    class WebBuilder(context: Context) {
        private val provider = AlertDialogWebViewProvider.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }
    }

    /**
     * Builds a dialog from a title, a caller-supplied view and buttons. Unlike the other builders,
     * it finishes with build() rather than create().
     */
    class ContentViewBuilder(context: Context) {
        private val provider = AlertDialogContentViewProvider.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }
        /**
         * Null means the value was never set. In that case build() leaves the dialog's own default
         * for touches outside untouched, and only an explicit true or false is applied.
         */
        private var canceledOnTouchOutside: Boolean? = null

        fun setTitle(title: CharSequence): ContentViewBuilder {
            provider.setTitle(title)
            return this
        }

        /** The view shown as the dialog's content, under the title. */
        fun setContentView(view: View): ContentViewBuilder {
            provider.setContentView(view)
            return this
        }

        /**
         * Forwards to the provider's addButton, so each call passes one more button config.
         */
        fun setButtonConfig(button: IDialogContentProvider.DialogConfig): ContentViewBuilder {
            provider.addButton(button)
            return this
        }

        fun setCancelable(cancelable: Boolean): ContentViewBuilder {
            provider.setCancelable(cancelable)
            return this
        }

        /**
         * The flag is stored here rather than sent to the provider, and it is applied to the built
         * dialog in build().
         */
        fun setCanceledOnTouchOutside(cancel: Boolean): ContentViewBuilder {
            canceledOnTouchOutside = cancel
            return this
        }

        fun build(): ContentDialog {
            // Example: calling setCanceledOnTouchOutside(false) makes build() call
            // setCanceledOnTouchOutside(false) on the new ContentDialog. If it was never called,
            // the let block is skipped.
            return provider.build().apply { canceledOnTouchOutside?.let { setCanceledOnTouchOutside(it) } }
        }
    }

}
