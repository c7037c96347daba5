package com.cytavel.map.navigator.model

/** The lane guidance handed to the navigation screen. */
class HLLaneInfo(val laneInfo: LaneInfo)
