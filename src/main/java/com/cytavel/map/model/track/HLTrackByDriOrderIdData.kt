/*
 * Pairs driver track points with toll road records; both lists start empty, not null.
 */
package com.cytavel.map.model.track

import java.util.ArrayList

data class HLTrackByDriOrderIdData(

    /**
     * 司机行驶轨迹点信息
     */
    var driverTrack: ArrayList<HLTrackPoint> = ArrayList(),

    /**
     * 里程费轨迹信息
     */
    var tollRoadInfoList: ArrayList<TollRoadInfo> = ArrayList()
)
