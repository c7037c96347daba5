/*
 * Groups one node's DriverVoiceEntity messages with that node's name and time interval, read from
 * JSON that may carry extra fields.
 */
package com.cytavel.vehicle.middle.voice.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VoiceFilesEntity(var nodeCode: String? = null,
                            var nodeName: String? = null,
                            var nodeTimeInterval: Int? = null,
                            var voiceMessages: List<DriverVoiceEntity>? = null
)
