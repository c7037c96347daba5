/*
 * Callback for a failed load, receiving the response code and message.
 */
package com.cytavel.platform.accountinfo.listener

interface LoadFailListener {
    fun onLoadFailed(code: Int, msg: String)
}
