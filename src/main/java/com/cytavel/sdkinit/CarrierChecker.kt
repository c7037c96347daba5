package com.cytavel.sdkinit

object CarrierChecker {
    private var callback: CarrierReadyCallback? = null
    private var cmccReady = false
    private var mobtechReady = false
    private var verified = false

    fun setCallback(callback: CarrierReadyCallback) {
        this.callback = callback
    }

    /**
     * An unknown sdkType sets no flag but can still trigger the readiness check.
     */
    fun onSdkLoaded(sdkType: String, vendor: String?) {
        if (sdkType == "CMCC") {
            cmccReady = true
        } else if (sdkType == "MOBTECH") {
            mobtechReady = true
        }

        // Ready when both SDKs are loaded, or when only CMCC is needed for the "CM" vendor
        if (cmccReady and mobtechReady or ("CM" == vendor && cmccReady)) {
            // Fires again on every later qualifying call. verified is set only after the callback
            // returns.
            callback?.onReady()
            verified = true
        }
    }

    fun isVerified(): Boolean = verified
}
