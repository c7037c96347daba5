/*
 * Shows a centered advert dialog that displays an image. The inner Builder collects an image
 * drawable, a click listener and a dialog-changed listener, and create() hands itself to
 * newInstance. newInstance stores the builder in the companion object before it constructs the
 * dialog. The dialog then reads the builder back from the companion to inflate its views, wire the
 * two buttons, set the image and supply the listener.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View

import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseAdDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener

import kotlinx.android.synthetic.main.ad_dialog_home_page.view.*

class AdHomePageDialog(context: Context) : BaseAdDialog(Gravity.CENTER, true, context) {

    companion object {
        /**
         * This lives in the companion, so every instance reads the builder passed to newInstance
         * most recently; while it is null, the image, click callback and listener all stay unset.
         */
        private var builder : Builder? = null

        @JvmStatic
        fun newInstance(builder: Builder) : AdHomePageDialog{
            this.builder = builder
            return AdHomePageDialog(builder.context)
        }
    }

    override fun getDialogChangedListener(): DialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    override fun initViews(): View {
        // The layout is inflated with the builder's context and no parent. Tapping the image
        // forwards the view to the builder's listener before it dismisses, while the close button
        // only dismisses.
        return View.inflate(builder?.context, R.layout.ad_dialog_home_page, null).apply {
            actionDialogImage.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {

                    builder?.clickListener?.onClick(view)

                    dismiss()
                }
            })
            actionDialogClose.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {

                    dismiss()
                }
            })
        }
    }

    override fun initParams() {
        rootView?.apply {
            // A null drawable from the builder leaves the image view empty.
            actionDialogImage?.setImageDrawable(builder?.drawable)
        }
    }

    // This adds no window settings of its own; the centered gravity is passed to the base
    // constructor instead.
    override fun setupDialogConfig(dialog: Dialog?) { }

    class Builder(context: Context) : AdBuilder(context) {

        var clickListener: NoDoubleClickListener? = null

        var drawable : Drawable? = null

        /**
         * This goes through newInstance, so the builder is stored in the companion before the
         * dialog is constructed.
         */
        override fun create(): AdHomePageDialog {
            return newInstance(this)
        }

        /**
         * Both setters return the builder for chaining and do not check their argument.
         */
        fun setClick(clickListener: NoDoubleClickListener): Builder {
            this.clickListener = clickListener
            return this
        }

        fun setImageDrawable(drawable: Drawable): Builder {
            this.drawable = drawable
            return this
        }

    }
}
