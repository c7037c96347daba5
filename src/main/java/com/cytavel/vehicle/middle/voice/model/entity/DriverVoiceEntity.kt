/*
 * Describes one voice message read from JSON, where unknown properties are ignored, and can build
 * the AckVoiceInfo used to acknowledge it.
 */
package com.cytavel.vehicle.middle.voice.model.entity

import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverVoiceEntity(
    var bizType: Int? = null,
    var voiceCode: String? = null,
    var voiceName: String? = null,
    var voiceType: Int? = null,
    var voiceFileType: Int? = null,
    var fileUrl: String? = null,
    var fileAbsoluteUrl: String? = null,
    var voiceContent: String? = null,
    var nodeCode: String? = null,
    var nodeTimeInterval: Int? = null

) {
    fun transform2AckVoiceInfo(): AckVoiceInfo {
        // Passes only nodeCode, voiceCode and bizType by position; res and mMsg keep their null
        // defaults.
        return AckVoiceInfo(nodeCode, voiceCode, bizType)
    }
}
