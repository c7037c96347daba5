/*
 * Lists why the dynamic config cache was refreshed, each reason with a numeric type.
 */
package com.cytavel.dyconfig.ext

/**
 * 更新动态配置缓存的触发原因
 */
enum class UpdateConfigReason(val type: Int, val msg: String = "") {
    /**
     * 未知的更新
     */
    UNKNOWN(0),

    /**
     * 登录成功后更新
     */
    LOGIN_SUCCESS(1),

    /**
     * 退出登录后更新
     */
    LOGOUT_SUCCESS(2),
    ;
}
