/*
 * Describes a call to the moon.scene.award action for an activity, department, event and scene,
 * with a fixed channel id and a fixed extra parameter.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("moon.scene.award")
class RecieveNewRedPackageRequest(
    val activityCode: String,
    var department: String,
    var eventCode: String,
    val scene: String
) :BaseRequest2(){
    val channelId :String = "4"
    val cityCode :String?= LocationManager2.getInstance().cityCode
    val adCode :String?= LocationManager2.getInstance().adCode
    /**
     * The same single goodLuckVer entry that NewRedPacketDialogRequest sends.
     */
    val param : Map<String,Any> = mapOf(Pair("goodLuckVer","1"))

}
