package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "activity.app.usageScene")
class ActionDialogRequest(
        var department: String
) : BaseRequest2() {
    val scene: String = "1"
    val channelId: String = "4"
    /**
     * Both location values are read once, when the request is built: cityCode from the city
     * code, adCode from the area code.
     */
    val cityCode: String = com.cytavel.mapbundle.LocationManager2.getInstance().cityCode
    val adCode: String = com.cytavel.mapbundle.LocationManager2.getInstance().adCode
}
