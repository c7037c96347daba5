/*
 * Holds dialog data together with a factory that builds an IDialog from it. getDialogHandle builds
 * and stores the dialog, and show then tracks an exposure event and displays that stored dialog,
 * so getDialogHandle must run first.
 */
package com.cytavel.vehicleplatform.view.dialog.handle

import androidx.fragment.app.FragmentManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.IDialogFactory

class DialogHandle<T>(
    val data: T,
    private val dialogFactory: IDialogFactory<T>
) {
    var dialog: IDialog? = null
    fun getDialogHandle(
        listeners: Listeners? = null,
        bizScene: String
    ): IDialog? {
        // Each call replaces the stored dialog, so show uses whichever dialog was built last.
        dialog = dialogFactory?.create(data, listeners, bizScene)
        return dialog
    }

    fun show(fm: FragmentManager): IDialog? {
        (data as ErrorDialogData?)?.let {
            // Tracking runs for any non-null data before the dialog is checked, so the event is
            // logged even when nothing is shown.
            UbtTracker.getInstance().track(
                UbtEvent("triggerExpose_intercept_type", "ecoexpress").apply {
                    addParam("intercept_type", it.toastKey)
                }
            )
        }

        // If getDialogHandle was never called, dialog is null, nothing is shown and null is
        // returned.
        dialog?.show(fm)
        return dialog
    }
}
