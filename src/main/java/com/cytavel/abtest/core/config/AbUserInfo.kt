package com.cytavel.abtest.core.config

/** The signed-in user the experiments are split by; the app supplies it. */
interface AbUserInfo {
    fun getUserId(): String?
    fun getAccountId(): String?
}
