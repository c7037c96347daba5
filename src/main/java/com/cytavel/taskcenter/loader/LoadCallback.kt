/*
 * Lets a caller hear that a load failed, with its code and message, and that it ended.
 */
package com.cytavel.taskcenter.loader

interface LoadCallback {
    fun onLoadEnd()
    fun onLoadFailed(code: Int, message: String?)
}
