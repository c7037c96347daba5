/*
 * Request for the red packet apply action named in the annotation, sending the order id, a fixed
 * channel value and location codes read once at construction.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "activity.redpacket.applyPacket")
class ShareRedPacketRequest(var orderId: String?) : BaseRequest2(){

    val channelId: String = "4"
    //城市区号
    val cityCode: String? = LocationManager2.getInstance().cityCode
    //区号
    val adCode: String? = LocationManager2.getInstance().adCode

}
