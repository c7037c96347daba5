package com.cytavel.oaid.callback

/**
 * Receives the device's OAID ("" when the device has none).
 */
interface OaidCallback {
    fun onGetOAID(oaid: String)
}
