package com.cytavel.middle.securitycenter.audiorecord

import java.util.PriorityQueue

/**
 * 一段录音的音量采样：所属订单、分段序号与每秒采样的分贝值。
 */
class VolumeSession {
    var orderId: String? = null
    var fragmentIndex: Int? = null
    var volumeQueue: PriorityQueue<Double>? = null
}
