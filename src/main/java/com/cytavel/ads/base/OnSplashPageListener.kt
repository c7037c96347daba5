package com.cytavel.ads.base

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/** Told of a splash page: its view ready, its creative rendered, or the page left. */
interface OnSplashPageListener {
    fun onSplashLoaded(splashView: View?, creative: HBAdCreativeBean?)

    fun onSplashRenderSuccess(creative: HBAdCreativeBean?)

    fun onSkip()
}
