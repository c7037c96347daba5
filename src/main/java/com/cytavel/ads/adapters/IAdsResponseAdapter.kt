package com.cytavel.ads.adapters

/** The answer of a business call made from inside an ad template. */
interface IAdsResponseAdapter {
    fun getResponseCode(): Int

    fun isSuccess(): Boolean
}
