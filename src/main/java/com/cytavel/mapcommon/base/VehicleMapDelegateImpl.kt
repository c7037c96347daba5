package com.cytavel.mapcommon.base

import android.os.Bundle
import com.amap.api.maps.TextureMapView
import com.cytavel.mapcommon.ui.widget.chooseStationSpot.StationSpotComponent
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.recommend.recommend.HLVehicleGeocode
import com.cytavel.vehiclemap.component.map.VehicleMapController
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.poi.VehicleGeocode
import com.cytavel.vehiclemap.component.polygon.VehiclePolygonComponent
import com.cytavel.vehiclemap.delegate.VehicleMapDelegate
import com.cytavel.vehiclemap.util.VehicleMapInitializer

/**
 * The vehicle map of a VehicleMapFragment on its AMap map view: the components work on the view's
 * map; the geocoders and the station-spot picker are made when first asked for. The map type and
 * business key are the fragment's arguments ("vehicle_map_type", "key_map_business").
 */
class VehicleMapDelegateImpl(
    private val fragment: VehicleMapFragment,
    private val mapView: TextureMapView,
    val mapType: Int,
    val businessKey: Int
) : VehicleMapDelegate {

    private val context = VehicleMapInitializer.application

    override val mapController = VehicleMapController(context, mapView.map)

    override val polygonComponent = VehiclePolygonComponent(mapView.map)

    private val vehicleGeocode = lazy { VehicleGeocode(context, mapController) }

    override val geocode: IVehicleGeocode by vehicleGeocode

    override val hlGeocode: HLIVehicleGeocode by lazy { HLVehicleGeocode(context, mapController) }

    override val stationSpotComponent by lazy { StationSpotComponent(fragment, geocode) }

    override fun onActivityCreated(savedInstanceState: Bundle?) = mapView.onCreate(savedInstanceState)

    override fun onResume() = mapView.onResume()

    override fun onPause() = mapView.onPause()

    override fun onLowMemory() = mapView.onLowMemory()

    override fun onSaveInstanceState(outState: Bundle) = mapView.onSaveInstanceState(outState)

    override fun onDestroy() {
        if (vehicleGeocode.isInitialized()) vehicleGeocode.value.destroy()
        mapView.onDestroy()
    }
}
