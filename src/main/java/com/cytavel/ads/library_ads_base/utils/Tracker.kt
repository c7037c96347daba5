/*
 * Groups the ad lifecycle tracking hooks that loaders call, plus trackCustom, which builds and
 * sends an event.
 */
package com.cytavel.ads.library_ads_base.utils

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent

object Tracker {

    fun trackStartLoad(){

    }

    fun onAdLoaded(){

    }

    fun onAdLoadFailed(){

    }

    fun trackAdShowed(){

    }

    fun trackAdClick(){

    }

    fun trackAdClose(){

    }


    private fun trackCustom(pointId: String, categoryId: String,busInfo: HashMap<String, String>) {
        // The business info is added to the event before it goes to the HiUbtManager singleton.
        val event: UbtPointEvent = UbtPointEvent(pointId, categoryId)
        event.putAllBusinessInfo(busInfo)
        HiUbtManager.getInstance().trackEvent(event)
    }

}
