package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.userbundle.login.ApplicationHolder

@ActionValue("user.account.sendCodeV3")
class SendCodeV3Request(
        var mobile: String? = "", // <REQUIRED>
        /**图形验证码
         * 可选 图形验证码
         */
        var captcha: String? = "",
        /**来源 1：公众号登录 3：APP端登录。
         * 可选
         */
        var source: Int = 0
    ) : BaseRequest2() {
    /**
     * The city and area codes are read once at construction; a later location fix leaves them
     * unchanged.
     */
    var cityCode: String? = LocationManager2.getInstance().cityCode
    var adCode: String? = LocationManager2.getInstance().adCode

    init {
        // Uses Utils.getApp() until ApplicationHolder is initialized.
        clientId = ClientIdUtil.getClientId(if (ApplicationHolder.isInitialized()) ApplicationHolder.application else Utils.getApp())
    }
}
