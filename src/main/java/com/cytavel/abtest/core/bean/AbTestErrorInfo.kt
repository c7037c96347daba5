package com.cytavel.abtest.core.bean

/** Why a lookup fell back to the default version. */
class AbTestErrorInfo(var code: String? = null, var message: String? = null) {
    fun setErrorInfo(code: String?, message: String?): AbTestErrorInfo {
        this.code = code
        this.message = message
        return this
    }
}
