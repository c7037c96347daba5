/*
 * Reverse-geocodes a latitude/longitude pair by filling an HLReGeoCodeQuery and sending it through
 * HelloMapRouter.reGeoCode, then copies the address fields of the reply into an
 * HLMapLocationReGeo.
 */
package com.cytavel.map.location.tencent.utils

import android.content.Context
import com.cytavel.map.location.tencent.model.HLMapLocationReGeo
import com.cytavel.map.manager.HelloMapRouter
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery

object HLReGeoUtil {
    suspend fun reverseGeocode(context: Context, latitude: Double, longitude: Double, businessIdentify: String): HLMapLocationReGeo {
        val reGeoQuery = HLReGeoCodeQuery()
        reGeoQuery.appKey = "YOUR_APP_KEY"
        reGeoQuery.secretKey = "YOUR_SECRET_KEY"
        reGeoQuery.reGeoQueryType = "regeo_query_type_gd"
        reGeoQuery.point = HLLatLonPoint(latitude, longitude)
        reGeoQuery.businessIdentify = businessIdentify

        val reGeoResult = HelloMapRouter.reGeoCode(context, reGeoQuery)
        // A null result or a null reGeoAddress does not make the call fail: every field of the
        // returned object is simply null.
        val address = HLMapLocationReGeo(reGeoResult?.reGeoAddress?.formatAddress,
                reGeoResult?.reGeoAddress?.cityName, reGeoResult?.reGeoAddress?.cityCode,
                reGeoResult?.reGeoAddress?.adCode, reGeoResult?.reGeoAddress?.district, reGeoResult?.reGeoAddress?.provice)
        return address
    }
}
