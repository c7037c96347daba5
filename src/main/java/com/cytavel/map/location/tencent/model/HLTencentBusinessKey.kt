package com.cytavel.map.location.tencent.model

/**
 * 腾讯定位的业务
 * @param business 业务标识
 * @param businessId 业务相关描述
 */
data class HLTencentBusinessKey(val business: Int, val businessId: String) {

    /**
     * Both fields must match. The generated hashCode uses the same pair.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is HLTencentBusinessKey) return false
        return other.business == business && other.businessId == businessId
    }
}
