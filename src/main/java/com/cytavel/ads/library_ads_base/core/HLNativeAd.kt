/*
 * Base native ad that every subclass must be able to show as a View.
 */
package com.cytavel.ads.library_ads_base.core

import android.view.View
import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

abstract class HLNativeAd(adResultAdapter: IAdResultAdapter) : BaseNativeAd(adResultAdapter){

    abstract fun getView(): View
}
