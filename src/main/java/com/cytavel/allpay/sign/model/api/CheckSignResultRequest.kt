/*
 * Request model for the user.sign.record action, asking for withholding sign status by channel and
 * scene list.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "user.sign.record")
class CheckSignResultRequest : BasePayApiModel() {
    /**
     * Optional extra parameters; null when unused.
     */
    var extension: Map<String, Any>? = null
    //签约渠道
    var signChannel: String? = null
    //看是查询哪些channel 的代扣签约状态
    var sceneList: List<String> = emptyList()
}
