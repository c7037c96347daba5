package com.cytavel.map.model.track

import com.cytavel.map.model.base.HLLBSErrorInfo

import java.util.ArrayList

/**
 * 接口返回结果对象基类
 */
open class HLBaseTrackResult {
    /**
     * 返回的错误对象
     */
    var errorInfo: HLLBSErrorInfo? = null

    /**
     * 返回的轨迹集合
     */
    var track: ArrayList<HLTrackPoint> = ArrayList()
}
