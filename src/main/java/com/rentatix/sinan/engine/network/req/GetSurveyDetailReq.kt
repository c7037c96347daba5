/*
 * Request body for the action user.compass.getSurveyDetailNew; all three string fields stay empty
 * until the caller sets them.
 */
package com.rentatix.sinan.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.compass.getSurveyDetailNew")
class GetSurveyDetailReq : BaseRequest2() {
    var codeKey: String = ""
    var surveyId: String = ""
    var userNewId: String = ""
}
