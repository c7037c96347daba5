/*
 * Groups optional dialog callbacks, each null by default, so callers set only the ones they need.
 */
package com.cytavel.vehicleplatform.view.dialog.handle

import android.content.DialogInterface
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData

class Listeners(
    @Deprecated("replace by btnClickListener")
    var positiveButtonListener: ((dialog: DialogInterface) -> Unit)? = null,
    @Deprecated("replace by btnClickListener")
    var negativeButtonListener: ((dialog: DialogInterface) -> Unit)? = null,
    var closeListener: ((dialog: DialogInterface) -> Unit)? = null,
    var btnClickListener: ((dialog: DialogInterface, index: Int, data: ButtonListData?) -> Unit)? = null
) {
    /**
     * This callback is outside the primary constructor, so only the secondary constructor or a
     * later assignment sets it.
     */
    var dismissCallBack: ((DismissInfo) -> Unit)? = null

    /**
     * Passing dismissCallBack selects this constructor, which hands the first four callbacks to
     * the primary one and then stores the fifth.
     */
    constructor(
        positiveButtonListener: ((dialog: DialogInterface) -> Unit)? = null,
        negativeButtonListener: ((dialog: DialogInterface) -> Unit)? = null,
        closeListener: ((dialog: DialogInterface) -> Unit)? = null,
        btnClickListener: ((dialog: DialogInterface, index: Int, data: ButtonListData?) -> Unit)? = null,
        dismissCallBack: ((DismissInfo) -> Unit)? = null
    ) : this(positiveButtonListener, negativeButtonListener, closeListener, btnClickListener) {
        this.dismissCallBack = dismissCallBack
    }
}
