/*
 * Describes a call to the activity.app.usageScene action for a department, with an optional visit
 * and scene and a fixed channel id.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("activity.app.usageScene")
class FallRedPacketDialogRequest(
    var department: String,
    var visit: String? = null,
    val scene: String? = null
) : BaseRequest2(){

    val channelId :String = "4"
    /**
     * Location codes are snapshots taken when the object is constructed, not when it is sent.
     */
    val cityCode :String?= LocationManager2.getInstance().cityCode
    val adCode :String?= LocationManager2.getInstance().adCode

}
