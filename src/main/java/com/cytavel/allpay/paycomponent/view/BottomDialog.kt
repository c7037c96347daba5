/*
 * Bottom-docked dialog: each show() clears the window decor padding and lays the window out full
 * width, wrap-content height, at the bottom before showing it.
 */
package com.cytavel.allpay.paycomponent.view

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import androidx.appcompat.app.AppCompatDialog
import com.cytavel.rentcar.R

class BottomDialog : AppCompatDialog {

    var onShowListener: (() -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, theme: Int = R.style.payDialog) : super(context, theme)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)

    override fun show() {
        window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setLayout(-1, -2)//设置横向全屏  高度自适应
            setGravity(Gravity.BOTTOM)//从底部显示
        }
        super.show()
        // Runs after super.show(), so the listener sees a dialog that is already visible.
        onShowListener?.invoke()
    }
}
