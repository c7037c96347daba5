/*
 * Builds the "user.account.aliEasyLogin" request in the same order as LoginAction: location,
 * signature hash, extend value and login guid are captured on construction, then init fills in the
 * coordinates, client id and city. Unlike LoginAction, it is an ordinary class, so two instances
 * are equal only when they are the same object. mobile, aliPayUserInfoToken, smsCode and
 * loginSourceType are outside the constructor, so callers set them on the instance after building
 * it. The client-id fallback matches LoginAction, except that the tracked action name is fixed in
 * the code.
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.devicefingerprint.AppSignatureHasher
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.login.extend.LoginExtendProvider
import com.cytavel.userbundle.login.ApplicationHolder
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * code and appChannel are read-only after construction, while flagType can be changed. appChannel
 * and flagType have no default, so every caller must pass them even if the value is null.
 */
@ActionValue("user.account.aliEasyLogin")
class LoginAuthAction(
        val code: String? = null,
        val appChannel: String?,
        var flagType: String?
) : BaseRequest2() {
    /**
     * These start as null and stay null unless the caller assigns them after construction.
     */
    var mobile: String? = null
    var aliPayUserInfoToken: String? = null
    var smsCode: String? = null
    var cityCode: String? = LocationManager2.getInstance().cityCode
    var adCode: String? = LocationManager2.getInstance().adCode
    var apkSignHash: String? = AppSignatureHasher.getAppSignature(AppContextHolder.getContext())
    var extendValue: String? = LoginExtendProvider.getExtendValue()
    var loginGuid: String? = UserLoginUbt.loginGuid
    /**
     * loginSourceType and ssid start as "" rather than null.
     */
    var loginSourceType: String? = ""
    var ssid: String? = ""
    var longitude: String? = null
        private set
    var latitude: String? = null
        private set
    var city: String? = null
        private set
    init {
        val lastLatLng = LocationManager2.getInstance().lastLatLng
        longitude = lastLatLng.longitude.toString()
        latitude = lastLatLng.latitude.toString()
        // ApplicationHolder.application is used when initialized; otherwise the event is tracked
        // before falling back to Utils.getApp().
        if (ApplicationHolder.isInitialized()) {
            setClientId(ClientIdUtil.getClientId(ApplicationHolder.application))
        } else{
            ubtLoginClientId()
            setClientId(ClientIdUtil.getClientId(Utils.getApp()))
        }
        city = LocationManager2.getInstance().city
    }
    /**
     * ApplicationHolder 未初始化时上报 clientId
     */
    private fun ubtLoginClientId() {
        val pointEvent = UbtPointEvent("apmError_login_client_id", "platform")
        // The action name is written out and must be kept the same as the @ActionValue on this
        // class, because getAction() is not used here.
        pointEvent.putBusinessInfo("action", "user.account.aliEasyLogin")
        pointEvent.putBusinessInfo("clientId", ClientIdUtil.getClientId(Utils.getApp()))
        HiUbtManager.getInstance().trackEvent(pointEvent)
    }
}
