/*
 * Describes one track as optional start and end points plus a point list.
 */
package com.cytavel.map.model.track

import java.util.ArrayList

/**
 * Start and end stay null until set, while points starts as an empty list.
 */
data class HLTrack (
        /**
         * 轨迹起点
         */
        var start:HLTrackPoint? = null,

        /**
         * 轨迹终点
         */
        var end:HLTrackPoint? = null,

        /**
         * 轨迹点集合
         */
        var points:ArrayList<HLTrackPoint> = ArrayList()
)
