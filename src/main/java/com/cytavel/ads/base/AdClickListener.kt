package com.cytavel.ads.base

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/** Told when a creative of an ad view is clicked, with or without the clicked view. */
interface AdClickListener {
    fun onAdClicked(position: Int, creative: HBAdCreativeBean)

    fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean)
}
