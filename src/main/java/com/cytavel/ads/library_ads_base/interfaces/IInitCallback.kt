package com.cytavel.ads.library_ads_base.interfaces

/** Told whether an outside SDK started. */
interface IInitCallback {
    fun onSuccess()

    fun onError(code: Int, msg: String)
}
