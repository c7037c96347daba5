/*
 * Generic wrapper pairing an integer response code with its typed payload.
 */
package com.cytavel.hb.web.offline.entity

data class ApiResult<T>(
    val code: Int,
    val data: T
)
