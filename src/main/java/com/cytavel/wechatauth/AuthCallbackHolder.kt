/*
 * Holds one auth callback for the whole process; setting a new one replaces the old one.
 */
package com.cytavel.wechatauth

import com.cytavel.wechatauth.callback.AuthCallback

object AuthCallbackHolder {
    var callback: AuthCallback? = null

    fun clearCallback() {
        callback = null
    }
}
