/*
 * Builds a login request that captures location codes, the app signature hash, the extend value
 * and the login guid when it is constructed, then sets the client id on the base request. Kotlin
 * runs property initializers and the init block in declaration order, so those fields are read
 * before init fills in the coordinates, client id and city. If ApplicationHolder is not ready,
 * init reports a tracking event and then takes the client id from Utils.getApp() instead. The
 * class has no @ActionValue, so the action it reports comes from getAction().
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.devicefingerprint.AppSignatureHasher
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.login.extend.LoginExtendProvider
import com.cytavel.userbundle.login.ApplicationHolder
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * As a data class, equals, hashCode, copy and toString use only mobile, code and appChannel. Two
 * requests with those three values equal compare equal even when their locations differ, and
 * copy() re-runs the constructor, so location is read again.
 */
data class LoginAction(
        val mobile: String? = null,
        var code: String? = null,
        var appChannel: String? = null
): BaseRequest2() {
    var ssid: String? = ""
    var cityCode: String? = LocationManager2.getInstance().cityCode
    var adCode: String? = LocationManager2.getInstance().adCode
    var apkSignHash: String? = AppSignatureHasher.getAppSignature(AppContextHolder.getContext())
    var extendValue: String? = LoginExtendProvider.getExtendValue()
    var loginGuid: String? = UserLoginUbt.loginGuid
    /**
     * The setters are private, so only the init block assigns these coordinates and the city.
     */
    var longitude: String? = null
        private set
    var latitude: String? = null
        private set
    var city: String? = null
        private set
    init {
        val lastLatLng = LocationManager2.getInstance().lastLatLng
        // Double.toString turns, for example, 31.23 into "31.23", so the coordinates are kept as
        // text.
        longitude = lastLatLng.longitude.toString()
        latitude = lastLatLng.latitude.toString()
        // The client id is taken from ApplicationHolder.application once it is initialized. Before
        // that, the fallback is reported first and Utils.getApp() is used.
        if (ApplicationHolder.isInitialized()) {
            setClientId(ClientIdUtil.getClientId(ApplicationHolder.application))
        } else{
            ubtLoginClientId()
            setClientId(ClientIdUtil.getClientId(Utils.getApp()))
        }
        // The city is read last, after the client id has been set.
        city = LocationManager2.getInstance().city
    }

    /**
     * ApplicationHolder 未初始化时上报 clientId
     */
    private fun ubtLoginClientId() {
        val pointEvent = UbtPointEvent("apmError_login_client_id", "platform")
        // getAction() from BaseRequest2 supplies the action name because no name is written here.
        pointEvent.putBusinessInfo("action", getAction())
        pointEvent.putBusinessInfo("clientId", ClientIdUtil.getClientId(Utils.getApp()))
        HiUbtManager.getInstance().trackEvent(pointEvent)
    }
}
