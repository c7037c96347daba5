/*
 * Converts a reverse-geocode result from either of two native SDK result types into one data class
 * of formatted address, address component and POI list. Both factories hand the component and each
 * POI to FlutterAddressComponent, with city code, ad code, district and a city name that falls
 * back to the district when the city is empty.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import android.text.TextUtils
import com.amap.api.services.geocoder.RegeocodeResult
import com.cytavel.map.model.regeo.HLReGeoCodeResult

data class FlutterReGeocode(val formattedAddress : String,
                            val addressComponent: FlutterAddressComponent,
                            val pois: List<FlutterPoiItem>){
    companion object{
        /**
         * Reads regeocodeAddress and its pois without null checks, unlike the HL variant below.
         */
        fun transformReGeocodeNativeToFlutter(regeocodeResult: RegeocodeResult) : FlutterReGeocode {
            val formattedAddress = regeocodeResult.regeocodeAddress.formatAddress
            val addressComponent = FlutterAddressComponent.transformAddressComponentNativeToFlutter(regeocodeResult.regeocodeAddress)
            val pois = regeocodeResult.regeocodeAddress.pois.map {
                FlutterAddressComponent.transformPoiItemNativeToFlutter(
                    it,
                    regeocodeResult.regeocodeAddress.cityCode,
                    if(TextUtils.isEmpty(regeocodeResult.regeocodeAddress.city)) regeocodeResult.regeocodeAddress.district else regeocodeResult.regeocodeAddress.city,
                    regeocodeResult.regeocodeAddress.adCode,
                    regeocodeResult.regeocodeAddress.district)
            }

            return FlutterReGeocode(formattedAddress, addressComponent, pois)
        }

        fun transformHLReGeocodeNativeToFlutter(regeoCodeResult: HLReGeoCodeResult) : FlutterReGeocode {
            // Any missing address or field becomes an empty string here and in the POI arguments
            // below.
            val formattedAddress = regeoCodeResult.reGeoAddress?.formatAddress?:""
            val addressComponent = FlutterAddressComponent.transformHLAddressComponentNativeToFlutter(regeoCodeResult.reGeoAddress)
            // Null POI entries are dropped before mapping, and a missing address or POI list gives
            // an empty list rather than null.
            val pois = regeoCodeResult.reGeoAddress?.pois?.filterNotNull()?.map {
                FlutterAddressComponent.transformHLPoiItemNativeToFlutter(
                    it,
                    regeoCodeResult.reGeoAddress?.cityCode?:"",
                    if(TextUtils.isEmpty(regeoCodeResult.reGeoAddress?.cityName)) regeoCodeResult.reGeoAddress?.district?:"" else regeoCodeResult.reGeoAddress?.cityName?:"",
                    regeoCodeResult.reGeoAddress?.adCode?:"",
                    regeoCodeResult.reGeoAddress?.district?:"")
            }?: emptyList()

            return FlutterReGeocode(formattedAddress, addressComponent, pois)
        }
    }
}
