package com.cytavel.ads.library_ads_base.adapter.commons

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/** An outside platform's media (video or images) of a native ad, with its own views. */
interface IAdMedia {
    fun getMediaView(): View?

    fun getRootView(): ViewGroup?

    fun loadMedia()

    fun onPause()

    fun onResume()

    fun recycle()

    fun registerViewForInteraction(
        clickViews: List<View>?,
        imageViews: List<ImageView>?,
        callToActionView: View?,
        titleView: View?,
        descView: View?,
        iconView: View?,
        creativeView: View?,
        rootView: ViewGroup
    )
}
