/*
 * Receives enable results, tips popup show and dismiss events, and cancellations from
 * BluetoothEnableController.
 */
package com.cytavel.platform.scan.v2.booltooth

interface EnableCallback {
    fun onEnableResult(success: Boolean)
    fun onTipsDismissed()
    fun onTipsShown()
    fun onCancelled()
}
