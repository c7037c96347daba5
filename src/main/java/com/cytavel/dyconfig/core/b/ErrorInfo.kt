/*
 * Holds an error code and message passed along with failed results.
 */
package com.cytavel.dyconfig.core.b

class ErrorInfo(
    private val code: Int, private val msg: String
)
