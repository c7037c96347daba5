package com.cytavel.ads.widget.container

/** The outcome of preloading an outside platform's ad: code 0 is success, else code and message. */
data class PreloadResult(val code: Int, val message: String) {

    fun hasSuccess(): Boolean = code == SUCCESS

    companion object {
        const val SUCCESS = 0

        fun successResult() = PreloadResult(SUCCESS, "")
    }
}
