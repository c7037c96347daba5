package com.rentatix.sinan.view.wukong

import com.cytavel.magiccube.v2.LoadCallback

/**
 * Turns the loader's success and failure callbacks into one boolean callback; the failure code and
 * message are dropped.
 */
class WukongLoadCallback(private val callback: (result : Boolean) -> Unit) : LoadCallback {

    override fun onLoadSuccess() {
        callback(true)
    }

    override fun onLoadFailed(code: Int, msg: String?) {
        callback(false)
    }
}
