/*
 * Declares a callback that receives an error code and an optional message.
 */
package com.cytavel.rewardad.configs.module

interface ErrorListener {

    fun onError(code: Int, message: String?)
}
