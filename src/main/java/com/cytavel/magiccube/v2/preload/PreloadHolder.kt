/*
 * Holds one preload outcome with its status, message, value and request. It counts as successful
 * only when status equals the success code and value is non-null, so a success status with a null
 * value still fails.
 */
package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.parser.ParserErrors

/**
 * 预加载结果
 */
class PreloadHolder<T> {
    var status:Int = ParserErrors.ErrorCode.success()
    var message:String = ""
    var value:T? = null
    var request:PreloadRequest? = null
    val isSuccess get() = status == ParserErrors.ErrorCode.success() && value != null
}
