package com.cytavel.mapbundle.inter

enum class LocationType {
    ONCE,   //单次定位
    CACHE,  //缓存定位
    ETERNA, //持续定位
    SYSTEM,
    AMAP,   //高德地图
    NULL    //无法确认定位类型
}
