/*
 * Builds a two-button dialog from error dialog data, filling any missing title, content, button or
 * box style from the default data given to the constructor. A button click records CLICK_BUTTON in
 * dismissInfo, closes the dialog if the button asks for it, then calls the caller's listeners, or
 * loads the button url when none are set. Close, user-dismiss and cancel events overwrite the same
 * dismissInfo, which the dismiss callback receives once the dialog closes.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.factory

import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthFailureDialog
import com.cytavel.vehicleplatform.view.dialog.handle.DismissInfo
import com.cytavel.vehicleplatform.view.dialog.handle.DismissType
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.ErrorBaseDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

class TwoBtnDialogFactory(
    val default: ErrorDialogData
) : ErrorBaseDialog() {

    /**
     * This object belongs to the factory rather than to the dialog, so every dialog made by one
     * instance writes to and reports this same object.
     */
    var dismissInfo = DismissInfo()

    override fun create(
        data: ErrorDialogData,
        listeners: Listeners?,
        bizScene:String
    ): IDialog {

        val dialog = OrderAuthFailureDialog()
        dialog.setTitleStyle(textApplyDefault(data.title, default.title))
        // Index 0 styles and drives the positive button, and index 1 the negative one.
        dialog.setPositiveBtnStyle(buttonApplyDefault(data.buttonList?.get(0), default.buttonList?.get(0)))
        dialog.setNegativeBtnStyle(buttonApplyDefault(data.buttonList?.get(1), default.buttonList?.get(1)))
        dialog.setContentStyle(textApplyDefault(data.content, default.content))
        dialog.setBoxStyle(boxApplyDefault(data.alert, default.alert))
        dialog.setMaskStyle(data.mask)

        dialog.positiveButtonListener = {
            dismissInfo.dismissType = DismissType.CLICK_BUTTON
            dismissInfo.targetData = data.buttonList?.get(0)
            if (data.buttonList?.get(0)?.clickAutoClose == true) {
                // dismissType is set before dismissing, so the dismiss callback sees CLICK_BUTTON,
                // and the listeners below receive a dialog that is already closed.
                dialog.dismiss()
            }
            listeners?.positiveButtonListener?.invoke(dialog)
            listeners?.btnClickListener?.invoke(dialog, 0, data.buttonList?.get(0))
            // No listener handled the click: fall back to the button's url
            if (listeners?.positiveButtonListener == null && listeners?.btnClickListener == null) {
                data.buttonList?.get(0)?.url?.let {
                    ImageLoader.with(dialog.context).load(it).start()
                }
            }
        }

        dialog.negativeButtonListener = {
            dismissInfo.dismissType = DismissType.CLICK_BUTTON
            dismissInfo.targetData = data.buttonList?.get(1)
            if (data.buttonList?.get(1)?.clickAutoClose == true) {
                dialog.dismiss()
            }
            listeners?.negativeButtonListener?.invoke(dialog)
            listeners?.btnClickListener?.invoke(dialog, 1, data.buttonList?.get(1))
            // No listener handled the click: fall back to the button's url
            if (listeners?.negativeButtonListener == null && listeners?.btnClickListener == null) {
                data.buttonList?.get(1)?.url?.let {
                    ImageLoader.with(dialog.context).load(it).start()
                }
            }
        }

        dialog.isShowCloseListener = {
            listeners?.closeListener?.invoke(dialog)
            dismissInfo.dismissType = DismissType.CLICK_CLOSE
        }
        // The close button stays hidden unless the box asks for it, and tapping outside closes the
        // dialog unless the mask sets clickAutoClose to false.
        dialog.isShowClose = data.alert?.showCloseButton ?: false
        dialog.canceledOutside = data.mask?.clickAutoClose ?: true

        dialog.userDismissListener = {
            dismissInfo.dismissType = DismissType.USER_DISMISS
        }

        listeners?.dismissCallBack?.apply {
            dialog.setOnDismissListener {
                this.invoke(dismissInfo)
            }
        }
        // On a cancel, Android runs this before the dismiss listener, so the callback then reports
        // USER_CANCEL.
        dialog.setOnCancelListener {
            dismissInfo.dismissType = DismissType.USER_CANCEL
        }

        return dialog
    }

}
