package com.cytavel.ads.base

import android.view.View

/** Told of a splash ad's course: loaded, clicked, dismissed or failed. */
interface OnAdSplashNewEventListener {
    fun onAdLoadedSuccess(startTime: Long)

    fun onAdClickedView(view: View)

    fun onAdDismissed()

    fun onAdFailedToLoad(errorCode: Int, message: String)
}
