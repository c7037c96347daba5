/*
 * Calls the activity.dispatcher.distribute action with an activity code and a parameter string,
 * always under methodName "register".
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("activity.dispatcher.distribute")
class ReceiveFallRedRacketRequest(
    var activityCode: String?,
    var param: String?
) : BaseRequest2(){

    val methodName: String = "register"
}
