/*
 * Shows a centred ad dialog whose body is a hybrid web page loaded from a URL, with the page
 * hidden behind a loading layout until it finishes. Callers fill an ActionHalfScreenDialog.Builder
 * and call create, which stores the builder in the companion object and then constructs the
 * dialog. initViews inflates the layout and wires the web and close callbacks, and initParams
 * attaches the hybrid behaviour and starts the load. The web callbacks then control what is shown:
 * a successful load reveals the page, while an error before any success dismisses the dialog.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.view.Gravity
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseAdDialog
import com.cytavel.advertbundle.view.AdWebView
import com.cytavel.rentcar.R

class ActionHalfScreenDialog(context: Context) : BaseAdDialog(Gravity.CENTER, true, context) {

    /**
     * Becomes true on the first successful load and is never reset, so later errors, such as a
     * failing sub-resource, leave an already shown page open.
     */
    private var isShow = false

    /**
     * Read from the shared companion builder, so it is null when no builder has been stored.
     */
    override fun getDialogChangedListener() = builder?.adDialogChangedListener

    override fun initParams() {
        rootView?.findViewById<AdWebView>(R.id.webView)?.let {
            // The cast requires the builder's context to be an Activity; any other Context type
            // throws here.
            it.initHybrid(builder?.context as Activity, builder?.hybridAdvertBehavior)
            it.loadUrl(builder?.url ?: "")
        }
    }

    override fun initViews(): View {
        val childView = View.inflate(builder?.context, com.cytavel.hellobikeatlas.R.layout.ad_dialog_action_half_screen, null)
        childView.findViewById<AdWebView>(R.id.webView).setWebClientListener(object : AdWebView.AdWebClientListener {
            override fun onLoadingUrl(url: String?) {

            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

            }

            override fun onPageLoading(view: WebView?, url: String?) {

            }

            override fun onLoadingSuccess(view: WebView?, url: String?) {
                isShow = true
                // Swaps the loading layout for the page and reveals the second close button only
                // once the content has loaded.
                childView.findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
                childView.findViewById<AdWebView>(R.id.webView).visibility = View.VISIBLE
                childView.findViewById<AppCompatImageView>(R.id.actionDialogClose).visibility = View.VISIBLE
            }

            // Both error overloads follow the same rule: dismiss only while nothing has loaded
            // successfully yet.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                if (!isShow)
                    dismiss()
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (!isShow)
                    dismiss()
            }
        })
        childView.findViewById<AppCompatImageView>(R.id.adDialogClose).setOnClickListener { dismiss() }
        // Both close buttons simply dismiss; actionDialogClose only becomes visible after a
        // successful load.
        childView.findViewById<AppCompatImageView>(R.id.actionDialogClose).setOnClickListener { dismiss() }
        return childView
    }

    override fun setupDialogConfig(dialog: Dialog?) {
        // Touches outside the dialog do not close it, so dismissal comes from the close buttons or
        // an early load error.
        dialog?.setCanceledOnTouchOutside(false)
    }

    class Builder(context: Context) : AdBuilder(context) {
        var url:String? = null
        var hybridAdvertBehavior: HybridAdvertBehavior? = null

        /**
         * Each setter returns the same builder so that calls can be chained before create.
         */
        fun setUrl(url: String?) = this.apply {
            this.url = url
        }
        fun setHybridAdvertBehavior(hybrid: HybridAdvertBehavior) = this.apply {
            this.hybridAdvertBehavior = hybrid
        }

        override fun create(): ActionHalfScreenDialog {
            return ActionHalfScreenDialog.newInstance(this)
        }
    }

    companion object {
        // Builder of the most recently created dialog, read by the dialog instance
        @JvmStatic
        private var builder: Builder? = null

        @JvmStatic
        fun newInstance(builder: Builder): ActionHalfScreenDialog {
            // The builder is assigned before the constructor runs, so the new instance's overrides
            // read this builder and not an earlier one.
            ActionHalfScreenDialog.builder = builder
            return ActionHalfScreenDialog(builder.context)
        }

    }

}
