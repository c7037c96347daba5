package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.utils.NestedMapUtils
import com.cytavel.magiccube.v2.ViewContext
import com.cytavel.magiccube.v2.data.ArrayElementValue
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.template.http.HttpClient
import com.cytavel.networking.http.core.HiResponse

class ResponseTemplate(
    viewContext: ViewContext?,
    val response: HiResponse<HashMap<String, Any>>,
    private val http: HttpClient,
) : TemplateEngine() {

    init {
        // The response is exposed to templates under the fixed keys code, msg and data. A null msg
        // becomes an empty string.
        val dataMap = hashMapOf<String, Any>()
        dataMap["code"] = response.code
        dataMap["msg"] = response.msg.orEmpty()
        dataMap["data"] = response.data
        viewContext?.let { setCardContext(it) }
        setDataSource(CardData(dataMap))
        // This runs after the data source is set because filling the templates reads this response
        // map.
        applyFallback()
    }

    // Fill the success template, then evaluate the sync data template if the request succeeded
    private fun applyFallback() {
        val syncFill = http.templateResult?.syncDataTemplate

        // Fill in the success template if configured
        val hasSuccess = http.templateResult?.hasSuccessTemplate
        if (!hasSuccess.isNullOrBlank()) {
            fillValue(hasSuccess)
        }

        // checkSuccess reads the filled success template, so the fill above must run first. The
        // sync template is evaluated only on success and only when it is non-empty.
        if (checkSuccess() && syncFill != null && syncFill.isNotEmpty()) {
            evaluateMap(syncFill)
        }
    }

    // Merge syncData results into wholeData or into the list item's data
    // listItemKey: list item whose key prefix selects the item's own data as target.
    //   null → always write raw key to wholeData.
    fun applyTo(wholeData: CardData, listItemKey: ArrayElementValue?): Boolean {
        val fill = http.templateResult?.syncDataTemplate

        val dataMap = fillMap(fill).map ?: return false
        if (dataMap.isEmpty()) return false

        for (entry in dataMap) {
            // Entries whose key is not a String are skipped.
            val rawKey = entry.key as? String ?: continue

            // Try to map the sync data key into the itemKey namespace.
            val itemKey = listItemKey?.parent
            var effectiveKey = rawKey
            var effectiveMap: MutableMap<String, Any?>? = null

            // A key that starts with the list item's parent prefix loses that prefix and is
            // written into the item's own base map instead of wholeData.
            if (listItemKey != null && !itemKey.isNullOrBlank() && rawKey.startsWith(itemKey)) {
                effectiveKey = TemplateUtils.stripPrefix(rawKey, itemKey)
                @Suppress("UNCHECKED_CAST")
                effectiveMap = listItemKey.base as? MutableMap<String, Any?> ?: continue
            }

            // Fallback: write to wholeData
            if (effectiveMap == null) {
                @Suppress("UNCHECKED_CAST")
                effectiveMap = wholeData.data as? MutableMap<String, Any?> ?: continue
                effectiveKey = rawKey
            }

            // putNested receives the key unchanged, so it treats any nesting inside the key
            // itself.
            NestedMapUtils.putNested(effectiveMap, effectiveKey, entry.value)
        }
        // This returns true whenever the map was non-empty, even if every entry was skipped.
        return true
    }

    /**
     * 接口请求是否成功.
     *
     * 如果配置了关注http结果，并优先判断
     */
    fun checkSuccess(): Boolean {
        // A configured success template overrides response.isSuccess. A null or non-boolean result
        // counts as failure.
        val successBoolean = if (!http.templateResult?.hasSuccessTemplate.isNullOrBlank()) {
            getValue(http.templateResult?.hasSuccessTemplate).booleanValue ?: false
        } else {
            response.isSuccess
        }
        return successBoolean
    }
}
