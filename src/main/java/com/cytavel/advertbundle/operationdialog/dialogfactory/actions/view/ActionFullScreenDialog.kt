/*
 * Shows an activity page full screen inside an AdWebView. Builder holds the url and hybrid
 * behavior, and create stores that builder in the companion, where every dialog method reads it.
 * initViews inflates the layout and wires the web client. On a successful load it hides the
 * loading layout and adDialogClose and shows actionDialogClose. A load error closes the dialog
 * only if no page has loaded yet, which isShow tracks.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseAdDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.view.AdWebView
import com.cytavel.advertbundle.view.AdWebView.AdWebClientListener
import com.cytavel.rentcar.R
import kotlin.jvm.JvmStatic

class ActionFullScreenDialog(context: Context) : BaseAdDialog(Gravity.CENTER, false, context) {
    /**
     * Set once a page finishes loading. After that, web errors no longer dismiss the dialog.
     */
    private var isShow = false


    override fun getDialogChangedListener(): DialogChangedListener? =
            builder?.adDialogChangedListener

    override fun initParams() {
        rootView?.run {
            // The builder's context must be an Activity, because the cast throws otherwise. A null
            // url loads an empty string.
            findViewById<AdWebView?>(R.id.webView)?.run {
                initHybrid(builder?.context as Activity, builder?.hybridAdvertBehavior)
                loadUrl(builder?.url ?: "")
            }
        }

    }

    override fun initViews(): View? {
        val childView = View.inflate(builder?.context, com.cytavel.hellobikeatlas.R.layout.ad_dialog_action_full_screen, null)
        childView.findViewById<AdWebView>(R.id.webView).setWebClientListener(object :
                AdWebClientListener {

            override fun onPageLoading(view: WebView?, url: String?) {
            }

            override fun onLoadingUrl(url: String?) {
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            }

            override fun onLoadingSuccess(view: WebView?, url: String?) {
                isShow = true
                childView.findViewById<AppCompatImageView>(R.id.adDialogClose).visibility = View.GONE
                childView.findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.GONE
                childView.findViewById<AppCompatImageView>(R.id.actionDialogClose).visibility = View.VISIBLE
            }

            // Both error overloads behave the same way. An error before the first successful load
            // dismisses the dialog, while a later one leaves the loaded page up.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                if (!isShow) {
                    dismiss()
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (!isShow) {
                    dismiss()
                }
            }
        })
        // Both close buttons dismiss the dialog. Which one is visible depends on whether the page
        // has loaded.
        childView.findViewById<AppCompatImageView>(R.id.adDialogClose).setOnClickListener {
            dismiss()
        }
        childView.findViewById<AppCompatImageView>(R.id.actionDialogClose).setOnClickListener {
           dismiss()
        }
        return childView
    }

    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.run {
            // Stretches the window to match the parent in both directions, giving the full-screen
            // layout.
            window?.run { setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        }
    }

    class Builder(context: Context) : AdBuilder(context) {
        var url: String? = null
        var hybridAdvertBehavior: HybridAdvertBehavior? = null
        fun setUrl(url: String?): Builder {
            this.url = url
            return this
        }

        override fun create(): ActionFullScreenDialog {
            return newInstance(this)
        }

        fun setHybridAdvertBehavior(hybrid: HybridAdvertBehavior): Builder {
            this.hybridAdvertBehavior = hybrid
            return this
        }

    }

    companion object {
        /**
         * Shared by every instance, so each dialog reads whichever builder was passed to
         * newInstance last.
         */
        private var builder: Builder? = null

        @JvmStatic
        fun newInstance(builder: Builder): ActionFullScreenDialog {
            this.builder = builder
            return ActionFullScreenDialog(builder.context)
        }
    }
}
