/*
 * Keeps one parsed H5 fallback config for the whole process and answers lookups against it. Every
 * public query goes through current(), which reads the config-center string on each call and
 * reparses it only when it is non-empty and differs from the last accepted text. If no model
 * exists yet, load() tries the debug source, then the config center, then the bundled asset.
 * parse() and parseRule() turn raw JSON into a model, filling defaults and dropping rules that
 * report an invalidReason(). findRule() then filters a matching rule by the global switch, the
 * enabled flag, the platform list and the A/B check.
 */
package com.cytavel.bifrost.fallback

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.log.LogUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

object H5FallbackConfig {

    const val TAG = "Bifrost_H5Fallback"
    private const val ASSET_NAME = "mpaas_h5_fallback_default.json"
    private const val CONFIG_MODULE = "Platform"
    private const val CONFIG_KEY = "mpaas_fallback_config"
    private const val PLATFORM = "android"
    private const val DEBUG_FILE_NAME = "mpaas_h5_fallback_debug.json"

    /**
     * Null until the first successful parse. A failed parse never clears it, so the last good
     * model stays in use.
     */
    @Volatile
    private var model: H5FallbackConfigModel? = null

    /** 上次拉取到的远端配置原文，用于检测变更 */
    @Volatile
    private var lastRawConfig: String? = null

    /**
     * parse() falls back to these keys when the JSON has no defaultStripKeys array.
     * defaultStripKeys() also returns them when no model is available.
     */
    private val DEFAULT_STRIP_KEYS = listOf(
        "name", "appId", "page", "url", "query",
        "mode", "appVersion", "pushNoAnimation", "fragment"
    )

    /**
     * These are never added to the strip set. parse() only logs a warning when they are missing
     * from it.
     */
    private val PLATFORM_INJECTED_KEYS = listOf(
        "startTinyApp", "mrEnableKeepAlive", "closeAllActivityAnimation", "ignoreUC"
    )

    /**
     * Returns null instead of throwing, so a missing application Context only skips the asset
     * source in load().
     */
    private fun appContext(): Context? {
        return try {
            Utils.getApp()
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * 获取当前生效的配置。每次调用时检查远端配置是否变化，变化则自动刷新。
     * 调用方：[findRule] / [defaultStripKeys] / [globalSwitch] / [nativeBehaviorFix] / [pageQueryDecodeStrategy]
     */
    private fun current(context: Context?): H5FallbackConfigModel? {
        // The Context is resolved before the refresh, but only load() uses it.
        val ctx = context ?: appContext()
        val latestRaw = readFromConfigCenter()
        // Identical text is skipped, so the JSON is parsed once per change rather than on every
        // lookup. A parse failure leaves lastRawConfig and model unchanged, so the same text is
        // parsed again on the next call.
        if (!latestRaw.isNullOrEmpty() && latestRaw != lastRawConfig) {
            val newModel = parse(latestRaw)
            if (newModel != null) {
                lastRawConfig = latestRaw
                model = newModel
                LogUtils.logInfoWithTag(TAG, "config updated from configCenter, version=${newModel.version}, rules=${newModel.rules.size}")
            }
        }
        // Reached only when nothing usable has been loaded yet. load() then queries the config
        // center again before it tries the asset.
        if (model == null) {
            load(ctx)
        }
        return model
    }

    /**
     * 按 appId 或 name 查找生效的降级规则；
     * globalSwitch=false / 规则未启用 / platforms 不含 android / abtest 未命中 时返回 null
     */
    fun findRule(context: Context?, appId: String?, name: String? = null): H5FallbackRule? {
        val m = current(context) ?: return null
        if (!m.globalSwitch) {
            LogUtils.logInfoWithTag(TAG, "globalSwitch=false, skip")
            return null
        }
        // The first rule in list order whose appId or name matches wins. An empty appId or name
        // never matches, so passing both as null returns null.
        val rule = m.rules.firstOrNull {
            (!appId.isNullOrEmpty() && it.appId == appId) ||
                (!name.isNullOrEmpty() && it.name == name)
        } ?: return null

        // A disabled or filtered match is not passed over in favour of a later rule; the method
        // returns null instead.
        if (!rule.enabled) {
            LogUtils.logInfoWithTag(TAG, "rule ${rule.ruleId} disabled")
            return null
        }
        // Platforms are lowercased in parseRule, so a rule listing "Android" passes this check.
        if (!rule.platforms.contains(PLATFORM)) {
            LogUtils.logInfoWithTag(TAG, "rule ${rule.ruleId} platforms not contain android")
            return null
        }
        if (!hitAbTest(context, rule.abTestKey)) {
            LogUtils.logInfoWithTag(TAG, "rule ${rule.ruleId} abTest not hit")
            return null
        }
        return rule
    }

    /**
     * An empty key always counts as a hit. A null context, fewer than two comma-separated parts,
     * or any thrown error counts as a miss. Example: "exp1, v2" calls getExperiment(context,
     * "exp1", "v2") and is a hit when the returned versionID is not "v2".
     */
    private fun hitAbTest(context: Context?, abTestKey: String?): Boolean {
        if (abTestKey.isNullOrEmpty()) return true
        if (context == null) return false
        return try {
            val parts = abTestKey.split(",")
            if (parts.size < 2) {
                false
            } else {
                val result = AbTestManager.getInstance().getExperiment(context, parts[0].trim(), parts[1].trim())
                result.versionID != parts[1].trim()
            }
        } catch (e: Throwable) {
            LogUtils.logInfoWithTag(TAG, "hitAbTest error=${e.message}")
            false
        }
    }

    /**
     * 加载优先级：DEBUG 文件 > ConfigCenter > asset 预置 > 不降级
     * 同时记录远端配置原文，供 [current] 做变更检测。
     */
    private fun load(context: Context?) {
        val debugRaw = readFromDebugFile(context)
        if (debugRaw != null) {
            val debugModel = parse(debugRaw)
            if (debugModel != null) {
                lastRawConfig = debugRaw
                model = debugModel
                LogUtils.logInfoWithTag(TAG, "config loaded from DEBUG file, rules=${debugModel.rules.size}")
                return
            }
        }
        val configCenterRaw = readFromConfigCenter()
        if (!configCenterRaw.isNullOrEmpty()) {
            val cm = parse(configCenterRaw)
            if (cm != null) {
                // Recording the raw text lets current() skip reparsing this same config-center
                // string.
                lastRawConfig = configCenterRaw
                model = cm
                LogUtils.logInfoWithTag(TAG, "config loaded from configCenter, rules=${cm.rules.size}")
                return
            }
        }
        val assetRaw = readFromAsset(context)
        val assetModel = if (!assetRaw.isNullOrEmpty()) parse(assetRaw) else null
        if (assetModel != null) {
            // lastRawConfig is not set here, so any later non-empty config-center text that parses
            // replaces this asset model.
            model = assetModel
            LogUtils.logInfoWithTag(TAG, "config loaded from asset preset, rules=${assetModel.rules.size}")
        } else {
            LogUtils.logInfoWithTag(TAG, "no available config, fallback disabled")
        }
    }

    /**
     * Returns null only when the text is not a JSON object or something else throws. Missing
     * fields take defaults: version 1, both switches true and an empty decode strategy.
     */
    internal fun parse(raw: String): H5FallbackConfigModel? {
        return try {
            val obj = JSONObject(raw)

            val stripArr = obj.optJSONArray("defaultStripKeys")
            // An explicit array, even an empty one, replaces the defaults entirely. Empty strings
            // are skipped, and duplicates collapse in first-seen order, so ["url","url",""] yields
            // ["url"].
            val strip = if (stripArr != null) {
                LinkedHashSet<String>().apply {
                    for (i in 0 until stripArr.length()) {
                        val k = stripArr.optString(i)
                        if (k.isNotEmpty()) add(k)
                    }
                }
            } else {
                LinkedHashSet<String>().apply { addAll(DEFAULT_STRIP_KEYS) }
            }

            // This only logs. With a strip set of ["url"], the log lists the other eight default
            // keys and all four injected keys.
            val missingDefaults = (DEFAULT_STRIP_KEYS + PLATFORM_INJECTED_KEYS).filter { it !in strip }
            if (missingDefaults.isNotEmpty()) {
                LogUtils.logInfoWithTag(TAG, "$missingDefaults，这些参数会原样进入降级后的 H5 URL；若非有意放行请补进远端配置")
            }

            val rulesArr = obj.optJSONArray("rules")
            val rules = mutableListOf<H5FallbackRule>()
            if (rulesArr != null) {
                for (i in 0 until rulesArr.length()) {
                    // Non-object entries are skipped and invalid rules come back null, so one bad
                    // rule does not reject the whole config.
                    val r = rulesArr.optJSONObject(i) ?: continue
                    parseRule(r)?.let { rules.add(it) }
                }
            }

            H5FallbackConfigModel(
                version = obj.optInt("version", 1),
                globalSwitch = obj.optBoolean("globalSwitch", true),
                nativeBehaviorFix = obj.optBoolean("nativeBehaviorFix", true),
                defaultStripKeys = strip.toList(),
                pageQueryDecodeStrategy = obj.optString("pageQueryDecodeStrategy", "")
                    .takeIf { it.isNotEmpty() } ?: "",
                rules = rules
            )
        } catch (t: Throwable) {
            LogUtils.logInfoWithTag(TAG, "parse error=${t.message}")
            null
        }
    }

    private fun parseRule(obj: JSONObject): H5FallbackRule? {
        // optString gives an empty string for a missing key. takeIf turns that into null for the
        // optional fields, while h5Base keeps the empty string.
        val appId = obj.optString("appId").takeIf { it.isNotEmpty() }
        val name = obj.optString("name").takeIf { it.isNotEmpty() }
        val h5Base = obj.optString("h5Base")
        val defaultPage = obj.optString("defaultPage").takeIf { it.isNotEmpty() }

        val stripKeys = obj.optJSONArray("stripKeys")?.let { arr ->
            (0 until arr.length()).mapNotNull {
                arr.optString(it).takeIf { s -> s.isNotEmpty() }
            }
        } ?: emptyList()

        val renameKeys = toStringMap(obj.optJSONObject("renameKeys"))
        val extraParams = toStringMap(obj.optJSONObject("extraParams"))

        val enabled = obj.optBoolean("enabled", true)
        val platforms = obj.optJSONArray("platforms")?.let { arr ->
            (0 until arr.length()).mapNotNull {
                arr.optString(it).takeIf { s -> s.isNotEmpty() }?.lowercase(Locale.getDefault())
            }
        } ?: listOf("", PLATFORM)

        // ruleId falls back to appId, then name, then an empty string. A rule that has only name
        // "foo" gets ruleId "foo".
        val ruleId = obj.optString("ruleId").takeIf { it.isNotEmpty() } ?: (appId ?: name ?: "")
        val forceFallback = obj.optBoolean("forceFallback", false)
        val abTestKey = obj.optString("abTestKey").takeIf { it.isNotEmpty() }

        val rule = H5FallbackRule(
            appId = appId,
            name = name,
            h5Base = h5Base,
            defaultPage = defaultPage,
            stripKeys = stripKeys,
            renameKeys = renameKeys,
            extraParams = extraParams,
            enabled = enabled,
            platforms = platforms,
            ruleId = ruleId,
            forceFallback = forceFallback,
            abTestKey = abTestKey
        )
        // 规则不合法时记录原因并丢弃
        rule.invalidReason()?.let {
            LogUtils.logInfoWithTag(TAG, "drop rule appId=$appId name=$name reason=$it")
            return null
        }
        return rule
    }

    private fun readFromAsset(context: Context?): String? {
        if (context == null) return null
        return try {
            // Reads the whole asset as UTF-8. A missing file is logged and treated as absent.
            context.assets.open(ASSET_NAME).use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (t: Throwable) {
            LogUtils.logInfoWithTag(TAG, "readFromAsset error=${t.message}")
            null
        }
    }

    private fun readFromConfigCenter(): String? {
        return try {
            // Callers handle the empty default and the null from an exception alike: both skip the
            // config center.
            ConfigCenterManager.getInstance()
                .getModuleConfig(CONFIG_MODULE)
                .getString(CONFIG_KEY, "")
        } catch (t: Throwable) {
            LogUtils.logInfoWithTag(TAG, "readFromConfigCenter error=${t.message}")
            null
        }
    }

    private fun readFromDebugFile(context: Context?): String? {
        return null
    }

    /**
     * Keys keep the JSON iterator's order. optString turns non-string values into their string
     * form, so 3 becomes "3".
     */
    private fun toStringMap(json: JSONObject?): Map<String, String> {
        if (json == null) return emptyMap()
        val map = LinkedHashMap<String, String>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val k = keys.next()
            map[k] = json.optString(k, "")
        }
        return map
    }

    fun defaultStripKeys(context: Context?): List<String> {
        // With no model, this returns the nine built-in keys rather than an empty list.
        return current(context)?.defaultStripKeys ?: DEFAULT_STRIP_KEYS
    }

    fun globalSwitch(context: Context?): Boolean {
        // No model means fallback is treated as switched off.
        return current(context)?.globalSwitch ?: false
    }

    fun nativeBehaviorFix(context: Context?): Boolean {
        // Unlike globalSwitch, this defaults to true when no config is available.
        return current(context)?.nativeBehaviorFix ?: true
    }

    /**
     * 页面 query 参数的解码策略，无可用配置时返回空串
     */
    fun pageQueryDecodeStrategy(context: Context?): String {
        return current(context)?.pageQueryDecodeStrategy ?: ""
    }
}
