/*
 * Turns moment service results into the bridge callback, always under channel "6" with the integer
 * code ignored; onStart does nothing.
 */
package com.cytavel.library_wkchina.bridges

import com.cytavel.bundlelibrary.share.listener.ShareListener

internal class ShareResultListener(
    private val callback: (channel: String, success: Boolean) -> Unit
) : ShareListener {

    override fun onFailure(i: Int) {
        callback("6", false)
    }

    override fun onSuccess(i: Int) {
        callback("6", true)
    }

    override fun onStart() {
        //no op
    }
}
