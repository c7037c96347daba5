package com.cytavel.ads.base

import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/** Told when a template replaced a creative of the ad view's data. */
interface IOnAdDataChangedListener {
    fun onAdDataChanged(adSourcesBean: HBAdSourcesBean)
}
