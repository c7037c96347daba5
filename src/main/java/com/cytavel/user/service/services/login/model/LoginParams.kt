/*
 * Mutable login options; skipLoginStrategy defaults to -1, and biz is set apart from the
 * constructor.
 */
package com.cytavel.user.service.services.login.model

class LoginParams(//登录方式
        var loginType: String? = "",
        var phone: String? = "",//手机号
        var platformType: String? = "",
        var adUnitId: String? = "",
        var skipLoginStrategy: Int? = -1
) {

    var biz: String? = ""//业务线
}
