package com.cytavel.advertbundle.operationdialog

import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog

/** Told whether an operation dialog got its content and is ready to show. */
interface DialogLoadCallback {
    fun onLoadSuccess(operationDialog: OperationDialog)

    fun onLoadFailed(errorCode: Int, message: String?)
}
