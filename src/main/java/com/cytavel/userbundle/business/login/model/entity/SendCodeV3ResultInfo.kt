package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 *
 * @property ok 发送v3验证码之前的校验结果
 * @property captchaType 触发验证码类型
 */
data class SendCodeV3ResultInfo(
    val ok: Boolean = false,
    val captchaType: Int = 2
) : Serializable
