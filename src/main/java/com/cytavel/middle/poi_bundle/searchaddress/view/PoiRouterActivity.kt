/*
 * Passes a map extra on to the POI method service. It converts each value to an integer string,
 * opens with code 5, and finishes at once.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.app.Activity
import android.os.Bundle

import com.cytavel.hellobikeatlas.R
import com.cytavel.servicepoi.PoiServiceLocator

@Deprecated(message = "Use HLPHPOIServiceManager.getPoiBusinessService().getPoiMethodService().openCommonAddress Instead")
class PoiRouterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_addr)

        // A value of 3.7 becomes "3", a null or non-Number value throws at the cast, and a missing
        // or non-Map extra gives an empty argument map.
        @Suppress("UNCHECKED_CAST")
        val param = intent.getSerializableExtra("poi_router_portal_param_extra") as? Map<String, Any?>
        // Numeric values are forwarded as their integer string form
        val arguments = param?.mapValues { (_, it) -> (it as Number).toInt().toString() }
        PoiServiceLocator.poiService.poiMethodService?.open(this, 5, arguments ?: emptyMap())
        finish()
    }
}
