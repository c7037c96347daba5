/*
 * Serves localized strings and image names from a dictionary keyed first by type ("strings" or
 * "images") and then by locale tag. For each type it picks one table, preferring the exact locale,
 * then the same primary language, then the default language. The chosen table is cached per type
 * together with the locale tag it was chosen for, and it is chosen again only when the device's
 * locale tag changes.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.configs.MagicCube

internal class WKResourceData constructor(
    private val defaultLanguage: String,// 默认语言
    private val resources: Map<String, Any?>,//国际化语言字典
) : IWKResourceData {

    private var stringsMap: Map<String, Any?>? = null
    private var imagesMap: Map<String, Any?>? = null
    private val languageTypesMap by lazy {
        HashMap<String, String>()
    }

    /**
     * 国际化语言：带有地区的兼容
     */
    private fun selectResourceTable(type: String): Map<String, Any?>? {
        // A missing or non-map entry for the type gives no table.
        val localResourceTotal = resources[type] as? Map<String, Any?>
        if (localResourceTotal.isNullOrEmpty()) {
            return null
        }
        /**
         * 获取当前环境下最合适的语言字符：包含地区-赋值
         */
        val locale = UIUtils.getLocaleTag(MagicCube.starter.context)
        (localResourceTotal[locale] as? Map<String, Any?>)?.run {
            // An exact locale match wins only when it is non-empty.
            if (this.isNotEmpty()) {
                return this
            }
        }
        // The primary language subtag, for example "zh" from "zh-CN".
        val lang = locale.split("-")[0]
        /**
         * 搜寻配置的各个国际化语言
         */
        var defaultResources: Map<String, Any?>? = null
        var langResources: Map<String, Any?>? = null
        // The loop stops at the first map whose primary subtag matches, so the default table is
        // captured only if its entry comes earlier in iteration order.
        for (entry in localResourceTotal.entries) {
            // 默认语言
            if (entry.key == defaultLanguage) {
                defaultResources = entry.value as? Map<String, Any?>
            }
            // 当前主语言
            if (entry.key.split("-")[0] == lang) {
                val matched = entry.value as? Map<String, Any?>
                if (matched != null) {
                    langResources = matched
                    break
                }
            }
        }
        /**
         * 优先级次序  当前语言 => 默认语言
         */
        langResources?.run {
            // An empty language table falls through to the default table, which is returned even
            // when it is empty.
            if (this.isNotEmpty()) {
                return this
            }
        }
        defaultResources?.run {
            return this
        }
        return null
    }

    override fun getString(key: String): String? {
        val locale = UIUtils.getLocaleTag(MagicCube.starter.context)
        // The table is chosen again when no tag is recorded or the locale changed; a null result
        // stays cached until the next locale change.
        if (languageTypesMap["strings"].isNullOrEmpty() || languageTypesMap["strings"] != locale) {
            stringsMap = selectResourceTable("strings")
        }
        // The tag is recorded after selection, so later calls in the same locale reuse stringsMap.
        languageTypesMap["strings"] = locale
        return stringsMap?.get(key) as? String
    }

    override fun getLanguageString(key: String): String? {
        val locale = UIUtils.getLocaleTag(MagicCube.starter.context)
        // Same caching as getString, but for the "images" table.
        if (languageTypesMap["images"].isNullOrEmpty() || languageTypesMap["images"] != locale) {
            imagesMap = selectResourceTable("images")
        }
        languageTypesMap["images"] = locale
        return imagesMap?.get(key) as? String
    }
}
