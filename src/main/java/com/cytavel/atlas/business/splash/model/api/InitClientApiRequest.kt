/*
 * Request body for the config call named in ActionValue, built entirely at construction from the
 * given context. The initializers and the init block read the app version, source id, device
 * model, OS release, the stored user's guid, a device id, and the area and city codes from
 * LocationManager2. The values are a snapshot from the moment of construction, so later changes in
 * location or user are not reflected.
 */
package com.cytavel.atlas.business.splash.model.api

import android.content.Context
import android.os.Build
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.FontUtils
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.publicbundle.util.SystemUtils

@ActionValue("client.init.getConfigData")
@Deprecated("this class is deprecated!")
class InitClientApiRequest(context: Context) : BaseRequest2() {

    /**
     * 平台
     */
    var platform = 1
    /**
     * This is assigned in its initializer, which runs before the init block fills the remaining
     * fields.
     */
    var identifier: String? = FontUtils.getDeviceIdentifier(context)
    var appVersion: String?
    var phoneMode: String?
    var osVersion: String?
    var sourceId: String?
    var userId: String?
    /**
     * 设备ID
     */
    var imei: String?
    /**
     * 区域code
     */
    val adCode: String?
    /**
     * 城市code
     */
    val cityCode: String?

    init {
        appVersion = AppInfoUtils.getAppVersion(context)
        phoneMode = Build.MODEL
        osVersion = Build.VERSION.RELEASE
        sourceId = AppInfoUtils.getSourceId(context)
        userId = UserDbHelper.getInstance().getUserInfo().getGuid()
        // Unlike InitClientIdApiRequest, this reads the device id without checking the phone-state
        // permission.
        imei = SystemUtils.getDeviceIdCompat(context)
        // adCode is filled from the area code and cityCode from the city code.
        adCode = LocationManager2.getInstance().adCode
        cityCode = LocationManager2.getInstance().cityCode
    }
}
