package com.cytavel.vehicle.middle.voice.model.api

/** The acknowledgement of a played voice prompt as it is sent on: its node, voice, business and outcome. */
class AckVoiceInfoReq {
    var nodeCode: String? = null
    var voiceCode: String? = null
    var bizType: Int? = null
    var res: Int? = null
}
