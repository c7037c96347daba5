/*
 * Provides a family of nested builder classes, each of which wraps a single AlertDialog provider
 * builder and presets that builder's button orientation and cancelability. The presets live in the
 * constructor's apply block, so they run first and later setter calls can override them. Each
 * fluent setter forwards its value to the provider and returns the same builder, so calls can be
 * chained. The builders that expose create() return the provider's build() result as a
 * ContentDialog. The companion dismiss closes a ContentDialog that was stored on a view under the
 * hmui_tag_dialog tag.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import com.cytavel.rentcar.R

class HMUIDialogHelper {
    /**
     * The view must carry a ContentDialog under R.id.hmui_tag_dialog. A view with no such tag, or
     * with an object of another type there, makes the as-cast throw instead of doing nothing.
     */
    companion object helper {
        // 关闭通过 hmui_tag_dialog 标签绑定在 view 上的弹窗
        @JvmStatic
        fun dismiss(view: View) {
            (view.getTag(R.id.hmui_tag_dialog) as ContentDialog).dismiss()
        }
    }

    /**
     * Starts with a horizontal button row and cancelable set to false. Because the apply block
     * runs at construction, a later setCancelable(true) replaces that false.
     */
    class Builder01(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }

        /**
         * Forwards one button config to the provider per call. Configuration is kept in the
         * provider, not in this class.
         */
        fun addButton(button: IDialogContentProvider.DialogConfig): Builder01 {
            provider.addButton(button)
            return this
        }

        fun setTitle(title: CharSequence): Builder01 {
            provider.setTitle(title)
            return this
        }

        fun setMessage(message: CharSequence): Builder01 {
            // The message is passed to the provider's setText, not to a separate message field.
            provider.setText(message)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder01 {
            provider.setCancelable(cancelable)
            return this
        }

        fun setAutoDismiss(autoDismiss: Boolean): Builder01 {
            provider.setAutoDismiss(autoDismiss)
            return this
        }

        /**
         * Builds from whatever state the provider holds at the time of the call, so set all
         * options before calling create().
         */
        fun create(): ContentDialog {
            return provider.build()
        }
    }

    /**
     * Uses the same provider and the same presets as Builder01, but has no setAutoDismiss.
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

        fun setTitle(title: CharSequence): Builder02 {
            provider.setTitle(title)
            return this
        }

        fun setMessage(message: CharSequence): Builder02 {
            provider.setText(message)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder02 {
            provider.setCancelable(cancelable)
            return this
        }

        fun create(): ContentDialog {
            return provider.build()
        }
    }

    /**
     * Uses AlertDialogProvider3 with a vertical orientation and cancelable set to false. The class
     * declares no other members, so these two presets are all that it configures.
     */
    class Builder03(context: Context) {
        private val provider = AlertDialogProvider3.Builder(context).apply {
            setOrientation(LinearLayout.VERTICAL)
            setCancelable(false)
        }
    }

    /**
     * Unlike Builder01, this builder lays its buttons out vertically and starts cancelable (true).
     * setCancelable(false) switches that off again.
     */
    class BuilderX01(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            setOrientation(LinearLayout.VERTICAL)
            setCancelable(true)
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

        fun setAutoDismiss(autoDismiss: Boolean): BuilderX01 {
            provider.setAutoDismiss(autoDismiss)
            return this
        }

        fun create(): ContentDialog {
            return provider.build()
        }
    }

    /**
     * Offers buttons and a message but no title setter. Cancelability stays at the preset false
     * because the class has no setter for it.
     */
    class Builder04(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): Builder04 {
            provider.addButton(button)
            return this
        }

        fun setMessage(message: CharSequence): Builder04 {
            provider.setText(message)
            return this
        }

        fun create(): ContentDialog {
            return provider.build()
        }
    }

    /**
     * Wraps AlertDialogProvider5 with a horizontal orientation and cancelable set to false. It
     * exposes no setters.
     */
    class Builder05(context: Context) {
        private val provider = AlertDialogProvider5.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }
    }

    /**
     * Backed by AlertDialogProvider8. The title, message and buttons can be set, but cancelable
     * stays false because no setter exists.
     */
    class Builder08(context: Context) {
        private val provider = AlertDialogProvider8.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): Builder08 {
            provider.addButton(button)
            return this
        }

        fun setTitle(title: CharSequence): Builder08 {
            provider.setTitle(title)
            return this
        }

        fun setMessage(message: CharSequence): Builder08 {
            provider.setText(message)
            return this
        }

        fun create(): ContentDialog {
            return provider.build()
        }
    }

    /**
     * Wraps AlertDialogProvider10 and starts cancelable (true), unlike most builders in this
     * class.
     */
    class Builder10(context: Context) {
        private val provider = AlertDialogProvider10.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(true)
        }
    }

    /**
     * Wraps AlertDialogProvider9, with a horizontal orientation and cancelable set to true.
     */
    class Builder09(context: Context) {
        private val provider = AlertDialogProvider9.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(true)
        }
    }

    /**
     * Backed by AlertDialogProvider6_7, which takes an image in addition to content text.
     * Cancelable starts false and can be changed through setCancelable.
     */
    class Builder06(context: Context) {
        private val provider = AlertDialogProvider6_7.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }

        /**
         * Forwards the drawable to the provider unchanged.
         */
        fun setImage(image: Drawable): Builder06 {
            provider.setImage(image)
            return this
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): Builder06 {
            provider.addButton(button)
            return this
        }

        fun setTitle(title: CharSequence): Builder06 {
            provider.setContentText(title)
            return this
        }


        fun setMessage(message: CharSequence): Builder06 {
            provider.setContentText(message)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder06 {
            provider.setCancelable(cancelable)
            return this
        }

        fun create(): ContentDialog {
            return provider.build()
        }
    }

    /**
     * Uses the same provider as Builder06 but also calls setFullWidth(true) in the presets.
     */
    class Builder07(context: Context) {
        private val provider = AlertDialogProvider6_7.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
            setFullWidth(true)
        }


    }

    /**
     * Wraps AlertDialogProvider11 and starts cancelable (true).
     */
    class Builder11(context: Context) {
        private val provider = AlertDialogProvider11.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(true)
        }


    }

    /**
     * Wraps AlertDialogWebViewProvider with a horizontal orientation and cancelable set to false.
     */
    class WebBuilder(context: Context) {
        private val provider = AlertDialogWebViewProvider.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }


    }

    /**
     * The caller supplies the body view through setContentView, and the buttons come from
     * addButton. The dialog is built non-cancelable.
     */
    class ContentViewBuilder(context: Context) {
        private val provider = AlertDialogContentViewProvider.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setCancelable(false)
        }

        fun setContentView(view: View): ContentViewBuilder {
            provider.setContentView(view)
            return this
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): ContentViewBuilder {
            provider.addButton(button)
            return this
        }

        fun create(): ContentDialog {
            return provider.build()
        }
    }

}
