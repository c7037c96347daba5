/*
 * One inbox command with its IDs, name, business code, untyped content, batch number and
 * timestamps. The three mutable JsonIgnore fields hold dispatch, arrival and type values that
 * Jackson skips when mapping JSON.
 */
package com.cytavel.vehicle.pull.model

import org.codehaus.jackson.annotate.JsonIgnore

data class SyncInboxDTO(
        val userId: Long = 0L,
        val syncId: Long = 0L,
        val id: Long = 0L,
        val cmdId: Long = 0L,
        val cmdName: String = "",
        val bizCode: String = "",
        val syncContent: Any? = null,
        val syncBatchNo: String = "",
        val createTime: Long = 0L,
        val sendTime: Long = 0L,
        @JsonIgnore
        var hasDispatched: Boolean = false,  //是否已经分发消息队列了
        @JsonIgnore
        var arriveTime: Long = 0L, //标记指令最新到达的时间
        @JsonIgnore
        var syncType: Int = 0
)
