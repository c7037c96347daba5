/*
 * Represents a sub-location under a parent POI and turns it into a full address.
 * transformToPoiAddress takes the region, city, distance, source, type and business area from the
 * parent, and the long name, address, coordinates and ID from the sub-address. generatePoiAddress
 * builds on that result and then links it back to the parent, its siblings and a rank.
 */
package com.cytavel.servicepoi.model

import java.io.Serializable

// 子地址
data class HLPHPOISubAddress(
        val name: String? = null,
        val longitude: String? = null,
        val latitude: String? = null,
        val poiId: String? = null,
        val choosePercent: String? = null,
        val longName: String? = null,
        val address: String? = null,
        val subType: String? = null
) : Serializable {

        /**
         * 生成 [HLPHPOIAddress] 实例，并附带部分数据
         */
        fun generatePoiAddress(
                parentPoiAddress: HLPHPOIAddress,
                siblingPois: List<HLPHPOISubAddress>?,
                ranking: Int?
        ): HLPHPOIAddress {
                // apply assigns these after construction, so they are mutable properties set on
                // the new instance rather than constructor arguments.
                return transformToPoiAddress(parentPoiAddress).apply {
                        this.parentPoiAddress = parentPoiAddress
                        this.siblingPois = siblingPois
                        this.ranking = ranking
                }
        }

        /**
         * 转化为 [HLPHPOIAddress] 实例
         */
        fun transformToPoiAddress(
                parentPoiAddress: HLPHPOIAddress
        ): HLPHPOIAddress {
                // The arguments are positional, so they must keep the constructor's order; name,
                // choosePercent and subType are not passed.
                return HLPHPOIAddress(
                        parentPoiAddress.adCode,
                        parentPoiAddress.adName,
                        parentPoiAddress.cityCode,
                        parentPoiAddress.cityName,
                        longName,
                        address,
                        longitude,
                        latitude,
                        poiId,
                        parentPoiAddress.distance,
                        parentPoiAddress.poiSource,
                        parentPoiAddress.poiType,
                        parentPoiAddress.businessArea
                )
        }

}
