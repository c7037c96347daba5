/*
 * Shows an update dialog that fills the screen width, takes the height of its content and sits
 * centered; both constructors pass straight to Dialog, and show() applies the window layout just
 * before the dialog appears.
 */
package com.cytavel.versionupdate.view.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import com.cytavel.rentcar.R

class AppUpdateNormalDialog: Dialog {
    
    @JvmOverloads
    constructor(context: Context, themeResId: Int = R.style.app_update_normal_dialog) : super(context, themeResId)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)
    
    /**
     * This method is final, so subclasses cannot skip the layout step. Removing the decor padding
     * lets MATCH_PARENT reach the screen edges.
     */
    final override fun show() {
        window?.apply {
            decorView.setPadding(0,0,0,0)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        
        super.show()
    }
    
}
