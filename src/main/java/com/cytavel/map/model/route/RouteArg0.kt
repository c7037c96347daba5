package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

import java.util.ArrayList

/**
 * 请求URL参数首部
 */
data class RouteArg0(var origin: ArrayList<HLLatLonPoint> = arrayListOf(), // 必选,经度和纬度用","分割 [104.632691,31.007725] 最多支持10个参数
                     var destination: HLLatLonPoint? = null, // 必选,格式同起点,只支持一个点
                     var pathType: Int = 2, // 0:步行 1:骑行 2: 电动车
                     var extensions: Int = 1,
                     var wayPoints: List<HLLatLonPoint>? = null,
                     var drawTmc: Int = 0) // 1: 返回路况 // 可选 经度和纬度用","分割,多个坐标点用";" 分隔。最大参数为10个,用于展示路径规划地图
