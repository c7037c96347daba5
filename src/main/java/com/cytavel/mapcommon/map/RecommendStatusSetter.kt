/*
 * Runnable that sets the fragment's recommend status to success; moveCamera2PosSteps posts it with
 * a 200 ms delay.
 */
package com.cytavel.mapcommon.map

import com.cytavel.recommend.recommend.HLIVehicleGeocode

internal class RecommendStatusSetter(private val p: PlatformMapFragment) : Runnable {
    override fun run() {
        p.recommendSpotStatusLiveData?.value = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS
    }
}
