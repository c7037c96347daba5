/*
 * Submits the recording-authorization result for a journey and scene, plus the current microphone
 * permission.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 打开相关录音提交权限
 */
@ActionValue(value = "com.cytavel.ecosafe.soundAuth.submitStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
class SubmitRecordRequest(
        val soundAuthStatus: String,//录音授权结果
        val paxJourneyGuid: String?,
        val soundConfigStatus: String,
        val sceneNo:String,
        val microphoneStatus: String = transRecordPermission()//麦克风权限（0不可用1可用）
) : SCCommonApiModel() {

    companion object {
        const val CAN_NOT_STOP_CODE = 201
        const val DISABLE = "0"
        const val ENABLE = "1"
    }
}
