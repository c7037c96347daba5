/*
 * Converts map search results into the flat data objects that are passed back to Flutter. The two
 * address converters copy reverse-geocoding fields one to one. The two POI converters build a
 * FlutterPoiItem, using caller-supplied city and district values when the POI's own are empty.
 * They also turn coordinates into FlutterLatLonPoint objects and sub-POIs into a list of
 * FlutterSubPoiItem. Each method is stateless and returns a new object on every call.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeAddress
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.regeo.HLReGeoAddress

/**
 * flutter 回传的地址信息内容
 */
data class FlutterAddressComponent(
    val country: String,
    val province: String,
    val cityName: String,
    val cityCode: String,
    val adName: String,
    val adCode: String,
    val township: String,
    val towncode: String,
    val neighborhood: String,
    val building: String
) {
    companion object {
        /**
         * There is no empty-string fallback here, so each field read from regeocodeAddress must be
         * non-null to fill the non-null String parameters.
         */
        fun transformAddressComponentNativeToFlutter(regeocodeAddress: RegeocodeAddress): FlutterAddressComponent {
            return FlutterAddressComponent(
                country = regeocodeAddress.country,
                province = regeocodeAddress.province,
                cityName = regeocodeAddress.city,
                cityCode = regeocodeAddress.cityCode,
                adName = regeocodeAddress.district,
                adCode = regeocodeAddress.adCode,
                township = regeocodeAddress.township,
                towncode = regeocodeAddress.towncode,
                neighborhood = regeocodeAddress.neighborhood,
                building = regeocodeAddress.building
            )
        }

        /**
         * 转化 HLReGeoAddress 的数据
         */
        fun transformHLAddressComponentNativeToFlutter(regeocodeAddress: HLReGeoAddress?): FlutterAddressComponent {
            // A null address, or any null field, becomes an empty string, so a null input yields a
            // component whose fields are all empty.
            return FlutterAddressComponent(
                country = regeocodeAddress?.country ?: "",
                province = regeocodeAddress?.provice ?: "",
                cityName = regeocodeAddress?.cityName ?: "",
                cityCode = regeocodeAddress?.cityCode ?: "",
                adName = regeocodeAddress?.district ?: "",
                adCode = regeocodeAddress?.adCode ?: "",
                township = regeocodeAddress?.townShip ?: "",
                towncode = regeocodeAddress?.townCode ?: "",
                neighborhood = regeocodeAddress?.neighborhood ?: "",
                building = regeocodeAddress?.building ?: ""
            )
        }

        /**
         * 将 HLPoiItem 转换为 flutter的poi
         */
        fun transformHLPoiItemNativeToFlutter(
            poiItem: HLPoiItem,
            cityCode: String,
            cityName: String,
            adCode: String,
            adName: String
        ) = FlutterPoiItem().apply {
            // A caller value is used only when the POI's own value is empty: an empty
            // poiItem.adCode with adCode "A1" gives "A1", and "B2" with "A1" keeps "B2".
            this.adCode = if (poiItem.adCode.isNotEmpty()) poiItem.adCode else adCode
            this.adName = if (poiItem.adName.isNotEmpty()) poiItem.adName else adName
            this.businessArea = poiItem.businessArea
            this.cityCode = if (poiItem.cityCode.isNotEmpty()) poiItem.cityCode else cityCode
            this.cityName = if (poiItem.cityName.isNotEmpty()) poiItem.cityName else cityName
            this.poiId = poiItem.poiID
            direction = poiItem.direction
            title = poiItem.name
            distance = poiItem.distance
            email = poiItem.email
            // The entrance and exit points are assigned only when present; otherwise the
            // FlutterPoiItem keeps its own defaults.
            poiItem.enter?.let {
                val latLonPoint = FlutterLatLonPoint().apply {
                    setLatitude(it.latitude)
                    setLongitude(it.longitude)
                }
                enter = latLonPoint
            }
            poiItem.exit?.let {
                val latLonPoint = FlutterLatLonPoint().apply {
                    setLatitude(it.latitude)
                    setLongitude(it.longitude)
                }
                exit = latLonPoint
            }
            // Unlike enter and exit, the main point is always built from the POI's latitude and
            // longitude without a null check.
            latLonPoint = FlutterLatLonPoint().apply {
                setLatitude(poiItem.latitude)
                setLongitude(poiItem.longitude)
            }
            parkingType = poiItem.parkingType
            postcode = poiItem.postcode
            this.provinceCode = poiItem.provinceCode
            provinceName = poiItem.provinceName
            shopID = poiItem.shopID
            typeDes = poiItem.typeDes
            tel = poiItem.tel
            // The HL address field fills snippet, which the AMap converter fills from its own
            // snippet.
            snippet = poiItem.address
            website = poiItem.website
            typeCode = poiItem.typeCode
            // When the sub-POI list is null, subPois is left untouched. A null element still
            // produces an entry, with distance -1, empty strings and coordinates 0.0, 0.0.
            poiItem.subPois?.map {
                FlutterSubPoiItem().apply {
                    distance = it?.distance ?: -1
                    title = it?.name ?: ""
                    poiId = it?.poiID ?: ""
                    subName = it?.sname ?: ""
                    snippet = it?.address ?: ""
                    subTypeDes = it?.type ?: ""
                    val latLonPoint = FlutterLatLonPoint().apply {
                        setLatitude(it?.latitude ?: 0.0)
                        setLongitude(it?.longitude ?: 0.0)
                    }
                    setLatLonPoint(latLonPoint)
                }
            }?.let {
                // toList copies the mapped result into the list that is stored on the item.
                subPois = it.toList()
            }
        }

        /**
         * 将高德的poi转化
         */
        fun transformPoiItemNativeToFlutter(
            poiItem: PoiItem,
            cityCode: String,
            cityName: String,
            adCode: String,
            adName: String
        ) = FlutterPoiItem().apply {
            // The same empty-string fallback as in the HL converter applies to the codes and
            // names.
            this.adCode = if (poiItem.adCode.isNotEmpty()) poiItem.adCode else adCode
            this.adName = if (poiItem.adName.isNotEmpty()) poiItem.adName else adName
            this.businessArea = poiItem.businessArea
            this.cityCode = if (poiItem.cityCode.isNotEmpty()) poiItem.cityCode else cityCode
            this.cityName = if (poiItem.cityName.isNotEmpty()) poiItem.cityName else cityName
            this.poiId = poiItem.poiId
            direction = poiItem.direction
            title = poiItem.title
            distance = poiItem.distance
            email = poiItem.email
            poiItem.enter?.let {
                val latLonPoint = FlutterLatLonPoint().apply {
                    setLatitude(it.latitude)
                    setLongitude(it.longitude)
                }
                enter = latLonPoint
            }
            poiItem.exit?.let {
                val latLonPoint = FlutterLatLonPoint().apply {
                    setLatitude(it.latitude)
                    setLongitude(it.longitude)
                }
                exit = latLonPoint
            }
            // The point is set only when latLonPoint is non-null. The longitude is read again
            // through poiItem.latLonPoint, which is the same point as it.
            poiItem.latLonPoint?.let {
                val latLonPoint = FlutterLatLonPoint().apply {
                    setLatitude(it.latitude)
                    setLongitude(poiItem.latLonPoint.longitude)
                }
                this.latLonPoint = latLonPoint
            }
            parkingType = poiItem.parkingType
            postcode = poiItem.postcode
            this.provinceCode = poiItem.provinceCode
            provinceName = poiItem.provinceName
            shopID = poiItem.shopID
            typeDes = poiItem.typeDes
            tel = poiItem.tel
            snippet = poiItem.snippet
            website = poiItem.website
            typeCode = poiItem.typeCode
            // The sub-POI list is mapped only when it is non-null. Each element and its
            // latLonPoint are dereferenced without null checks, so every sub-POI must carry a
            // point.
            poiItem.subPois?.map {
                FlutterSubPoiItem().apply {
                    distance = it.distance
                    title = it.title
                    poiId = it.poiId
                    subName = it.subName
                    snippet = it.snippet
                    subTypeDes = it.subTypeDes
                    val latLonPoint = FlutterLatLonPoint().apply {
                        setLatitude(it.latLonPoint.latitude)
                        setLongitude(it.latLonPoint.longitude)
                    }
                    setLatLonPoint(latLonPoint)
                }
            }?.let {
                subPois = it.toList()
            }
        }
    }
}
