package com.cytavel.map.navigator.model

class RoadAction(val iconType: Int) {
    /**
     * Falls back to an empty string when iconType has no mapped action.
     */
    var actionText = IconTypeActionMap.getActionByType(iconType) ?: ""

    /**
     * 是否为左右转标识
     * return true if it is a turn
     */
    fun isLeftOrRight() = (iconType in 2..8 || 19 == iconType)

    /**
     * 是否为直行标识
     */
    fun isStraight() = (9 == iconType)

    /**
     * 是否为环岛
     */
    fun isRing() = (iconType in 21..28)


}
