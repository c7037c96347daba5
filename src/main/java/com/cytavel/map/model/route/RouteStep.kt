package com.cytavel.map.model.route

import java.util.ArrayList

/**
 * 路径中的一个步骤
 */
data class RouteStep(var distance: Int = 0, // 该step的行驶距离，单位：米
                     var duration: Int = 0, // 该路段的预计耗时，单位：秒
                     var polyline: String = "", // 当前step的polyline点串，经度和纬度用","分割，点与点之间用";"分割 [104.063742,30.660335;104.063743,30.660957;104.063824,30.664271]
                     var tmcs: ArrayList<RouteTmc> = arrayListOf()) // 路况信息，格式：[{"tmc_distance":6200,"tmc_polyline":"","tmc_status":0},{"tmc_distance":1191,"tmc_polyline":"","tmc_status":0},{"tmc_distance":1627,"tmc_polyline":"","tmc_status":0},{"tmc_distance":1130,"tmc_polyline":"","tmc_status":0}...]
