/*
 * Shows a caller-built ad view in a centered, dimmed, untitled dialog with a close button.
 * newInstance stores the view, width and tag, then calls create(), which runs onCreate before the
 * instance is returned. onCreate inflates a container layout and places the ad view in its frame.
 * It then wires the close button and sizes and dims the window.
 */
package com.cytavel.ads.widget.insert.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.hellobikeatlas.R

@Deprecated(message = "", replaceWith = ReplaceWith(expression = "HBInsertAdView"))
class HBAdvertDialog(context: Context, themeResId: Int = 0) : AlertDialog(context, themeResId) {
    private var width = 0
    private lateinit var insertAdView: View
    private var dialogTag: String? = null

    companion object {
        fun newInstance(view: View, with: Int, tag: String?): HBAdvertDialog {
            return HBAdvertDialog(view.context, com.cytavel.rentcar.R.style.CustomDialogStyle).apply {
                this@apply.width = with
                this@apply.insertAdView = view
                this@apply.dialogTag = tag
                // create() runs onCreate right away, so insertAdView must be assigned above or the
                // lateinit read in onCreate throws.
                create()
            }
        }
    }

    /**
     * Window attributes are read, changed and written back as a whole. Assigning attributes is
     * what applies the width and dim amount to the window.
     */
    private fun showHistoryAnimation() {
        setCanceledOnTouchOutside(true)
        window?.apply {
            val params = attributes
            setGravity(Gravity.CENTER)
            params.dimAmount = 0.5f
            params.horizontalMargin = 0f
            // Width is in pixels as passed to newInstance. It stays 0 if the dialog is built
            // through the constructor.
            params.width = width
            attributes = params
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate and setContentView because Android rejects window
        // feature requests once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        (View.inflate(context, R.layout.hb_ad_dialog_container, null)).run {
            setContentView(this)
            // addView throws if the view already has a parent, so it is only attached when free.
            // In the other case the close button gets no listener either.
            if (insertAdView.parent == null) {
                findViewById<RatioFrameLayout>(com.cytavel.rentcar.R.id.hbDialogLayout).addView(insertAdView)
                findViewById<AppCompatImageView>(com.cytavel.rentcar.R.id.actionDialogClose).setOnClickListener(object : OnLazyClickListener {
                    override fun onLazyClick(view: View) {
                        this@HBAdvertDialog.dismiss()
                    }
                })
            }
        }
        showHistoryAnimation()
    }

    override fun show() {
        try {
            // Any Throwable from showing is caught and dropped, so show never throws to the
            // caller.
            super.show()
        } catch (e: Throwable) {
        }
    }
}
