/*
 * Track query parameters built on HLLBSBaseParams, left open so HLDriverTrackQuery can add order
 * identifiers.
 */
package com.cytavel.map.model.track

import com.cytavel.map.model.base.HLLBSBaseParams

open class HLBaseTrackQuery : HLLBSBaseParams() {
    /**
     * Nullable, yet defaults to an empty string.
     */
    var bizType:String? = ""

    /**
     * 查询轨迹，需要携带轨迹id
     */
    var trackId:String = ""

    /**
     * 纠偏参数
     * 传FIT位置点会对点进行纠偏，以贴合道路，具有一定的延时
     * 传EMPTY 位置点不会被纠偏，保证点的实时性
     */
    var correctionResult:String = "FIT"
}
