/*
 * Reads the dynamic-component JSON from ComponentSpStore and extracts its splitVersionName. It
 * also pulls new and default content from the config center into the store. refreshContent writes
 * the NEW_CONTENT and DEFAULT_CONTENT keys, while getCachedContent reads KEY_SPLIT_CONTENT.
 */
package com.iqiyi.android.qigsaw.core.common

import android.text.TextUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import org.json.JSONObject

object DynamicComponentConfig {

    @JvmStatic
    val defaultContent: String?
        get() = ComponentSpStore.getString(ComponentSpStore.KEY_SPLIT_DEFAULT_CONTENT)


    /**
     * Memoised copy of the KEY_SPLIT_CONTENT value; refreshContent does not clear it.
     */
    private var cachedContent: String? = null

    @JvmStatic
    val splitVersionName: String?
        get() {
            try {
                val content = getCachedContent()
                // A missing key in valid JSON makes getString throw, which the catch turns into
                // null, just like unparseable text.
                val jsonObject = if (content == null) null else JSONObject(content)
                return jsonObject?.getString("splitVersionName")
            } catch (e: Exception) {
                // malformed or incomplete content yields no version name
            }
            return null
        }

    @JvmStatic
    fun getCachedContent(): String? {
        // Null or empty content is re-read from storage on every call. After a non-empty value is
        // found, it is kept for the life of the process.
        if (TextUtils.isEmpty(cachedContent)) {
            cachedContent = ComponentSpStore.getString(ComponentSpStore.KEY_SPLIT_CONTENT)
        }
        return cachedContent
    }

    fun refreshContent() {
        val dynamicContent = ConfigCenterManager.getInstance().getModuleTweak("Platform").getString("component_dynamic_new_content", "")
        // A null config value is stored as an empty string, so the key always gets written.
        ComponentSpStore.putString(ComponentSpStore.KEY_SPLIT_DEFAULT_CONTENT, ConfigCenterManager.getInstance().getModuleTweak("Platform").getString("component_dynamic_default_content", "") ?: "")

        ComponentSpStore.putString(ComponentSpStore.KEY_SPLIT_NEW_CONTENT, dynamicContent ?: "")
    }

}
