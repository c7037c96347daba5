/*
 * Describes one recorded audio segment for reporting; ReportAudioRecordRequest sends these in a
 * list.
 */
package com.cytavel.middle.securitycenter.net.request

data class ReportAudioRecordEntity(
        var ossPath: String? = "",
        var ossResult: String? = "",
        var orderGuid: String? = "",
        var orderStatus: Int? = null,
        var role: Int? = null,
        var recordStartTime: Long? = 0, // 开始录音时间戳
        var recordEndTime: Long? = 0, // 结束录音时间戳
        var splitRecordStartTime: Long? = 0, // 分段录音开始时间戳
        var splitRecordEndTime: Long? = 0, // 分段录音结束时间戳
        var decibelMin: Double? = null, // 最低分贝
        var decibelMax: Double? = null, // 最高分贝
        var decibelAvg: Double? = null, // 平均分贝
)
