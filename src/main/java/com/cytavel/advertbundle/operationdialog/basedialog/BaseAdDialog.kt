/*
 * Base for ad dialogs: subclasses supply the root view, extra window setup and parameters, while
 * this class styles the window and sends show and dismiss events to an optional listener. onCreate
 * runs initViews, sets the content and transparent backgrounds, then applies gravity, dim and
 * width, then calls setupDialogConfig and finally initParams, so subclass setup runs against an
 * already styled window. The show overloads stop on a finishing or destroyed activity or a
 * destroyed fragment manager, and otherwise reach show(), which notifies the listener before
 * displaying.
 */
package com.cytavel.advertbundle.operationdialog.basedialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.cytavel.hellobikeatlas.R

/**
 * 所有展示对话框父类
 *
 *@see OperationDialog 内部具体实现
 */
abstract class BaseAdDialog(private var gravity: Int, private var isWidth: Boolean, context: Context, themeId: Int = 0) :
    AlertDialog((context), if (themeId == 0) com.cytavel.rentcar.R.style.CustomDialogStyle else themeId) {

    protected var rootView: View? = null

    /**
     * Resolved on first use in show or dismiss and cached, so getDialogChangedListener runs at
     * most once; a null result turns both callbacks off.
     */
    private val changedListenerAd by lazy { getDialogChangedListener() }

    protected abstract fun getDialogChangedListener(): DialogChangedListener?

    protected abstract fun initViews(): View?

    protected abstract fun initParams()

    protected abstract fun setupDialogConfig(dialog: Dialog?)


    private fun showHistoryAnimation() {
        val dialogWindow = window
        dialogWindow?.apply {
            setGravity(gravity)
            val lp = attributes
            lp.dimAmount = 0.5f // 黑暗度
            lp.horizontalMargin = 0f
            if (isWidth) {
                // Screen width minus twice the dimension, leaving equal gaps at both sides; for
                // example a 1080px screen and a 100px dimension give 880px.
                lp.width =
                    dialogWindow.context.resources.displayMetrics.widthPixels - 2 * dialogWindow.context.resources.getDimensionPixelSize(
                        R.dimen.hmui_size_38dp
                    )
            }
            attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun dismiss() {
        super.dismiss()
        changedListenerAd?.onDismiss()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = initViews()
        rootView?.let {
            setContentView(it)
            rootView?.background = ColorDrawable(0x00000000)
        }
        showHistoryAnimation()
        setupDialogConfig(this)
        initParams()
    }

    override fun show() {
        try {
            // onShow fires before super.show(), so it fires even when showing then throws; the
            // catch only prints the stack trace.
            changedListenerAd?.onShow()
            super.show()
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }


    fun show(context: Context) {
        if (context is Activity) {
            if (context.isFinishing) return
            if (context.isDestroyed) return
        }
        show()
    }


    open fun show(manager: FragmentManager) {
        show(manager, null)
    }

    /**
     * The tag is not used; the manager only gates on isDestroyed, and the dialog shows with its
     * own context.
     */
    open fun show(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed) {
            return
        }
        show(context)
    }


}
