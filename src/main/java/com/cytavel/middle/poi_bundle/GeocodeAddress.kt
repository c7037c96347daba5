/*
 * Geocodes an address string, optionally scoped by a city code, through MapGeocodeHelper and
 * answers through serviceEntity.callback. Only an error code of 10000 with a non-null geoAddress
 * yields data, converted by FlutterGeocode into a map. Every other outcome ends in
 * onEmptyCallback, and errors are logged to tracking first, so each path sends one callback.
 */
package com.cytavel.middle.poi_bundle

import com.cytavel.middle.poi_bundle.searchaddress.model.FlutterGeocode
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageClickUbtLogValues
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * @Description geo搜索
 */
internal suspend fun geocodeAddress(
    serviceEntity: ServiceEntity,
    address: String?,
    cityCode: String?
) {
    val context = serviceEntity.activity
    if (null == context) {
        serviceEntity.callback.onEmptyCallback()
        return
    }
    val geocode = MapGeocodeHelper.geocode(
        context,
        address,
        cityCode,
        "POISparrowGetGeocodeResult"
    )
    // A null geocode or errorInfo also fails this test, so the logged errorCode is then the text
    // "null".
    if (!(geocode?.errorInfo?.errorCode == 10000)) {

        PoiMiddleUbt.trackClickHash(
            PoiPageClickUbtLogValues.POI_SEARCH_GEOCODE_ERROR,
            HashMap(),
            HashMap(),
            HashMap<String, String?>().apply {
                put("errorCode", geocode?.errorInfo?.errorCode.toString())
                put("localizedDescription", "")
                put("addressName", address)
                put("cityCode", cityCode)
            },
        )

        serviceEntity.callback.onEmptyCallback()
        return
    }
    // Passing the check above proves geocode is non-null, which is why geoAddress is read here
    // without a safe call.
    val geoAddress = geocode.geoAddress

    if (null != geoAddress) {
        serviceEntity.callback.onCallback(
            FlutterGeocode.transformGeocodeNativeToFlutter(
                geoAddress
            ).toMap()
        )
    } else {
        serviceEntity.callback.onEmptyCallback()
    }
}
