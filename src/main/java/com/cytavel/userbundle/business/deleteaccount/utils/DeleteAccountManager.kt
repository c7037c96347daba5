package com.cytavel.userbundle.business.deleteaccount.utils

import android.app.Activity
import java.lang.ref.WeakReference

/** Keeps the account deletion page that is open, from its start until it is destroyed. */
class DeleteAccountManager private constructor() {

    private var page: WeakReference<Activity>? = null

    fun register(activity: Activity) {
        page = WeakReference(activity)
    }

    fun release() {
        page = null
    }

    companion object {
        @JvmStatic
        val instance by lazy { DeleteAccountManager() }
    }
}
