package com.cytavel.advertbundle.operationdialog.basedialog

/** Told when an operation dialog shows and when it goes. */
interface DialogChangedListener {
    fun onShow()

    fun onDismiss()
}
