package com.cytavel.bridge

/** A bridge service's answer as the calling page reads it: code (0 = done), message, success, data. */
class ServiceResult(val code: Int = 0, val message: String = "", val success: Boolean = true, val data: Any? = null) {
    fun toResponse(): Map<String, Any?> =
        mapOf("code" to code, "message" to message, "success" to success, "data" to data)
}
