package com.cytavel.devicefingerprint

import android.content.Context
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.devicefingerprint.entity.ServerDeviceTokenResp
import java.util.UUID

/**
 * The device token flow: the device's fingerprint is collected once privacy is agreed and
 * handed to the caller, which uploads it; the server's token ("hello_token") is then kept until
 * it expires and sent with secret-key requests.
 */
class DeviceFingerprintHelper private constructor() {

    /** Switch for the newer key-management interceptor; the app runs the helper one. */
    var isNewSdkEnabled = false

    fun onPrivacyAgreed() {
        privacyAgreed = true
        refresh()
    }

    fun getDeviceToken(): String? = deviceToken

    companion object {
        @JvmField
        val instance = DeviceFingerprintHelper()

        @Volatile
        private var privacyAgreed = false
        private var appContext: Context? = null
        private var tokenCallback: ((String?, String?) -> Unit)? = null
        private var expireTime = 0L

        @Volatile
        var deviceToken: String? = null
            private set

        internal fun fingerprint(): String? = if (!privacyAgreed) null else appContext?.let { DeviceFingerprint.getFingerprint(it).fingerprint }

        /**
         * Collects the fingerprint and gives it, with a new process id, to [callback].
         */
        @JvmStatic
        fun initialize(context: Context, extra: Map<String, String>?, callback: (token: String?, processId: String?) -> Unit) {
            appContext = context.applicationContext
            tokenCallback = callback
            refresh()
        }

        /** Collects again with the last callback. */
        @JvmStatic
        fun refresh() {
            val callback = tokenCallback ?: return
            if (!privacyAgreed) return
            callback(fingerprint(), UUID.randomUUID().toString())
        }

        @JvmStatic
        fun hasValidCache(): Boolean = !deviceToken.isNullOrEmpty() && System.currentTimeMillis() < expireTime

        @JvmStatic
        fun onDeviceTokenResponse(resp: ServerDeviceTokenResp?) {
            if (resp?.helloToken.isNullOrEmpty()) return
            deviceToken = resp!!.helloToken
            expireTime = resp.expireTime
        }

        @JvmStatic
        fun onDeviceTokenError(code: Int, msg: String?) {
            HbLogger.warn("DeviceFingerprint", "device token failed: $code $msg")
        }

        @JvmStatic
        fun trackStep(step: String, processId: String, code: String, msg: String?, reason: String) {
            HbLogger.info("DeviceFingerprint", "$step process=$processId code=$code msg=$msg $reason")
        }
    }
}
