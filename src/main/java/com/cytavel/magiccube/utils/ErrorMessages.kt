package com.cytavel.magiccube.utils

import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.ParserErrors

/** A short reason for each of the engine's result codes, as session reports send it. */
object ErrorMessages {
    fun getMessage(code: Int): String = when (code) {
        ParserErrors.ErrorCode.SUCCESS -> "success"
        ParserErrors.ErrorCode.LOAD_FAILED -> "load_failed"
        ParserErrors.ErrorCode.PARSE_ERROR -> "parse_error"
        ParserErrors.ErrorCode.STYLE_ERROR -> "style_error"
        ParserErrors.ErrorCode.VERSION_NOT_SUPPORTED -> "version_not_supported"
        ParserErrors.ErrorCode.INVALID_URL, DSLParser.ErrorCode.INVALID_URL -> "invalid_url"
        ParserErrors.ErrorCode.EXCEPTION -> "exception"
        ParserErrors.ErrorCode.PRELOAD_FAILED -> "preload_failed"
        ParserErrors.NET_REQUEST_ERROR, DSLParser.ErrorCode.httpError -> "http_error"
        ParserErrors.SCRIPT_ERROR -> "script_error"
        DSLParser.ErrorCode.INVALID_DATA -> "invalid_data"
        DSLParser.ErrorCode.INVALID_LAYOUT -> "invalid_layout"
        DSLParser.ErrorCode.NODE_ERROR -> "node_error"
        DSLParser.ErrorCode.RENDER_ERROR -> "render_error"
        DSLParser.ErrorCode.JS_INIT_ERROR -> "js_init_error"
        DSLParser.ErrorCode.LAYOUT_MODEL_MISSING -> "layout_missing"
        else -> "unknown"
    }
}
