package com.cytavel.imbundle.callback

/**
 * The outcome of ImManager.connect: the IM user id, or the client's error code as text (compare it
 * with ImManager.RONGCLOUD_IM_TOKEN_INCORRECT).
 */
interface ConnectCallback {
    fun onSuccess(userId: String)

    fun onError(error: String)
}
