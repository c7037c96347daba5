package com.cytavel.map.navigator.model

import com.amap.api.navi.enums.IconType

/** The words of a turn that AMap's navigator gives as an [IconType] (the ride/walk panel's action). */
object IconTypeActionMap {

    private val actions = mapOf(
        IconType.LEFT to "左转",
        IconType.RIGHT to "右转",
        IconType.LEFT_FRONT to "向左前方行驶",
        IconType.RIGHT_FRONT to "向右前方行驶",
        IconType.LEFT_BACK to "向左后方行驶",
        IconType.RIGHT_BACK to "向右后方行驶",
        IconType.LEFT_TURN_AROUND to "左转掉头",
        IconType.STRAIGHT to "直行",
        IconType.ARRIVED_WAYPOINT to "到达途经点",
        IconType.ENTER_ROUNDABOUT to "进入环岛",
        IconType.OUT_ROUNDABOUT to "驶出环岛",
        IconType.ARRIVED_DESTINATION to "到达目的地",
        IconType.U_TURN_RIGHT to "右转掉头",
        IconType.CROSSWALK to "通过人行横道",
        IconType.OVERPASS to "通过过街天桥",
        IconType.UNDERPASS to "通过地下通道"
    )

    fun getActionByType(iconType: Int): String? = actions[iconType]
}
