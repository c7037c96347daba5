/*
 * Wraps an outcome as a code, message and optional data. Success uses the parser's success code
 * and an empty message, and failed results carry no data.
 */
package com.cytavel.magiccube.model

import com.cytavel.magiccube.parser.ParserErrors

class Result<T>(val code: Int, val msg: String, val data: T?) {

    companion object {
        fun <T> success(data: T?): Result<T> {
            return Result(ParserErrors.ErrorCode.successCode(), "", data)
        }

        fun <T> failed(code: Int, msg: String): Result<T> {
            return Result(code, msg, null)
        }
    }

    /**
     * Set once, when the object is built.
     */
    val isSuccess = code == ParserErrors.ErrorCode.successCode()
}
