package com.cytavel.devicefingerprint.entity

/**
 * The server's answer to an uploaded device token: the token to send with key requests and
 * its expiry (epoch milliseconds).
 */
class ServerDeviceTokenResp {
    var helloToken: String? = null
    var expireTime: Long = 0
}
