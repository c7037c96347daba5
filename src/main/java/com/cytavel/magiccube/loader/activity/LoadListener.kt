/*
 * Callback for the outcome of a load: onSuccess, or onFailure with an error code and an optional
 * message.
 */
package com.cytavel.magiccube.loader.activity

interface LoadListener {
    fun onSuccess()
    fun onFailure(code: Int, msg: String?)
}
