/*
 * Holds the ReqInfo it was created with and forwards click, close and show callbacks to Tracker;
 * the class is open so subclasses can extend it.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.utils.Tracker

open class HBBaseAdResultAdapter(private val reqInfo: ReqInfo) : IAdResultAdapter {

    override fun getReqInfo() = reqInfo

    override fun onAdClick() {
        Tracker.trackAdClick()
    }

    override fun onAdClose() {
        Tracker.trackAdClose()
    }

    override fun onAdShowed() {
        Tracker.trackAdShowed()
    }
}
