package com.cytavel.map.location.amap.model

/**
 * 服务器定位类型
 */
enum class HLAmapLocationType {
    //一次定位    
    ONCE,
    //缓存定位    
    CACHE,
    //连续定位    
    ETERNA,
    //系统定位   
    SYSTEM,
    //gd简单定位
    AMAP,

    /**
     * NULL is an ordinary entry, distinct from a Kotlin null reference.
     */
    NULL;

}
