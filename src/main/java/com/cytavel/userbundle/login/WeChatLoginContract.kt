package com.cytavel.userbundle.login

/**
 * Input checks of the user pages.
 */
object WeChatLoginContract {

    private val AMOUNT = Regex("(\\d+(\\.\\d{0,2})?)?")

    /**
     * True for an amount as the user types it: digits with at most two decimals, or nothing yet
     * (the caller shows its prompt for an empty field).
     */
    @JvmStatic
    fun isAmount(text: String?): Boolean = text != null && AMOUNT.matches(text)
}
