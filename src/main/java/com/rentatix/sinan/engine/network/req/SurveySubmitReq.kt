/*
 * Request for the action user.compass.saveCommonData, carrying one survey answer: its guids, an
 * integer score that defaults to 0, and string fields that start empty.
 */
package com.rentatix.sinan.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.compass.saveCommonData")
class SurveySubmitReq:BaseRequest2() {

    var surveyGuid: String = ""
    var optionGuid: String = ""
    var score: Int = 0
    var tagList: String = ""
    var extra: String = ""
    var templateKey: String = ""

}
