/*
 * Holds one crossroad near a reverse-geocoded point, built from an AMap Crossroad; HLReGeoAddress
 * runs each AMap crossroad through the companion converter into its corssRoad list.
 */
package com.cytavel.map.model.regeo

import com.amap.api.services.road.Crossroad

class HLCorssroad {
    //相邻路口距离
    var distance: Float? = 0f

    //方向,比如北,为上北下南,左西右东
    var direction: String? = ""

    //相交第一条道路id
    var firstRoadId: String? = ""

    //相交第一条道路名称
    var firstRoadName: String? = ""

    //相交的第二条道路id
    var secondRoadId: String? = ""

    //相交的第二条道路名称
    var secondRoadName: String? = ""

    companion object {
        /**
         * Returns null for a null input, otherwise a new instance with all six fields copied one
         * to one.
         */
        fun convertAMapDataToHL(crossroad: Crossroad?): HLCorssroad? {
            return crossroad?.let {
                HLCorssroad().apply {
                    distance = crossroad.distance
                    direction = crossroad.direction
                    firstRoadId = crossroad.firstRoadId
                    firstRoadName = crossroad.firstRoadName
                    secondRoadId = crossroad.secondRoadId
                    secondRoadName = crossroad.secondRoadName
                }
            }
        }
    }
}
