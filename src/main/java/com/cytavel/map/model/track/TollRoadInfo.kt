/*
 * Holds a route's toll data: entry and exit stations, stations passed on the way, the toll, and
 * fee-point nodes.
 */
package com.cytavel.map.model.track

data class TollRoadInfo(
    var inStation: TollStation? = null, //进收费站
    var outStation: TollStation? = null, //出收费站
    var staticTollStations: ArrayList<TollStation> = arrayListOf(), //途径收费站数组
    var toll: Double = 0.0, //路桥费用
    var tollNodeList: ArrayList<Node> = arrayListOf() //费用点集合
)
