/*
 * Describes a call to the activity.app.usageSceneByCode action for a department, optionally
 * narrowed by visit, activity code and scene, with a fixed channel id.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("activity.app.usageSceneByCode")
class FallRedPacketDialogActivityRequest(
        var department: String,
        var visit: String? = null,
        var activityCode: String? = null,
        val scene: String? = null
) : BaseRequest2(){


    val channelId :String = "4"
    /**
     * Both location codes are read once, when the request is constructed.
     */
    val cityCode :String?= LocationManager2.getInstance().cityCode
    val adCode :String?= LocationManager2.getInstance().adCode

}
