package com.cytavel.allpay.paycomponent

import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import org.json.JSONObject

/**
 * 收银台组件工具：请求附加信息的解析与分期信息的选择
 */
object PayComponentUtils {

    /**
     * The default-channel setting is a JSON object; each of its values is sent as a string in
     * extraInfos. Text that is not a JSON object gives null.
     */
    @JvmStatic
    fun toExtraInfoBean(json: String): Map<String, String>? {
        return try {
            val obj = JSONObject(json)
            val map = LinkedHashMap<String, String>()
            obj.keys().forEach { key -> map[key] = obj.opt(key)?.toString() ?: "" }
            map
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 取选中的分期项；没有选中项时为 null
     */
    @JvmStatic
    fun getHBInfoFromBean(fqInfos: List<HuaBeiInfoBean>?): HuaBeiInfoBean? {
        return fqInfos?.firstOrNull { it.selected == true }
    }
}
