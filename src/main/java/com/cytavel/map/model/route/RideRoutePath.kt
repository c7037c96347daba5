package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

import java.util.ArrayList

/**
 * 骑行路径
 */
data class RideRoutePath(var distance: Float = 0.toFloat(), // 路径距离
                         var duration: Long = 0, // 路径时间
                         var polylines: ArrayList<HLLatLonPoint> = arrayListOf(), // 路径polyline点串
                         var steps: ArrayList<RouteStep> = arrayListOf(), // 步骤信息
                         var outputSys: String? = "") // 输出的坐标系, 分别是：原始坐标系:origin 高德坐标系:amap 百度坐标系:baidu
