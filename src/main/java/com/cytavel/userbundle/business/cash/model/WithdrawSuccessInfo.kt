/*
 * This is the result of a submitted withdrawal: an audit message and an audit URL.
 */
package com.cytavel.userbundle.business.cash.model

data class WithdrawSuccessInfo(
        val auditInfo: String = "",
        val auditURL: String = ""
)
