package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error

import androidx.fragment.app.FragmentManager
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask

/**
 * A dialog that a factory styles from an [com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData].
 */
interface IDialog {
    fun setTitleStyle(style: DialogText?)
    fun setContentStyle(style: DialogText?)
    fun setPositiveBtnStyle(style: ButtonListData?)
    fun setNegativeBtnStyle(style: ButtonListData?)
    fun setBoxStyle(style: Box?)
    fun setMaskStyle(style: Mask?)
    fun show(fragmentManager: FragmentManager)
    fun dismissDialog()
}
