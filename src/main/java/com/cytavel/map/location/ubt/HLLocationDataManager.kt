/*
 * Keeps a short history of location samples and picks one good enough to use. putLocation prunes
 * stale samples, appends the new one and makes it current. getGoodLocation then takes the current
 * sample if its accuracy is below getMinDistance, else the newest sample in history that is, else
 * the current one once intervalMillis has passed since a sample was last returned. preTime records
 * when that last return happened.
 */
package com.cytavel.map.location.ubt

import com.cytavel.map.location.config.LocationConfig

object HLLocationDataManager {

    /**
     * Set when the object is initialised, so the first time-based fallback is measured from then.
     */
    private var preTime = System.currentTimeMillis()
    private var locationList: MutableList<LocationPromoteUbtEntity> = mutableListOf()
    private var curLocation: LocationPromoteUbtEntity? = null
    private var curAccHighestLocation: LocationPromoteUbtEntity? = null


    fun getGoodLocation(): LocationPromoteUbtEntity? {
        curLocation?.let {
            //判断当前定位精度是否达标
            if(it.accuracy < LocationConfig.getMinDistance()) {
                preTime = System.currentTimeMillis()
                return it
            }
            if(locationList.isNullOrEmpty()) {
                return null
            }
            //在结果集中寻找可用的定位，distance最小的就是时间最新的
            if(locationList.size > 1) {
                // Sorts newest first by currentTime, so the loop below returns the most recent
                // accurate sample; the current sample is in this list too.
                locationList.sortWith(Comparator { o1, o2 ->
                    return@Comparator compareValues(o2.currentTime, o1.currentTime)
                })
            }

            for (location in locationList) {
                if(location.accuracy < LocationConfig.getMinDistance()) {
                    preTime = System.currentTimeMillis()
                    return location
                }
            }

            //找不到可用定位，且精度较差，距离上次使用定位时间大于阈值，直接使用当前定位
            if((System.currentTimeMillis() - preTime) > LocationConfig.intervalMillis) {
                preTime = System.currentTimeMillis()
                return it
            }
            return null
        }
        return null
    }

    fun putLocation(entity: LocationPromoteUbtEntity) {
        if(!locationList.isNullOrEmpty()) {
            val curTime = System.currentTimeMillis()
            val subLocationList = mutableListOf<LocationPromoteUbtEntity>()
            locationList.forEach {
                //剔除不合理时间
                if(curTime > it.currentTime) {
                    //删除时间大于最大阈值的定位
                    if((curTime - it.currentTime) < LocationConfig.getMaxAgeMillis()) {
                        subLocationList.add(it)
                    }
                }
            }
            locationList = subLocationList
        }
        locationList.add(entity)
        curLocation = entity
        if(curAccHighestLocation == null) {
            curAccHighestLocation = curLocation
        } else {
            curLocation?.let {
                if(it.accuracy < curAccHighestLocation!!.accuracy) {
                    curAccHighestLocation = curLocation
                }
            }
        }
    }
}
