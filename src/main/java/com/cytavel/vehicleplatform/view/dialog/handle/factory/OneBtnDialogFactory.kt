/*
 * Turns ErrorDialogData into a single-button OrderAuthCheckingDialog and sets its styles and
 * listeners. Each text, button and box style is merged with the preset passed in. The mask style
 * is passed through as given. The dismissInfo field records why the dialog closed and is handed to
 * dismissCallBack when it dismisses. That field belongs to the factory, so every dialog created by
 * one instance writes to the same object.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.factory

import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthCheckingDialog
import com.cytavel.vehicleplatform.view.dialog.handle.DismissInfo
import com.cytavel.vehicleplatform.view.dialog.handle.DismissType
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.ErrorBaseDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

class OneBtnDialogFactory(
    val default: ErrorDialogData,
) : ErrorBaseDialog() {

    var dismissInfo = DismissInfo()

    override fun create(data: ErrorDialogData, listeners: Listeners?, bizScene: String): IDialog {
        val dialog = OrderAuthCheckingDialog()
        // Only the data's first button is used.
        val targetData = data.buttonList?.get(0)

        dialog.setTitleStyle(textApplyDefault(data.title, default.title))
        // The fallback is the preset's second button, not its first.
        dialog.setPositiveBtnStyle(buttonApplyDefault(targetData, default?.buttonList?.get(1)))
        dialog.setContentStyle(textApplyDefault(data.content, default.content))
        dialog.setBoxStyle(boxApplyDefault(data.alert, default.alert))
        dialog.setMaskStyle(data.mask)
        dialog.positiveButtonListener = {
            dismissInfo.dismissType = DismissType.CLICK_BUTTON
            dismissInfo.targetData = targetData
            if (targetData?.clickAutoClose == true) {
                dialog.dismiss()
            }
            listeners?.positiveButtonListener?.invoke(dialog)
            listeners?.btnClickListener?.invoke(dialog, 0, targetData)
            if (listeners?.positiveButtonListener == null && listeners?.btnClickListener == null) {
                //自动处理Url跳转
                targetData?.url?.let {
                    ImageLoader.from(dialog.context).url(it).start()
                }
            }
        }
        dialog.isShowCloseListener = func@{
            listeners?.closeListener?.invoke(dialog)
            // The close listener runs before the type is set to CLICK_CLOSE.
            dismissInfo.dismissType = DismissType.CLICK_CLOSE
        }
        // The dismiss listener is installed only when the caller supplied dismissCallBack.
        listeners?.dismissCallBack?.let { callBack -> dialog.setOnDismissListener { callBack.invoke(dismissInfo) } }
        dialog.setOnCancelListener { dismissInfo.dismissType = DismissType.USER_CANCEL }
        dialog.userDismissListener = { dismissInfo.dismissType = DismissType.USER_DISMISS }
        // Unless the data says otherwise, there is no close button and a tap outside cancels the
        // dialog.
        dialog.isShowClose = data.alert?.showCloseButton ?: false
        dialog.canceledOutside = data.mask?.clickAutoClose ?: true
        return dialog
    }

}
