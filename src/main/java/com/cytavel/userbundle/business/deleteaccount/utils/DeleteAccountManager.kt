package com.cytavel.userbundle.business.deleteaccount.utils

import android.app.Activity
import com.dalbelio.hybrid.BaseHybridService
import java.lang.ref.WeakReference

/**
 * Keeps the account deletion page that is open, from its start until it is destroyed, and answers
 * the web page that asked for a deletion.
 */
class DeleteAccountManager private constructor() {

    private var page: WeakReference<Activity>? = null

    fun register(activity: Activity) {
        page = WeakReference(activity)
    }

    fun release() {
        page = null
    }

    /** Answers the web page's call (callbackId) with the result. */
    fun notifyResult(handler: BaseHybridService.JsCallbackHandler?, result: String, callbackId: String?) {
        handler?.callbackOk(result, callbackId)
    }

    companion object {
        @JvmStatic
        val instance by lazy { DeleteAccountManager() }
    }
}
