/*
 * Adds driving-specific data to HLRoutePath: strategy, toll cost and toll distance, and traffic
 * light count. The steps list stays null until it is assigned.
 */
package com.cytavel.map.model.route

class HLDriveRoutePath : HLRoutePath() {
    /**
     * 路线策略
     */
    var strategy = ""
    var restriction: Int = 0

    /**
     * 路线上分步路线
     */
    var steps: List<HLDriveRouteStep>? = null

    /**
     * 此路线道路收费
     */
    var tolls: Float = 0f

    /**
     * 路线上收费路段的距离
     */
    var tollDistance: Float = 0f

    /**
     * 路线中的总红绿灯数
     */
    var totalTrafficLights:Int = 0

}
