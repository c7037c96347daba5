package com.cytavel.magiccube.v2

/** The outcome of a card load: shown, or the error code (ParserErrors/DSLParser codes) and message. */
interface LoadCallback {
    fun onLoadSuccess() {}

    fun onLoadFailed(code: Int, msg: String?) {}
}
