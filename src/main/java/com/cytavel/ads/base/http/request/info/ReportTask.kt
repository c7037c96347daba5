package com.cytavel.ads.base.http.request.info

/** A creative event waiting to be reported, with the times it was tried again. */
class ReportTask(
    var impId: String? = null,
    var retryCount: Int = 0,
    var callBackInfos: CreativeCallBackInfos = CreativeCallBackInfos()
)
