/*
 * Maps location results from AMap's AMapLocation and from HLLocationFeature into one
 * OnceLocationBean, and from that bean into a HelloLocationBean. A null source gives a fallback
 * bean with zero coordinates, an empty provider and null error and address fields. Address data is
 * first copied into an HLRevGeoInfo with "" for missing text, then into a ReGeoInfo during the
 * HelloLocationBean step. That last step carries neither provider nor error fields forward.
 */
package com.cytavel.map.location.model

import com.amap.api.location.AMapLocation
import com.cytavel.map.location.HLLocation
import com.cytavel.map.location.HLRevGeoInfo
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.ReGeoInfo
import com.cytavel.map.location.tencent.model.HLLocationFeature

data class OnceLocationBean(
    var latitude: Double,
    var longitude: Double,
    var altitude: Double, //地理高度
    var bearing: Float,//航向
    var speed: Float,//速度
    var accuracy: Float,//精度
    var provider: String,//使用的定位方式
    var errorCode: Int? = null,//错误码
    var errorMsg: String? = null,//错误信息
    var revGeoInfo: HLRevGeoInfo? = null
) {

    companion object {
        /**
         * A null revGeoInfo still gives a ReGeoInfo whose nine fields are all ""; poiName,
         * aoiName, description and the coordinates of HLRevGeoInfo are not copied.
         */
        private fun initHelloLocationReGeo(revGeoInfo: HLRevGeoInfo?): ReGeoInfo {
            return ReGeoInfo().apply {
                country = revGeoInfo?.country ?: ""//国家
                address = revGeoInfo?.address ?: ""//地址
                province = revGeoInfo?.province ?: ""//省或直辖市
                city = revGeoInfo?.city ?: ""//城市
                cityCode = revGeoInfo?.cityCode ?: ""//城市编码
                district = revGeoInfo?.district ?: ""//区
                adCode = revGeoInfo?.adCode ?: ""//地区编码
                street = revGeoInfo?.street ?: ""//街道
                streetNum = revGeoInfo?.streetNum ?: ""//街道门牌号
            }
        }

        /**
         * Each nullable text field falls back to "", so the HLRevGeoInfo built here never holds null
         * strings.
         */
        private fun initReverseGeoInfo(location: AMapLocation): HLRevGeoInfo {
            // Arguments are positional and nearly all are Strings, so they must follow
            // HLRevGeoInfo's constructor order (district comes before cityCode here); a wrong
            // order would compile and silently swap fields.
            return HLRevGeoInfo(
                location.latitude,//纬度
                location.longitude,//经度
                location.country ?: "",//国家
                location.address ?: "",//地址
                location.province ?: "",//省或直辖市
                location.city ?: "",//城市
                location.district ?: "",//区
                location.cityCode ?: "",//城市编码
                location.adCode ?: "",//地区编码
                location.poiName ?: "",//兴趣点名称
                location.street ?: "",//街道
                location.streetNum ?: "" ,//街道门牌号
                location.aoiName ?: "",//获取当前定位点的AOI信息
                location.description ?: ""//获取当前位置描述
            )
        }

        /**
         * reGeo may be null. Coordinates still come from feature, but every address field becomes
         * "". Named arguments skip poiName, so it and the fields after streetNum take HLRevGeoInfo's
         * defaults.
         */
        private fun initTencentReverseGeoInfo(feature: HLLocationFeature): HLRevGeoInfo {
            // run makes this the nullable reGeo, which is why every field read uses this?.
            return feature.reGeo.run {
                HLRevGeoInfo(
                    feature.latitude,//纬度
                    feature.longitude,//经度
                    this?.country ?: "",//国家
                    this?.address ?: "",//地址
                    this?.province ?: "",//省或直辖市
                    this?.city ?: "",//城市
                    this?.district ?: "",//区
                    this?.cityCode ?: "",//城市编码
                    this?.adCode ?: "",//地区编码
                    street = this?.street ?: "",//街道
                    streetNum = this?.streetNum ?: "" //街道门牌号
                )
            }
        }

        /**
         * The AMap error code passes through HLLocation.convertErrorCode rather than being stored
         * raw. A null l gives the fallback bean, where errorCode, errorMsg and revGeoInfo keep
         * their null defaults.
         */
        fun convertFromAMapLocation(l: AMapLocation?): OnceLocationBean {
            return l?.let  {
                val provider = it.provider
                OnceLocationBean(
                    it.latitude,
                    it.longitude,
                    it.altitude,
                    it.bearing,
                    it.speed,
                    it.accuracy,
                    provider,
                    HLLocation.convertErrorCode(it.errorCode),
                    it.errorInfo,
                    initReverseGeoInfo(it)
                )
            } ?: OnceLocationBean(0.0, 0.0, 0.0, 0.0f, 0.0f, 0.0f, "")

        }

        /**
         * This path sets errorCode to 0 and errorMsg to null, turns a null bearing into 0f and a
         * null provider into "". A null l gives the same fallback bean as the AMap path.
         */
        fun convertFromTencentLocation(l: HLLocationFeature?): OnceLocationBean {
            return l?.let  {
                OnceLocationBean(
                    it.latitude,
                    it.longitude,
                    it.altitude,
                    it.bearing ?: 0f,
                    it.speed,
                    it.accuracy,
                    it.provider ?: "",
                    0,
                    null,
                    initTencentReverseGeoInfo(it)
                )
            } ?: OnceLocationBean(0.0, 0.0, 0.0, 0.0f, 0.0f, 0.0f, "")

        }

        /**
         * Only position, motion, accuracy and address are copied; provider, errorCode and errorMsg
         * are dropped. A fallback bean with null revGeoInfo still gets a ReGeoInfo of empty
         * strings.
         */
        fun convertHelloLocationBean(onceLocationBean: OnceLocationBean): HelloLocationBean {
            return HelloLocationBean().apply {
                latitude = onceLocationBean.latitude
                longitude = onceLocationBean.longitude
                altitude = onceLocationBean.altitude
                bearing = onceLocationBean.bearing
                speed = onceLocationBean.speed
                accuracy = onceLocationBean.accuracy
                this.revGeoInfo = initHelloLocationReGeo(onceLocationBean.revGeoInfo)
            }
        }
    }
}
