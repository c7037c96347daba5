/*
 * Reverse-geocodes a latitude and longitude within a radius and sends the result back as a JSON
 * string built from FlutterReGeocode; any failure is logged and answered with a null callback.
 */
package com.cytavel.middle.poi_bundle

import android.app.Application
import com.cytavel.middle.poi_bundle.searchaddress.model.FlutterReGeocode
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageClickUbtLogValues
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.sparrow_gateway.entity.ServiceEntity

internal suspend inline fun reverseGeocodeLocation(
    context: Application,
    lat: Double,
    lon: Double,
    range: Float,
        serviceEntity: ServiceEntity
)  {
    val regeocode = MapGeocodeHelper.reverseGeocode(
        context, lat, lon, range, "POISparrowGetRegeocodeResult")
    // Success here means error code 0, unlike the 10000 that geocodeAddress requires; a null
    // result or errorInfo also counts as failure.
    if(regeocode?.errorInfo?.errorCode != 0) {

        PoiMiddleUbt.trackClickHash(
            PoiPageClickUbtLogValues.POI_SEARCH_REGEOCODE_ERROR,
            HashMap(),
            HashMap(),
            HashMap<String, String?>().apply {
                // A null result or errorInfo is logged as "0", since a real code 0 never reaches
                // this branch.
                put("errorCode", (regeocode?.errorInfo?.errorCode ?: 0).toString())
                put("localizedDescription", "")
                put("reGeoCodeLontitude", lon.toString())
                put("reGeoCodeLatitude", lat.toString())
            },
        )

        serviceEntity.callback.onCallback(
            null
        )
        return
    }
    serviceEntity.callback.onCallback(
            JsonUtils2.toJson(
            FlutterReGeocode.transformHLReGeocodeNativeToFlutter(regeocode)
        )
    )
}
