package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.mapbundle.LocationManager2

/**
 * Only activityCode and componentKey are constructor properties, so equals, hashCode and copy
 * ignore channel, mobile and the location codes.
 */
data class ParamBean(
    var activityCode: String,
    var componentKey: String
) {
    val channel: String = "4"
    /**
     * Captured when the object is created.
     */
    val mobile: String? = UserDbHelper.getInstance().userInfo.mobile
    val cityCode: String? = LocationManager2.getInstance().cityCode
    val adCode: String? = LocationManager2.getInstance().adCode
}
