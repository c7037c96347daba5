/*
 * Serializes any object through Gson and returns an empty string instead of throwing when
 * conversion fails.
 */
package com.cytavel.map.regeo

import com.blankj.utilcode.util.GsonUtils

/**
 * 对象序列化为 JSON 字符串的工具类，统一使用 Gson 将入参转换为字符串，失败时返回空字符串。
 */
object JsonSerializer {
    fun toJson(obj: Any): String {
        return try {
            GsonUtils.toJson(obj)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
