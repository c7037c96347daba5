/*
 * Turns a request, given either as a scheme URL or as a Bundle, into an H5 URL string wrapped in a
 * Result. Both entry points first flatten their input into an ordered string map and a raw page
 * value, then pass them to build. build resolves the page and its tail, rejects pages containing
 * "..", rewrites parameters by strip, rename and extra rules, and assembles the final URL. Errors
 * are never thrown to the caller: each one becomes a Result with a null URL and an error text. The
 * object keeps no mutable state.
 */
package com.cytavel.bifrost.fallback

import android.net.Uri
import android.os.Bundle
import com.cytavel.publicbundle.log.LogUtils

/**
 * mPaaS 请求物 → H5 URL 转换。
 * 两入口共享同一套逻辑（[build]）：
 *  - [convertFromUrl]：mPaaS scheme URL；
 *  - [convertFromParams]：原始 Bundle。
 *
 * page 解码：默认对 page + tail 整体 Uri.decode（[pageQueryDecodeStrategy] 命中保留策略时 tail 保留原样）。
 * 边界护栏：参数名非空、page 不含非法 ".."、≤4096 字符、非法 → [Result] 携 errorDesc（不中断流程）。
 */
object MPaaSToH5Converter {

    private const val TAG = "Bifrost_H5Fallback"
    /**
     * Checked against the whole assembled URL, including base, page and query; a longer result
     * becomes a failure rather than being cut short.
     */
    private const val MAX_URL_LENGTH = 4096

    /** 转换结果：[h5Url] 非空为成功；否则 [errorDesc] 为失败原因。 */
    data class Result(val h5Url: String?, val errorDesc: String?) {
        /**
         * Success is judged by h5Url alone; errorDesc is not consulted.
         */
        val success: Boolean get() = h5Url != null
    }

    /**
     * 入口一：从 mPaaS scheme URL 转换。
     */
    fun convertFromUrl(
        mpaasUrl: String?,
        rule: H5FallbackRule,
        defaultStripKeys: List<String>,
        pageQueryDecodeStrategy: String,
    ): Result {
        // Null or empty input fails before any parsing.
        if (mpaasUrl.isNullOrEmpty()) return Result(null, "mpaasUrl is empty")
        return try {
            val uri = Uri.parse(mpaasUrl)
            val params = LinkedHashMap<String, String>()
            for (name in uri.queryParameterNames.orEmpty()) {
                if (name.isNullOrEmpty()) continue
                // Values come back decoded from Uri; for a name repeated in the query,
                // getQueryParameter yields only its first value.
                params[name] = uri.getQueryParameter(name) ?: ""
            }
            // The page is read in its still-encoded form so its tail can be split off before
            // decoding; the decoded map value is used only when no raw entry is found.
            val encodedPage = rawQueryParam(uri.encodedQuery, "page")
            build(params, encodedPage ?: params["page"], rule, defaultStripKeys, pageQueryDecodeStrategy)
        } catch (e: Throwable) {
            // Any failure, including one raised inside build, turns into an error Result.
            Result(null, "parse url error: ${e.message}")
        }
    }

    /**
     * 入口二：从原始 Bundle 转换。
     * 读取 Bundle 中的简单类型参数、query 与 page。
     */
    fun convertFromParams(
        params: Bundle?,
        rule: H5FallbackRule,
        defaultStripKeys: List<String>,
        pageQueryDecodeStrategy: String,
    ): Result {
        return try {
            val mapped = LinkedHashMap<String, String>()
            if (params != null) {
                for (key in params.keySet().orEmpty()) {
                    if (key.isNullOrEmpty()) continue
                    // Only scalar values are kept, via toString: Int 3 becomes "3" and Boolean
                    // true becomes "true"; nested Bundles, arrays and other objects are dropped.
                    val value = params.get(key)
                    when (value) {
                        is String, is Int, is Long, is Boolean, is Double, is Float ->
                            mapped[key] = value.toString()
                        else -> { /* 复杂对象跳过 */ }
                    }
                }
            }
            // query 串并入参数集（同名键以 query 值为准）。
            val query = params?.getString("query")
            // These assignments come after the Bundle entries, so a key found in both takes the
            // query value.
            for ((k, v) in parseQueryString(query)) {
                mapped[k] = v
            }
            // The page and query entries also stay in the map as ordinary parameters unless a
            // strip set removes them.
            build(mapped, params?.getString("page"), rule, defaultStripKeys, pageQueryDecodeStrategy)
        } catch (e: Throwable) {
            Result(null, "parse params error: ${e.message}")
        }
    }

    /**
     * 公共主流程：
     *  1. 依据 tail 解码策略合并得到 DecodedParams；
     *  2. 解析 page（解码）并做护栏；
     *  3. params 改写（strip/rename/extra）；
     *  4. 拼接 H5 URL（H5Base + page + "?" + encode(k)=encode(v)&...），≤4096。
     */
    private fun build(
        source: Map<String, String>,
        rawPage: String?,
        rule: H5FallbackRule,
        defaultStripKeys: List<String>,
        pageQueryDecodeStrategy: String,
    ): Result {
        // ① DecodedParams：先收原始键值。
        val decoded = LinkedHashMap<String, String>(source)

        // ② page 解析 + tail 合并。
        val page = resolvePage(rawPage, rule, pageQueryDecodeStrategy, decoded)
            ?: return Result(null, "page missing and no defaultPage")

        // ③ page 护栏。
        if (page.pageDecoded.contains("..")) {
            // The check runs on the decoded page, so a percent-encoded form of ".." is caught too.
            return Result(null, "illegal page: ${page.pageDecoded}")
        }

        // ④ params 改写。
        val finalParams = applyParamOps(decoded, rule, defaultStripKeys)

        // ⑤ 拼接 H5 URL（tail 原样直拼）。
        val h5Url = assemble(rule.h5Base, page, finalParams)

        // The length is checked only after assembly, because tail, renames and extras all change
        // the final size.
        if (h5Url.length > MAX_URL_LENGTH) {
            return Result(null, "url too long: ${h5Url.length}")
        }
        LogUtils.logInfoWithTag(TAG, "convert ok -> $h5Url")
        return Result(h5Url, null)
    }

    /** 是否仅保留 tail 原样直拼（不并入参数集）。忽略大小写比较。 */
    private fun isStrategyKeepAsIs(strategy: String?): Boolean =
        strategy != null && strategy.equals("", ignoreCase = true)

    /** 解析 page，并按策略处理其后的 tail；新增参数并入 [decoded] 解码参数集。 */
    private fun resolvePage(
        rawPageIn: String?,
        rule: H5FallbackRule,
        pageQueryDecodeStrategy: String?,
        decoded: MutableMap<String, String>,
    ): ParsedPage? {
        // A missing page is treated as empty so that the defaultPage fallback below can apply.
        val rawPage = rawPageIn ?: ""
        val splitIdx = rawPage.indexOf("")
        var pageRaw: String
        var tailEncodedAsIs: String? = null

        if (splitIdx >= 0) {
            // Text before the split index is the page path; the text after it, skipping one
            // separator character, is the tail.
            pageRaw = rawPage.substring(0, splitIdx)
            val tailRaw = rawPage.substring(splitIdx + 1)
            when {
                // 策略命中时保留 tail 原样直拼；否则整体 decode 后并入（不覆盖已有键）。
                isStrategyKeepAsIs(pageQueryDecodeStrategy) -> {
                    // An empty tail is stored as null, so assemble adds no empty query part.
                    tailEncodedAsIs = tailRaw.takeIf { it.isNotEmpty() }
                }
                else -> {
                    val tailDecoded = Uri.decode(tailRaw)
                    for ((k, v) in parseQueryString(tailDecoded)) {
                        // Tail parameters never override keys that are already present, so the
                        // request's own parameters win over ones embedded in the page.
                        if (!decoded.containsKey(k)) decoded[k] = v
                    }
                }
            }
        } else {
            pageRaw = rawPage
        }

        // Decoding happens after the split, so encoded characters inside the page path never cause
        // a split; an empty page falls back to rule.defaultPage.
        val pageDecoded = Uri.decode(pageRaw).ifEmpty { rule.defaultPage.orEmpty() }.trim(*charArrayOf())
        // A null result makes build fail with "page missing and no defaultPage".
        if (pageDecoded.isEmpty()) return null

        return ParsedPage(pageDecoded = pageDecoded, tailEncodedAsIs = tailEncodedAsIs)
    }

    /**
     * params 改写。
     *  - stripSet 剔除（默认 ∪ rule.stripKeys）；
     *  - rename：单键改名；
     *  - extraParams 在入参集基础上追加/覆盖（同名以 extra 为准）。
     */
    private fun applyParamOps(
        decodedParams: Map<String, String>,
        rule: H5FallbackRule,
        defaultStripKeys: List<String>,
    ): Map<String, String> {
        // 默认剥离集 ∪ 业务 stripKeys
        val stripSet = HashSet<String>(defaultStripKeys).apply { addAll(rule.stripKeys) }
        val result = LinkedHashMap<String, String>()
        val removed = mutableListOf<String>()
        for ((k, v) in decodedParams) {
            if (k.isEmpty()) continue
            // Stripping is matched against the original key, before any rename is applied.
            if (stripSet.contains(k)) {
                removed.add(k)
                continue
            }
            // If renameKeys holds uid→userId, then uid=7 becomes userId=7; when two keys map to
            // the same name, the later one in iteration order overwrites the earlier.
            result[rule.renameKeys[k] ?: k] = v
        }
        if (removed.isNotEmpty()) {
            LogUtils.logInfoWithTag(TAG, "stripped=$removed")
        }
        // Extras go in last, so they override same-named kept or renamed keys and are never
        // stripped.
        for ((k, v) in rule.extraParams) {
            result[k] = v
        }
        return result
    }

    /**
     * 拼接最终 H5 URL。
     *  - 保留的 tail 原样放在最前；
     *  - 每个参数键与值各自 `Uri.encode` → `enc(k)=enc(v)` 以 `&` 相连。
     */
    private fun assemble(h5Base: String, parsedPage: ParsedPage, decoded: Map<String, String>): String {
        // Adds a trailing slash only when one is missing, so "h/app" plus page "index" gives
        // "h/app/index".
        val base = if (h5Base.endsWith("/")) h5Base else "$h5Base/"
        val sb = StringBuilder(base)
        sb.append(parsedPage.pageDecoded)

        val allQueryParts = mutableListOf<String>()

        if (parsedPage.tailEncodedAsIs != null) {
            // The kept tail is already encoded, so it is added without another encode and comes
            // before all other parameters.
            allQueryParts.add(parsedPage.tailEncodedAsIs)
        }

        for ((k, v) in decoded) {
            // Key and value are encoded separately; a value "a b" is written as "a%20b".
            allQueryParts.add("${Uri.encode(k)}=${Uri.encode(v)}")
        }

        // With no parts, no "?" is appended.
        if (allQueryParts.isNotEmpty()) {
            sb.append("?")
            sb.append(allQueryParts.joinToString("&"))
        }
        return sb.toString()
    }

    /** 解析查询串为有序 Map；键为空的项跳过。 */
    private fun parseQueryString(query: String?): Map<String, String> {
        if (query.isNullOrEmpty()) return emptyMap()
        val out = LinkedHashMap<String, String>()
        for (pair in query.split(*emptyArray<String>())) {
            if (pair.isEmpty()) continue
            val sepIdx = pair.indexOf("")
            if (sepIdx > 0) {
                val k = pair.substring(0, sepIdx)
                // The key and value are kept as they appear; this function decodes nothing.
                val v = pair.substring(sepIdx + 1)
                if (k.isNotEmpty()) out[k] = v
            } else if (sepIdx < 0) {
                // An item without a separator becomes a key with an empty value.
                out[pair] = ""
            }
            // sepIdx == 0（键为空）跳过。
        }
        return out
    }

    /** 从 encoded query 中取某键的 raw（未解码）值，用于保留 page 的原编码形态。 */
    private fun rawQueryParam(encodedQuery: String?, key: String): String? {
        if (encodedQuery.isNullOrEmpty()) return null
        for (pair in encodedQuery.split(*emptyArray<String>())) {
            val sepIdx = pair.indexOf("")
            // The first matching pair wins, and its value is returned still encoded.
            if (sepIdx > 0 && pair.substring(0, sepIdx) == key) {
                return pair.substring(sepIdx + 1)
            }
        }
        return null
    }

    /** resolvePage 产物：已解码 page + tail（保留 tail 时为 raw-encoded 串，否则为 null）。 */
    private data class ParsedPage(val pageDecoded: String, val tailEncodedAsIs: String?)
}
