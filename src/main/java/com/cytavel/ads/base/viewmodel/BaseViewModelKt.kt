/*
 * Passes data to successBlock when isSuccess, else code and msg, or fallback text, to failBlock.
 */
@file:JvmName("BaseViewModelKt")

package com.cytavel.ads.base.viewmodel

import com.cytavel.networking.http.core.HiResponse

fun <T> HiResponse<T>.execute(successBlock: ((T) -> Unit)?, failBlock: ((Int, String) -> Unit)?) {
    if (isSuccess) {
        successBlock?.invoke(data)
        return
    }
    failBlock?.invoke(code, msg ?: "message is null")
}
