/*
 * Builds the passenger order map fragment and supplies its order data and info window. The factory
 * makes the fragment and applies map padding only when one is given. The deprecated refresh turns
 * an HLPaxOrderEntity into a VehiclePaxOrderEntity and passes it to updateOrderEntity. The info
 * window adapter wraps an inflated waiting layout in CarpoolWaitingInfoWindow.
 */
package com.cytavel.mapeco.order

import android.view.LayoutInflater
import com.amap.api.maps.AMap
import com.cytavel.mapcommon.base.order.VehiclePaxOrderDetailsMapFragment
import com.cytavel.mapcommon.base.order.model.VehiclePaxOrderEntity
import com.cytavel.mapeco.order.infowindow.CarpoolWaitingInfoWindow
import com.cytavel.mapeco.order.model.HLPaxOrderEntity
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.component.map.VehicleMapController

class CarpoolPaxOrderDetailsMapFragment : VehiclePaxOrderDetailsMapFragment() {
    companion object Factory {
        fun newInstance(
                mapPadding: VehicleMapController.MapPadding? = null
                       ): CarpoolPaxOrderDetailsMapFragment {
            val fragment = CarpoolPaxOrderDetailsMapFragment()

            // With a null argument setPadding is never called, so the padding the base class sets
            // up stays in force.
            mapPadding?.run {
                fragment.setPadding(this)
            }

            return fragment
        }
    }

    override fun onMapLoaded() {
    }

    @Deprecated(message = "废弃", replaceWith = ReplaceWith("orderDetailsRefresh(entity: VehiclePaxOrderEntity)"))
    fun refreshPaxOrder(entity: HLPaxOrderEntity) {
        // The ext and card theme fields are always filled with the fixed strings "2" and "3",
        // whatever the incoming entity holds.
        updateOrderEntity(
                VehiclePaxOrderEntity(
                        entity.hlsctxPaxOrderEntity,
                        entity.arrivalTimestamp,
                        entity.waitingTime, thirdExtInfo = "2", cardThemeInfo = "3"
                             )
                         )
    }

    /**
     * Returns null when the fragment has no context, for example before it is attached.
     */
    override fun createInfoWindowAdapter(entity: VehiclePaxOrderEntity): AMap.InfoWindowAdapter? = context?.run {
        val view = LayoutInflater.from(this)
                .inflate(R.layout.carpool_pax_waiting_info_window, null)
        CarpoolWaitingInfoWindow(view)
    }
}
