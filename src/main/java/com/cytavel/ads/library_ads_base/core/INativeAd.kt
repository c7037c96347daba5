package com.cytavel.ads.library_ads_base.core

/** An outside platform's ad: the platform id and a weakly held tag of its owner. */
interface INativeAd {
    fun getWeakTag(): Any?

    fun setWeakTag(tag: Any)

    fun getPlID(): String?
}
