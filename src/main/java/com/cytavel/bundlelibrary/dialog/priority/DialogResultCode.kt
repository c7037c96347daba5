package com.cytavel.bundlelibrary.dialog.priority

/**
 * Result values the priority dialog manager reports for each dialog request.
 */
object DialogResultCode {
    @JvmStatic
    fun shown() = "shown"

    @JvmStatic
    fun interrupted() = "interrupted"

    @JvmStatic
    fun rejected() = "rejected"
}
