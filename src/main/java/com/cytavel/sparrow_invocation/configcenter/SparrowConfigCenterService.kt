package com.cytavel.sparrow_invocation.configcenter

/** The config centre as Flutter reads it (through SparrowConfigCenterInvocation). */
interface SparrowConfigCenterService {
    fun allKeyValues(moduleCode: String): Map<String, String>

    fun getString(moduleCode: String, code: String): String?
}
