/*
 * Feed native ad whose subclasses must implement their own render step.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

abstract class HLFeedNativeAd(adResultAdapter: IAdResultAdapter) : HLNativeAd(adResultAdapter) {

    abstract fun render()

}
