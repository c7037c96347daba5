/*
 * Builds geocoding and reverse-geocoding queries and hands them to HelloMapRouter, suspending
 * until it returns a result. Both methods fill the same credentials and give the business
 * identifier a "POI" prefix, so callers may pass it with or without one. reverseGeocode also fixes
 * the coordinate type and the search radius.
 */
package com.cytavel.middle.poi_bundle

import android.app.Activity
import android.content.Context
import com.cytavel.map.manager.HelloMapRouter
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult

object MapGeocodeHelper {

    suspend fun reverseGeocode(context: Context, latitude: Double, longitude: Double, radius: Float, businessIdentify: String): HLReGeoCodeResult? {
        // 传入 Activity 时改用其 Application
        val applicationContext = (context as? Activity)?.application ?: context
        val query = HLReGeoCodeQuery().apply {
            appKey = "YOUR_APP_KEY"
            secretKey = "YOUR_SECRET_KEY"
            // Example: "ride" becomes "POIride", while "POIride" is kept as is.
            this.businessIdentify = if (businessIdentify.startsWith("POI")) businessIdentify else "POI$businessIdentify"
            point = HLLatLonPoint(latitude, longitude)
            reGeoQueryType = "regeo_query_type_gd"
            layLonType = "autonavi"
            this.radius = radius
        }
        // The nullable return type lets a missing result come back as null, whereas geocode
        // declares a non-null result.
        return HelloMapRouter.reGeoCode(applicationContext, query)
    }

    suspend fun geocode(context: Context, address: String?, city: String?, businessIdentify: String): HLGeoCodeResult {
        val query = HLGeoCodeQuery().apply {
            appKey = "YOUR_APP_KEY"
            secretKey = "YOUR_SECRET_KEY"
            geoQueryType = "geo_query_type_gd"
            this.city = city.orEmpty()
            this.address = address.orEmpty()
            this.businessIdentify = if (businessIdentify.startsWith("POI")) businessIdentify else "POI$businessIdentify"
        }
        // Here the context is passed on as given, without the Application swap done in
        // reverseGeocode.
        return HelloMapRouter.geoCode(context, query)
    }

}
