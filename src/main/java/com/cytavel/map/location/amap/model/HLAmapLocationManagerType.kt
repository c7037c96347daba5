/*
 * Lists the location manager kinds, each with a fixed Int code from 1 to 6.
 */
package com.cytavel.map.location.amap.model

/**
 * `value` holds the stored code, while `ordinal` starts at 0, so persist `value` rather than
 * `ordinal`.
 */
enum class HLAmapLocationManagerType(val value: Int) {

    //LocationManager     1
    LOCATION_MANAGER(1),

    //LocationUtils       2
    LOCATION_UTILS(2),

    //HLLocationHandler   3
    HL_LOCATION_HANDLER(3),

    //HLLocationManager   4
    HL_LOCATION_MANAGER(4),

    //MapMyLocation       5
    MAP_MY_LOCATION(5),

    //HLLocationHandlerV2 6
    HL_LOCATION_HANDLER_V2(6),

}
