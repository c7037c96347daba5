/*
 * Preload outcome in which success is true only when code equals 0.
 */
package com.cytavel.magiccube.v2.preload.v2

class WKPreloadResponse<T>(val code: Int, val msg: String, val data: T) {

    val success: Boolean = code == 0
}
