package com.cytavel.vehiclemap.delegate

import android.os.Bundle
import com.cytavel.mapcommon.ui.widget.chooseStationSpot.StationSpotComponent
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.vehiclemap.component.map.VehicleMapController
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.polygon.VehiclePolygonComponent

/**
 * What a vehicle map (VehicleMapFragment) is made of: its camera, polygons, the two recommended-spot
 * geocoders and the station-spot picker, and the map view's lifecycle, which the fragment hands on.
 */
interface VehicleMapDelegate {
    val mapController: VehicleMapController

    val polygonComponent: VehiclePolygonComponent

    val geocode: IVehicleGeocode

    val hlGeocode: HLIVehicleGeocode

    val stationSpotComponent: StationSpotComponent

    fun onActivityCreated(savedInstanceState: Bundle?)

    fun onResume()

    fun onPause()

    fun onLowMemory()

    fun onSaveInstanceState(outState: Bundle)

    fun onDestroy()
}
