package com.cytavel.middle.securitycenter.config

/**
 * 录音配置：单个录音文件的最长时长（毫秒，到时分段），是否按 HCloud 的路径上传。
 */
class RecordConfig private constructor() {

    var autoRecordMaxTime: Int = 10 * 60 * 1000

    var hCloud: Boolean = false

    fun isHCloud(): Boolean = hCloud

    fun getMaxRecordDuration(): Int = autoRecordMaxTime

    companion object {
        private val config = RecordConfig()

        @JvmStatic
        fun getInstance(): RecordConfig = config

        @JvmStatic
        fun getConfig(): RecordConfig = config
    }
}
