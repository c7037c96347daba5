/*
 * Sign listener whose plain failure callback does nothing, adding a detailed one that also carries
 * error source info.
 */
package com.cytavel.thirdpartypay.listener

import com.cytavel.paycommon.model.TPErrorSourceInfo

abstract class SignDetailListener<T> : SignListener<T> {
    open fun onDetailFailed(code: Int, errMsg: String, sourceInfo: TPErrorSourceInfo) {}

    override fun onFailed(code: Int, errMsg: String) {}
}
