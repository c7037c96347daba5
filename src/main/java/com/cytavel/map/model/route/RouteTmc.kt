package com.cytavel.map.model.route

/**
 * 路况信息
 */
data class RouteTmc(var distance: Int = 0, // 该路况的轨迹长度，单位：米
                    var status: String = "", // 该路段的拥堵程度，格式：0：未知 1：畅通 2：缓行 3：拥堵
                    var polyline: String = "") // 路况点串 经度和纬度用","分割，点与点之间用";"分割 [104.063742,30.660335;104.063743,30.660957;104.063824,30.664271]
