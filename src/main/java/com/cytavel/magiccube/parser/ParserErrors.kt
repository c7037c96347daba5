package com.cytavel.magiccube.parser

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.model.MagicValue
import com.cytavel.magiccube.v2.log.Logger2

/**
 * The engine's result codes, as loaders, preloaders and parsers report them, and the display scale
 * shortcuts the widgets reach through it.
 */
object ParserErrors {

    object ErrorCode {
        const val SUCCESS = 0
        const val DEFAULT = -1
        const val LOAD_FAILED = 1001
        const val PARSE_ERROR = 1002
        const val STYLE_ERROR = 1003
        const val VERSION_NOT_SUPPORTED = 1004
        const val INVALID_URL = 1005
        const val EXCEPTION = 1006
        const val PRELOAD_FAILED = 1007

        fun success() = SUCCESS
        fun successCode() = SUCCESS
        fun defaultCode() = DEFAULT
        fun loadFailed() = LOAD_FAILED
        fun loadErrorCode() = LOAD_FAILED
        fun parseErrorCode() = PARSE_ERROR
        fun styleErrorCode() = STYLE_ERROR
        fun versionNotSupported() = VERSION_NOT_SUPPORTED
        fun invalidUrl() = INVALID_URL
        fun exceptionCode() = EXCEPTION
        fun ERROR_PRELOAD_FAILED() = PRELOAD_FAILED
    }

    /** The same codes under the plural name some callers use. */
    val ErrorCodes = ErrorCode

    const val NET_REQUEST_ERROR = 1008
    const val SCRIPT_ERROR = 1009

    fun netRequestError() = NET_REQUEST_ERROR

    fun scriptErrorCode() = SCRIPT_ERROR

    val DisplayScale = com.cytavel.magiccube.parser.DisplayScale
    @get:JvmName("displayScaleValue")
    val displayScale = com.cytavel.magiccube.parser.DisplayScale

    fun parseValue(value: Any?): MagicValue? = value?.let { DisplayScale.parseValue(it.toString()) }

    fun isActivityInvalid(context: Context?): Boolean {
        val activity = context as? Activity ?: return false
        return activity.isFinishing || activity.isDestroyed
    }

    /** Stage marks of a template's data binding, written to the engine log. */
    object Tracker {
        fun onBindStart() = Logger2.log("bind start")
        fun onEmptyData() = Logger2.log("bind: empty data")
    }
}
