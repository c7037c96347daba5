package com.cytavel.mapcommon.ui.widget.chooseStationSpot

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.amap.pickupspot.AreaInfo
import com.cytavel.ads.ext.gone
import com.cytavel.common.view.ext.visible
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode

/**
 * The station-spot picker of a vehicle map: while started, the operating areas the geocoder holds
 * for the spot under the map's centre are offered in a VehicleChooseStationSpotView at the map's
 * foot (none: it is hidden); the area confirmed becomes the geocoder's selected area.
 */
class StationSpotComponent(
    private val fragment: VehicleMapFragment,
    private val geocode: IVehicleGeocode
) {
    private var spotView: VehicleChooseStationSpotView? = null

    private val areasObserver = Observer<List<AreaInfo>> { areas -> showAreas(areas) }

    fun start() {
        if (spotView == null) {
            spotView = VehicleChooseStationSpotView(fragment.requireContext()).apply {
                gone()
                setCancelTextClick { gone() }
                setConfirmTextClick {
                    geocode.selectedArea.value = selectedArea
                    gone()
                }
                fragment.mContentLayout.addView(this, RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) })
                fragment.stationSpotView = this
            }
        }
        geocode.areaInfoList.removeObserver(areasObserver)
        geocode.areaInfoList.observe(fragment.viewLifecycleOwner, areasObserver)
    }

    fun stop() {
        geocode.areaInfoList.removeObserver(areasObserver)
        spotView?.gone()
    }

    private fun showAreas(areas: List<AreaInfo>?) {
        val view = spotView ?: return
        if (areas.isNullOrEmpty()) {
            view.gone()
            return
        }
        view.setData(areas)
        // The area chosen before stays chosen when it is still offered.
        view.setSelectedArea(areas.indexOf(geocode.selectedArea.value).coerceAtLeast(0))
        view.visible()
    }
}
