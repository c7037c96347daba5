/*
 * Dialog that opens pinned to the bottom of the screen at full width, using the payBaseDialog
 * theme unless another theme is given.
 */
package com.cytavel.allpay.base.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.cytavel.rentcar.R

class PayBaseBottomDialog : AppCompatDialog {
    private var showCallback:(()->Unit)? = null
    constructor(context: Context) : this(context, R.style.payBaseDialog)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(
        context,
        cancelable,
        cancelListener
    )
    constructor(context: Context, theme: Int) : super(context, theme)
    /**
     * The window is set up before super.show(); zero decor padding lets the content span the full
     * width, while the height wraps the content.
     */
    override fun show() {
        val window = window
        window?.run {
            decorView.setPadding(0, 0, 0, 0)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
        super.show()
        showCallback?.invoke()
    }

}
