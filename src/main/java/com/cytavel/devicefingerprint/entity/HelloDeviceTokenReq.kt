/*
 * Request for obtaining a new hello token, carrying the device risk ID, the process ID and the
 * device fingerprint token.
 */
package com.cytavel.devicefingerprint.entity

import com.cytavel.networking.http.core.ActionValue

@ActionValue("obtain.new.hello.token")
class HelloDeviceTokenReq {
    /**
     * 设备风险序列号
     */
    var deviceRiskId: String? = null

    /**
     * 流程Id
     */
    var processId: String? = null

    /**
     * 设备指纹token
     */
    var deviceToken: String? = null
}
