package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * changeType defaults to 0, the old-phone case; verificationAuthToken is non-null and defaults to
 * an empty string.
 */
@ActionValue("user.retrieve.rebindMobile")
class RebindMobileAction(
    //人脸订单ID
    var faceOrderId: String? = "",
    //用户输入的新手机号
    var mobile: String? = "",
    //旧手机号 在没有手机号换绑的情况下传空
    var oldMobile: String? = "",
    //验证码
    var code: String? = "",
    //用户加密ID UserAuthVerification返回的userId
    var encryptUid: String? = null,
    //换绑类型  0 老手机 1 新手机
    var changeType: Int = 0,
    //用户验证返回的token 用于手机号与用户关联性的验证
    var verificationAuthToken: String = "",

): BaseRequest2()
