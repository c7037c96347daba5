package com.cytavel.map.navigator.drive

import android.os.Bundle
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPoi

/**
 * The drive navigation screen of the "/hlmap_driver_navigation" route and link: the base screen
 * with its navigation fragment. Opened without navigation params, it takes the route's ends from
 * fromLat/fromLon/toLat/toLon (extras, or the link's query).
 */
class DefaultDriveNaviActivity : HLCarNaviBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!intent.hasExtra(HLCarNaviBaseFragment.EXTRA_NAVI_PARAMS)) {
            val toLat = coordinate("toLat")
            val toLon = coordinate("toLon")
            if (toLat != null && toLon != null) {
                val fromLat = coordinate("fromLat")
                val fromLon = coordinate("fromLon")
                intent.putExtra(
                    HLCarNaviBaseFragment.EXTRA_NAVI_PARAMS,
                    HLNaviParams(
                        endPoi = HLNaviPoi(toLat, toLon),
                        startPoi = if (fromLat != null && fromLon != null) HLNaviPoi(fromLat, fromLon) else null
                    )
                )
            }
        }
        super.onCreate(savedInstanceState)
    }

    private fun coordinate(name: String): Double? =
        intent.extras?.get(name)?.toString()?.toDoubleOrNull()
            ?: intent.data?.getQueryParameter(name)?.toDoubleOrNull()
}
