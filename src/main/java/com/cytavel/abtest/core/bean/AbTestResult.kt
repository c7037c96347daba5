package com.cytavel.abtest.core.bean

/**
 * The version a lookup gives for an experiment: [type] 1 when the server's assignment was used,
 * 2 when the default version stands (with [error] telling why, if any).
 */
class AbTestResult(
    val experimentId: String?,
    val versionID: String?,
    val versionArgs: Map<String, String>?,
    val type: Int,
    val error: AbTestErrorInfo? = null
)
