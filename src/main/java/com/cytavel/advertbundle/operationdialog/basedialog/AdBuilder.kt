/*
 * Base for builders that produce a BaseAdDialog. It stores the context and an optional
 * DialogChangedListener, set fluently, for the subclass's create to use.
 */
package com.cytavel.advertbundle.operationdialog.basedialog

import android.content.Context

abstract class AdBuilder(context: Context) {

    var context: Context
    var adDialogChangedListener: DialogChangedListener? = null

    init {
        this.context = context
    }

    /**
     * 设置弹窗监听器
     */
    fun setDialogChangedListener(adDialogChangedListener: DialogChangedListener?): AdBuilder {
        this.adDialogChangedListener = adDialogChangedListener
        return this
    }

    abstract fun create(): BaseAdDialog
}
