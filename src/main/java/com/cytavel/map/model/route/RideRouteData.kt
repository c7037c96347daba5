package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

import java.util.ArrayList

/**
 * 接口返回的数据
 */
data class RideRouteData(var originLoc: HLLatLonPoint? = null, // 起点经纬度
                         var destLoc: HLLatLonPoint? = null, // 终点经纬度
                         var paths: ArrayList<RideRoutePath> = arrayListOf()) // 路径数组
