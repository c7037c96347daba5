package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view

/** Told when an in-app push really appears on the screen and when it goes away. */
interface PushChangedListener {
    fun realShow()

    fun realDismiss()
}
