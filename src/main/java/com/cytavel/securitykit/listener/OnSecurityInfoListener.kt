package com.cytavel.securitykit.listener

import com.cytavel.securitykit.model.entity.SecurityInfo

/** The outcome of HelloSecurityKit.encryptText. */
interface OnSecurityInfoListener {
    fun onSuccess(data: SecurityInfo)

    fun onFail(code: Int, msg: String?)
}
