/*
 * Draws a vehicle area on an AMap map as a polygon, and also as a polyline when the options ask
 * for a dotted stroke. It then answers point-in-area tests against that polygon.
 */
package com.cytavel.middle.poi_bundle.utils

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline

class PolygonOverlay(private var map: AMap) : LatLngPredicate {

    private var polygon: Polygon? = null
    private var polyline: Polyline? = null

    /**
     * Either converted option may be null; in that case the shape is not drawn. Calling this again
     * adds new shapes and replaces the stored references, and the earlier shapes are not removed
     * here.
     */
    fun applyOptions(options: VehiclePolygonOptions): LatLngPredicate {
        val polygonOptions = with(VehiclePolygonOptions) { options.toPolygonOptions() }
        if (polygonOptions != null) {
            setPolygon(map.addPolygon(polygonOptions!!))
        }

        if (options.isDottedStroke) {
            val polylineOptions = with(VehiclePolygonOptions) { options.toPolylineOptions() }
            if (polylineOptions != null) {
                setPolyline(map.addPolyline(polylineOptions!!))
            }
        }
        return this
    }

    fun setPolygon(polygon: Polygon?) {
        this.polygon = polygon
    }

    fun setPolyline(polyline: Polyline?) {
        this.polyline = polyline
    }

    /**
     * Returns false until a polygon has been set. The point is copied into a new LatLng before the
     * containment check.
     */
    override fun test(latLng: LatLng): Boolean {
        return polygon?.contains(LatLng(latLng.latitude, latLng.longitude)) ?: false
    }
}
