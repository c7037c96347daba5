package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 司机的录音状态（"1" 开启）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GetSoundStatusByDriverIdResult(
    var soundStatus: String? = null
)
