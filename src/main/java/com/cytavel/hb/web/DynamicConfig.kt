/*
 * Parses a remote JSON config string once, in the constructor, into switches for offline packages,
 * map view types, WebView preloading, network preheat, offscreen pre-raster, the enableWhiteDetect
 * flag, and a realm APM url/md5 pair. parseControlSwitch works out a global switch for the given
 * app version and reports per-biz overrides through a callback, which the init block stores in two
 * maps. The query methods look a key up in those maps and fall back to the global switch. Nothing
 * changes after construction.
 */
package com.cytavel.hb.web

import org.json.JSONObject

class DynamicConfig(appVersionCode: String, configJson: String) {
    /**
     * Both global switches default to true, so a missing control section or a parse failure leaves
     * offline features enabled.
     */
    private var offlineControl = true
    private var offlineMapControl = true
    /**
     * Maps a biz name to its override. It is filled only from offline_control project_controls
     * entries that name the current version.
     */
    private val bizSwitches: Lazy<HashMap<String, Boolean>> = lazy { HashMap<String, Boolean>() }
    /**
     * The outer key is a view type. Only the "HbAMap" bucket is ever filled, from
     * offline_map_control.
     */
    private val viewTypeSwitches: Lazy<HashMap<String, HashMap<String, Boolean>>> = lazy { HashMap<String, HashMap<String, Boolean>>() }
    /**
     * Null means the key was absent, and the getters then use a fallback.
     */
    private var preloadWebView: Boolean? = null
    private var enableWhiteDetect = false
    private var offscreenPreRaster: Boolean? = null
    private var netPreheat: Boolean? = null
    private var realmApmUrl: String? = null
    private var realmApmMd5: String? = null

    private val bizSwitchMap: HashMap<String, Boolean>?
        get() = bizSwitches.value

    private val viewTypeSwitchMap: HashMap<String, HashMap<String, Boolean>>?
        get() = viewTypeSwitches.value

    init {
        // Any exception stops parsing where it happened. Fields already set keep their parsed
        // values and the rest keep their defaults.
        try {
            val root = JSONObject(configJson)
            offlineControl = parseControlSwitch(appVersionCode, root, "offline_control") { bizName: String, booleanValue: Boolean ->
                bizSwitchMap!![bizName] = booleanValue
            }
            offlineMapControl = parseControlSwitch(appVersionCode, root, "offline_map_control") { bizName: String, booleanValue: Boolean ->
                if (viewTypeSwitchMap!!["HbAMap"] == null) {
                    viewTypeSwitchMap!!["HbAMap"] = HashMap()
                }
                viewTypeSwitchMap!!["HbAMap"]?.put(bizName, booleanValue)
            }
            if (root.has("preload_WebView")) {
                preloadWebView = root.optBoolean("preload_WebView")
            }
            if (root.has("enableWhiteDetect")) {
                enableWhiteDetect = root.optBoolean("enableWhiteDetect")
            }
            if (root.has("offscreen_PreRaster")) {
                offscreenPreRaster = root.optBoolean("offscreen_PreRaster")
            }
            if (root.has("net_preheat")) {
                netPreheat = root.optBoolean("net_preheat")
            }
            if (root.has("realm_apm_control")) {
                val realmApm = root.optJSONObject("realm_apm_control")
                if (realmApm != null) {
                    realmApmUrl = realmApm.optString("url")
                    realmApmMd5 = realmApm.optString("md5")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resolves one control section. With appVersionCode "5.1",
     * {"master_switch":false,"version_controls":{"5.1":true}} returns true. With "5.2" there is no
     * entry, so master_switch wins and the result is false.
     */
    private fun parseControlSwitch(
        appVersionCode: String,
        root: JSONObject,
        controlKey: String,
        onBizSwitch: (bizName: String, enabled: Boolean) -> Unit
    ): Boolean {
        // A missing or non-object section counts as enabled and reports no overrides.
        val controlObj = root.optJSONObject(controlKey) ?: return true
        val masterSwitch = controlObj.optBoolean("master_switch", true)
        var versionSwitch: Boolean? = null
        val versionControls = controlObj.optJSONObject("version_controls")
        if (versionControls != null) {
            try {
                // getBoolean throws when the version key is missing or not a boolean. The catch
                // leaves versionSwitch null, so the master switch applies.
                versionSwitch = versionControls.getBoolean(appVersionCode)
            } catch (ignored: Exception) {
            }
        }
        val projectControls = controlObj.optJSONObject("project_controls")
        if (projectControls != null) {
            for (bizName in projectControls.keys()) {
                val bizObj = projectControls.optJSONObject(bizName)
                // Only bizzes that list this exact version are reported. optBoolean falls back to
                // true for values it cannot read as a boolean.
                if (bizObj != null && bizObj.has(appVersionCode)) {
                    val enabled = bizObj.optBoolean(appVersionCode, true)
                    onBizSwitch.invoke(bizName, enabled)
                }
            }
        }
        return if (versionSwitch != null) versionSwitch else masterSwitch
    }

    /**
     * An explicit preload_WebView value wins; otherwise strategy flag 2 decides.
     */
    val isPreloadWebView: Boolean
        get() = if (preloadWebView != null) {
            preloadWebView!!
        } else HbWebContainerStrategy.hasFlag(2)

    /**
     * Returns the per-biz override if there is one, else the global offline_control result.
     */
    fun isBizEnabled(biz: String): Boolean {
        val bizVal = bizSwitchMap!![biz]
        return bizVal ?: offlineControl
    }

    /**
     * With a null subType the per-type map is never consulted.
     */
    fun isViewTypeEnabled(viewType: String, subType: String?): Boolean {
        if (subType == null) {
            return offlineMapControl
        }
        val enabled = viewTypeSwitchMap!![viewType]?.get(subType)
        return enabled?: offlineMapControl
    }

    /**
     * A null value, meaning the key was absent, reads as false.
     */
    fun isNetPreheat(): Boolean {
        return if (netPreheat != null) netPreheat!! else false
    }

    /**
     * Same rule: an absent offscreen_PreRaster key means false.
     */
    fun enableOffscreenPreRaster(): Boolean {
        return if (offscreenPreRaster != null) offscreenPreRaster!! else false
    }

    fun isEnableWhiteDetect(): Boolean {
        return enableWhiteDetect
    }

    /**
     * Both values stay null unless realm_apm_control was a JSON object.
     */
    fun getRealmApmConfig(): Pair<String?, String?> {
        return realmApmUrl to realmApmMd5
    }
}
