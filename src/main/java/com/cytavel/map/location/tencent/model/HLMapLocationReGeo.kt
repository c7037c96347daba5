/*
 * Holds reverse-geocoded address parts for a fix. The companion builds it from a TencentLocation,
 * and HLLocationFeature.convert2HLLocation attaches it as reGeo.
 */
package com.cytavel.map.location.tencent.model

import com.tencent.map.geolocation.TencentLocation

data class HLMapLocationReGeo(
    var address: String?,
    var city: String?,
    var cityCode: String?,
    var adCode: String?,
    var district: String?,
    var province: String?,
    var country: String? = null,
    var street: String? = null,
    var streetNum: String? = null
) {

    companion object {
        /**
         * Copies the address, city, city code, ad code, district and province; country, street and
         * streetNum are not read here and keep their null defaults.
         */
        fun convert2HLMapLocationReGeo(tencentLocation: TencentLocation): HLMapLocationReGeo {
            return HLMapLocationReGeo(
                address = tencentLocation.address,
                city = tencentLocation.city,
                cityCode = tencentLocation.cityCode,
                adCode = tencentLocation.getadCode(),
                district = tencentLocation.district,
                province = tencentLocation.province
            )
        }

    }
}
