/*
 * Holds the parameters for a driving route request between points. It carries one or more origin
 * coordinates and a single destination, plus optional entry and exit points for when either end is
 * a campus, and string ids and types for each end.
 */
package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * Every property has a default, so an empty instance can be built and then filled in field by
 * field. The generated copy() shares the same origin list rather than duplicating it.
 */
data class PointArg0(
    /**
     * 起点经纬度坐标。
     */
    var origin: ArrayList<HLLatLonPoint> = arrayListOf(),
    /**
     * 终点经纬度坐标。
     */
    var destination:HLLatLonPoint ?= null,
    /**
     * 终点为园区时，园区入口点经纬度坐标。
     */
    var destPoiEntryPoint: HLLatLonPoint ?= null,
    /**
     * 终点为园区时，园区出口点经纬度坐标。
     */
    var destPoiExitPoint: HLLatLonPoint ?= null,
    /**
     * 终点poi的ID，当终点为poi时，表示此参数。
     */
    var destinationId: String? = null,
    /**
     * 终点类型
     */
    var destPointType: String? = null,
    /**
     * 终点输入类型
     */
    var destinationType: String? = null,
    var originType: String? = null,
    /**
     * 起点类型
     */
    var originPointType: String? = null,
    /**
     * 起点园区入口点经纬度坐标。
     */
    var originPoiEntryPoint: HLLatLonPoint ?= null,
    /**
     * 起点园区出口点经纬度坐标。
     */
    var originPoiExitPoint: HLLatLonPoint ?= null,
    /**
     * 终点父id 非必填，默认为空
     */
    var destParentId: String? = null,
    /**
     * 终点导航点id 非必填，默认为空
     */
    var destNavPoiId: String? = null,
    /**
     * 起点父id 非必填，默认为空
     */
    var originParentId: String? = null,
    /**
     * 起点导航点id 非必填，默认为空
     */
    var originNavPoiId: String? = null,
    /**
     * 起点poi的ID，当起点为poi时，表示此参数
     */
    var originId: String? = null,

    var abType: String? = null,
)
