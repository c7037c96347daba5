/*
 * Describes a call to the moon.scene.launch action for a department, with an optional visit and
 * scene, a fixed channel id, location codes and a fixed extra parameter map.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("moon.scene.launch")
class NewRedPacketDialogRequest(
    var department: String,
    var visit: String? = null,
    val scene: String? = null
) : BaseRequest2() {
    /**
     * cityCode carries the city code and adCode the area code.
     */
    val channelId: String = "4"
    /**
     * Read once from LocationManager2 when the request is constructed.
     */
    val cityCode: String? = LocationManager2.getInstance().cityCode
    val adCode: String? = LocationManager2.getInstance().adCode
    /**
     * A single fixed entry, goodLuckVer set to "1", that every instance sends.
     */
    val param: Map<String, Any> =
        mapOf(
            Pair(
                "goodLuckVer", "1"
            )
        )

}
