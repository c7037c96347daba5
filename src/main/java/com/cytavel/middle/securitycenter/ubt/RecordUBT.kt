package com.cytavel.middle.securitycenter.ubt

import com.cytavel.hiubt.event.UbtPointEvent

/**
 * 录音埋点：每次取用都是新的事件（调用方会加入 recordingDetail）。
 */
object RecordUBT {
    val eventRecordSucceed: UbtPointEvent
        get() = UbtPointEvent("sc_record_succeed", "risk")

    val eventRecordError: UbtPointEvent
        get() = UbtPointEvent("sc_record_error", "risk")
}
