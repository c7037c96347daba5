/*
 * Turns an HTTP response into template data and can copy configured params into other data trees.
 * Construction wraps the response code, msg and data in a map, sets that map as this template's
 * data, then runs the config. Afterwards, isRequestSuccess reports the outcome from the config
 * condition or the response itself. applyResponseData writes the filled params into a target Data
 * or into a scope's data.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.utils.MapUtils
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.template.config.HttpTemplateResult
import com.cytavel.networking.http.core.HiResponse

/**
 * 接口返回数据的Template
 */
internal class HttpDataTemplate(
    cardContext: CardContext?,
    val response: HiResponse<HashMap<String, Any?>>,
    http: HttpTemplateResult
) : BaseTemplate() {

    private val httpTemplate: HttpTemplateResult

    init {
        httpTemplate = http
        val map = HashMap<String, Any?>()
        map["code"] = response.code
        map["msg"] = response.msg ?: ""
        map["data"] = response.data
        cardContext?.let {
            // The card context is set only when one is given; otherwise it is left untouched.
            setCardContext(cardContext)
        }
        setData(Data(map))
        // Runs last so that the condition and params are processed after the response map is set
        // as data.
        applyConfig()
    }

    private fun putEntries(map: Map<*, *>, wholeData: Data, scopeData: ScopeData?) {
        // Entries whose key is not a String are skipped; other keys go into wholeData unless they
        // fall under the scope checked below.
        map.entries.forEach { (k, value) ->
            if (k is String) {
                var fullPath = k
                var container = wholeData.data

                // 当 scopeData 非空且 scopeKey 不为空，检查 key 是否以 scopeKey 开头
                scopeData?.let { scope ->
                    val scopeKey = scope.scopeKey
                    if (!scopeKey.isNullOrBlank() && fullPath.startsWith(scopeKey)) {
                        // 使用 Grammar.resolveKey 解析 key 的路径成为完整路径
                        fullPath = Grammar.resolveKey(fullPath, scopeKey)
                        // A key under the scope is written, in its resolved form, into the scope's
                        // own whole data instead of the global tree.
                        container = scope.wholeData
                    }
                }

                // If the chosen container is not a mutable map, the entry is dropped without
                // error.
                if (container is MutableMap<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    val data = container as MutableMap<String, Any?>
                    MapUtils.put(data, fullPath, value)
                }
            }
        }
    }

    private fun applyConfig() {
        val map = httpTemplate.config?.params
        // The condition is filled even when the request turns out to have failed; only a non-blank
        // condition is used.
        httpTemplate.config?.condition?.takeIf { it.isNotBlank() }?.let {
            fillValue(it)
        }
        // Params are resolved only for a successful request, using the same rule as
        // isRequestSuccess.
        if (isRequestSuccess()) {
            // 处理config
            map?.takeIf { it.isNotEmpty() }?.let(::resolveMap)
        }
    }

    /**
     * 将config参数填充到指定的 wholeData 和 scopeData 树中。
     *
     * - 如果 params 中的 key 以 scopeData 的 scopeKey 开头，则填充到 scopeData 的树中。
     * - 否则，将 key 视为全局 key，直接填充到 wholeData 的树中。
     *
     * @param wholeData 要填充到的主数据容器。
     * @param scopeData 可选的作用域数据容器，如果其 key 匹配则会被优先填充。
     * @return 如果 params 非空则返回 true，否则返回 false。
     */
    fun applyResponseData(wholeData: Data, scopeData: ScopeData?): Boolean {
        val params = fillFromMap(httpTemplate.config?.params).map
        // Returns false and writes nothing when the filled params are null or empty.
        if (params.isNullOrEmpty()) {
            return false
        }
        putEntries(params, wholeData, scopeData)
        return true
    }

    /**
     * 判断请求是否成功
     */
    fun isRequestSuccess(): Boolean {
        return httpTemplate.config?.condition?.takeIf { it.isNotBlank() }?.let {
            // A condition that does not read as a boolean counts as failure; with no or a blank
            // condition, the response's own isSuccess decides.
            getValue(it).asBoolean() ?: false
        } ?: response.isSuccess
    }
}
