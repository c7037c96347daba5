/*
 * Shows a caller-supplied content view as a centered, dimmed, untitled dialog, with an optional
 * caller-supplied close view. newInstance stores both views and the width, then calls create(),
 * which runs onCreate before returning. onCreate sets the content view directly, wires the close
 * view when present, then sizes and dims the window.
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
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.rentcar.R

@Deprecated(message = "", replaceWith = ReplaceWith(expression = "HBInsertAdView"))
class HBAdvertDialog2(context: Context, themeResId: Int = 0) : AlertDialog(context, themeResId) {
    private var width = 0
    private lateinit var contentView: View
    private var closeView: View? = null

    companion object {
        fun newInstance(contentView: View, closeView: View?, width: Int): HBAdvertDialog2 {
            return HBAdvertDialog2(contentView.context, R.style.CustomDialogStyle).apply {
                this@apply.contentView = contentView
                this@apply.closeView = closeView
                this@apply.width = width
                // create() triggers onCreate immediately, so contentView must already be assigned
                // here.
                create()
            }
        }
    }

    /**
     * Setting attributes back on the window applies the pixel width and the 0.5 dim amount.
     */
    private fun showHistoryAnimation() {
        setCanceledOnTouchOutside(true)
        window?.apply {
            val params = attributes
            setGravity(Gravity.CENTER)
            params.dimAmount = 0.5f
            params.horizontalMargin = 0f
            params.width = width
            attributes = params
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must precede setContentView, since feature requests fail once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(contentView)
        // When closeView is null, the dialog can still be closed by a touch outside it.
        closeView?.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                this@HBAdvertDialog2.dismiss()
            }
        })
        showHistoryAnimation()
    }

    override fun show() {
        try {
            // Any Throwable thrown while showing is swallowed here.
            super.show()
        } catch (e: Throwable) {
        }
    }
}
