package com.rentatix.sinan.nps.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo

/**
 * Saves a user's NPS answer (point, reason tag, options, remark) for the survey of an ad.
 */
@ActionValue("user.compass.saveNpsData")
class NPSSaveDataRequest(info: NPSSaveDataInfo) : BaseRequest2() {
    val cityCode: String = info.cityCode
    val adGuid: String = info.adGuid
    val point: Int = info.point
    val remark: String = info.remark
    val tagId: String = info.tagId
    val optionList: String = info.optionList
    val surveyGuid: String = info.surveyGuid
}
