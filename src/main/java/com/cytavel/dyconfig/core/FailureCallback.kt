/*
 * Callback taking an error code and message that turns a failed load into an error BeanResult,
 * records it in the repository, then hands it to the listener, swallowing any exception the
 * listener throws.
 */
package com.cytavel.dyconfig.core

import com.cytavel.dyconfig.core.a.ConfigListener
import com.cytavel.dyconfig.core.b.BeanResult
import com.cytavel.dyconfig.core.b.ErrorInfo
import com.cytavel.dyconfig.core.depository.DyConfigRepository

private class FailureCallback(private val params: ConfigParams,
                              private val depository: DyConfigRepository,
                              private val listener: ConfigListener)
    : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        val error = ErrorInfo(-2004, "加载失败 $code $msg")
        val br = BeanResult(params, null, error)
        depository.record(br)
        try {
            listener.onResult(br)
        } catch (ignore: Throwable) {
        }
    }
}
