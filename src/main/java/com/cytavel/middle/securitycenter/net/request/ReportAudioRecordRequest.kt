/*
 * Sends a batch of audio record entries under the reportSoundRecordList action, plus the location
 * fields inherited from SCCommonApiModel.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "com.cytavel.safe.data.reportSoundRecordList")
@JsonIgnoreProperties(ignoreUnknown = true)
class ReportAudioRecordRequest(val recordList: List<ReportAudioRecordEntity>): SCCommonApiModel() {
}
