/*
 * Holds the acknowledgement for one voice item and converts it into an AckVoiceInfoReq request
 * body, copying the fields one by one.
 */
package com.cytavel.vehicle.middle.voice.model.api

import android.os.Message

import java.io.Serializable

data class AckVoiceInfo(var nodeCode: String? = null,
                        var voiceCode: String? = null,
                        var bizType: Int? = null,
                        var res: Int? = null,
                        var mMsg: Message? = null

) :
    Serializable {
    /**
     * Builds a new request from nodeCode, voiceCode, bizType and res; mMsg is not copied, so it
     * never reaches the request.
     */
    fun transform2AckVoiceInfoReq(): AckVoiceInfoReq {
        var body = AckVoiceInfoReq()
        body.nodeCode = nodeCode
        body.voiceCode = voiceCode
        body.bizType = bizType
        body.res = res
        return body
    }

}
