/*
 * Callback taking a loaded DyConfigBean that wraps it in a successful BeanResult, records it in
 * the repository first and then notifies the listener, discarding any exception the listener
 * throws.
 */
package com.cytavel.dyconfig.core

import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.core.a.ConfigListener
import com.cytavel.dyconfig.core.b.BeanResult
import com.cytavel.dyconfig.core.depository.DyConfigRepository

private class SuccessCallback (private val params: ConfigParams,
                               private val depository: DyConfigRepository,
                               private val listener: ConfigListener)
    : (DyConfigBean) -> Unit {
    override fun invoke(config: DyConfigBean) {
        val br = BeanResult(params, config)
        depository.record(br)
        try {
            listener.onResult(br)
        } catch (ignore: Throwable) {
        }
    }
}
