/*
 * Base fragment holding one confirm callback that takes a message id, a biz code and an int flag,
 * plus an overridable onReset hook. Both setters write the same field, so the last call wins.
 */
package com.cytavel.vehicle.fragment

import androidx.fragment.app.Fragment

open class BlockStyleFragment : Fragment() {

    private var confirmCallback: ((msgId: String, msgBizCode: String, secondButtonChecked: Int) -> Unit)? =
        null

    fun setConfirmCallbackChecked(callback: ((msgId: String, msgBizCode: String, secondButtonChecked: Int) -> Unit)) {
        this.confirmCallback = callback
    }

    fun getConfirmCallback() = confirmCallback

    /**
     * Unlike setConfirmCallbackChecked, this accepts null, which clears the callback.
     */
    fun setConfirmCallback(confirmCallback: ((msgId: String, msgBizCode: String, secondButtonChecked: Int) -> Unit)?) {
        this.confirmCallback = confirmCallback
    }

    // no-op
    open fun onReset() {}
}
