/*
 * Wraps the nested environment data together with a status, a numeric code and a message.
 */
package com.cytavel.devicefingerprint.entity

class ServerGeeAppEnvironmentResp {
    /**
     * 数据
     */
    var data: ServerGeeAppEnvironmentData? = null
    /**
     * 状态
     */
    var status: String? = null
    /**
     * 返回码
     */
    var code: Int? = null
    /**
     * 消息
     */
    var msg: String? = null
    /**
     * Uses data's toString, so one log line shows the whole nested result.
     */
    override fun toString(): String {
        return "ServerGeeAppEnvironmentResp(data=$data, status=$status, code=$code, msg=$msg)"
    }


}
