/*
 * Serializable result of a real-name check: a pass flag and a failure reason, defaulting to
 * failed.
 */
package com.cytavel.userbundle.business.withdrawal.model.entity

import java.io.Serializable

data class VerifyUserInfoResultInfo(
        var verifyResult: Boolean = false,//验证真实姓名结果true:验证成功，false:验证失败
        var errorMsg: String? = ""//验证失败原因
) : Serializable
