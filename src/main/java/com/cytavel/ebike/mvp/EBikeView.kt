package com.cytavel.ebike.mvp

/**
 * What the ebike screens and fragments give their presenters: the user's token, stored values,
 * resources and the business search entry.
 */
interface EBikeView {
    fun getToken(): String
    fun getSPValue(key: String): String
    fun saveSPValue(key: String, value: String)
    fun getEBikeColor(resid: Int): Int
    fun getEBikeString(resid: Int): String
    fun openBusinessSearch()
}
