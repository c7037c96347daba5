package com.cytavel.map.maps.model;

/**
 * 描述地图覆盖物的类型
 */
public enum  OverlayType {

    //覆盖物类型--弧型
    OVERLAY_TYPE_ARC,
    //覆盖物类型--圆形
    OVERLAY_TYPE_CIRCLE,
    //覆盖物类型--标记点
    OVERLAY_TYPE_MARKER,
    //覆盖物类型--多边形
    OVERLAY_TYPE_POLYGON,
    //覆盖物类型--聚线或线型或虚线
    OVERLAY_TYPE_POLYLINE,
    //覆盖物类型--热力图
    OVERLAY_TYPE_HEATMAP,
    //覆盖物类型--瓦片
    OVERLAY_TYPE_TILE
}
