package com.cytavel.ads.library_ads_base.ext

import android.util.Log

/** Runs [block]; what it throws is logged, so an SDK callback cannot break the caller. */
inline fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        Log.e("HBAdsBase", e.toString())
    }
}
