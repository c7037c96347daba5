package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 录音上报结果：提示标题与内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReportAudioRecordResult(
    var title: String? = null,
    var content: String? = null
)
