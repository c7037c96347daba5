/*
 * Builds the red-packet dialog for the FALL_RED_PACKET_DIALOG case, returning a new
 * NewRedPackageOperation for the given context.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory

import android.content.Context
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.NewRedPackageOperation

object NewRedPacketDialogFactory {
    fun create(context: Context): OperationDialog {
        return NewRedPackageOperation(context)
    }
}
