package com.cytavel.imbundle

import com.cytavel.imbundle.callback.ConnectCallback
import com.cytavel.publicbundle.logger.AppLogger

import io.rong.imlib.RongIMClient

/**
 * The IM client's connect callback for ImManager.connect: the connected user's IM id is saved for
 * the signed-in account and handed on; an error is handed on as its code's text.
 */
internal class ImConnectCallback(private val callback: ConnectCallback) : RongIMClient.ConnectCallback() {

    override fun onSuccess(userId: String) {
        ImManager.saveUserId(userId)
        callback.onSuccess(userId)
    }

    override fun onError(code: RongIMClient.ConnectionErrorCode) {
        AppLogger.error("HelloImManager", "connect error $code")
        callback.onError(code.toString())
    }
}
