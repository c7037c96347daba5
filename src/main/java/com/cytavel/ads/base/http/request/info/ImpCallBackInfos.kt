package com.cytavel.ads.base.http.request.info

/** The creative events of one ad position (impression id) in a report to the ad server. */
class ImpCallBackInfos {
    var impId: String? = null
    var creativeCallBackInfos: List<CreativeCallBackInfos>? = null
}
