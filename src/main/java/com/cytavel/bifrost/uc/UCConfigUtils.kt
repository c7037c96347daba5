/*
 * Reads the UC settings stored as JSON under mpaas_uc_config in the config center's Platform
 * config, and publishes them as public fields for other code to read. init wraps the parse, so
 * malformed JSON is logged rather than thrown. Fields assigned before a failure keep their new
 * values, and the rest keep what they held.
 */
package com.cytavel.bifrost.uc

import com.cytavel.configcenterclient.ConfigCenterManager

import org.json.JSONObject

object UCConfigUtils {

    // 不启用 UC 内核的设备白名单
    var noUCWhiteList: List<String> = emptyList()
    var failWhiteList: List<String> = emptyList()
    var problemModels = emptyList<String>()

    var needVideoList = arrayListOf("2021000000000030")

    var usHBDownload = true

    /**
     * 初始化UC内核配置 [特定机型不启用uc内核配置]
     */
    private fun initUCConfig() {
        val ucConfig =
            ConfigCenterManager.getInstance().getConfig("Platform").getString("mpaas_uc_config", "")
        UCManager.log("initUCConfig ucConfig=$ucConfig")
        // A missing or empty entry returns early and keeps the defaults, including usHBDownload =
        // true.
        if (ucConfig.isNullOrEmpty()) {
            return
        }
        val uc = JSONObject(ucConfig)
        // optBoolean yields false when usHbDownload is absent, so a config without that key turns
        // the flag off.
        usHBDownload = uc.optBoolean("usHbDownload")
        val uArr = uc.optJSONArray("noUCWhiteList")
        // A missing array replaces the list with an empty one; the earlier value is not kept.
        noUCWhiteList = uArr?.run{ List(length()){getString(it)} } ?: kotlin.collections.emptyList()
        val fArr = uc.optJSONArray("failWhiteList")
        failWhiteList = fArr?.run{ List(length()){getString(it)} } ?: kotlin.collections.emptyList()
        val pArr = uc.optJSONArray("problemModels")
        problemModels = pArr?.run{ List(length()){getString(it)} } ?: kotlin.collections.emptyList()

        UCManager.log("initUCConfig usHBDownload=$usHBDownload noUCWhiteList=$noUCWhiteList failWhiteList=$failWhiteList ,problemModels=$problemModels")
    }

    fun init() {
        try {
            initUCConfig()
        } catch (e: Exception) {
            UCManager.log("initUCConfig error=" + e.message)
            e.printStackTrace()
        }
    }
}
