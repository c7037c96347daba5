/*
 * Holds a status code, message and optional payload, where success is true only when code is 0.
 */
package com.cytavel.magiccube.v2.preload.v2

class PreloadResponse<T>(code: Int, msg: String, data: T?) {
    private val code: Int = code
    private val message: String = msg
    private val data: T? = data
    private val success = code == 0
}
