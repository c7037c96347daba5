/*
 * Holds the environment result for a device: the flags in env_check, a risk level, IDs, a sign
 * value, risk codes, a risky-device flag and an IP type. Every field starts as null.
 */
package com.cytavel.devicefingerprint.entity

class ServerGeeAppEnvironmentData {
    /**
     * 环境检查
     */
    var env_check: EnvCheck? = null

    /**
     * 极验返回的风险等级值
     */
    var risk_level: String? = null

    /**
     * 本地Id
     */
    var local_id: String? = null

    /**
     * 极验生成
     */
    var sign: String? = null

    /**
     * 根Id
     */
    var root_id: String? = null

    /**
     * 风险代码
     */
    var risk_code: List<Int>? = null
    /**
     * 是否风险设备
     */
    var is_risk_device: Boolean? = null

    /**
     * 习惯性漫游 ✈️，true代表不是习惯性漫游，false代表习惯性漫游
     */
    var ip_type: Boolean? = null
    /**
     * Uses env_check's own toString, so one line shows every check flag.
     */
    override fun toString(): String {
        return "ServerGeeAppEnvironmentResp(env_check=$env_check, risk_level=$risk_level, local_id=$local_id, sign=$sign, root_id=$root_id, risk_code=$risk_code, is_risk_device=$is_risk_device, ip_type=$ip_type)"
    }


}
