/*
 * Turns on the bridge domain validator in monitor-only mode, then keeps its settings in step with
 * the "Platform" module of the config center. start applies the defaults, reads the current config
 * once, and registers a listener so each refresh runs loadConfig again. loadConfig parses the
 * dynamic_security_config JSON and applies enabled and monitorOnly. When enabled, it also pushes
 * domain and method lists to the validator singleton and installs a listener that reports blocked
 * calls and errors as tracking events. Failures are printed and swallowed so the caller carries
 * on.
 */
package com.cytavel.atlas.config

import com.alibaba.fastjson.JSON
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigListener
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.platform.security.SecurityConfig
import com.cytavel.platform.security.validator.BridgeDomainEventListener
import com.cytavel.platform.security.validator.BridgeDomainValidator

/**
 * 通过配置中心动态开启 bridge 校验
 */
class BridgeValidatorConfigurer {

    fun start() {
        try {
            // Defaults go in before the config is read, so the validator stays on in monitor-only
            // mode when the config key is missing or blank.
            SecurityConfig.builder()
                .bridgeValidatorEnabled(true)
                .bridgeValidatorMonitorOnly(true)
                .apply()

            loadConfig()

            ConfigCenterManager.getInstance().addModuleListener(
                "Platform",
                object : ConfigListener {
                    override fun refresh() {
                        loadConfig()
                    }

                    // Reset does nothing, so the last applied settings stay in force.
                    override fun reset() {

                    }
                }
            )
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    private fun loadConfig() {
        try {
            val platformConfig = ConfigCenterManager.getInstance().getModule("Platform")
            val dynamicSecurityConfig = platformConfig.getString("dynamic_security_config", null)
            // An absent or blank value returns here and keeps whatever settings were applied
            // before.
            if (dynamicSecurityConfig.isNullOrBlank()) return

            val jsonObject = JSON.parseObject(dynamicSecurityConfig)
            val bridgeValidatorConfig = jsonObject.getJSONObject("bridgeValidator") ?: return
            // getBooleanValue yields false for a missing key, so a bridgeValidator object without
            // "enabled" turns the validator off.
            val enabled = bridgeValidatorConfig.getBooleanValue("enabled")
            val monitorOnly = bridgeValidatorConfig.getBooleanValue("monitorOnly")

            SecurityConfig.builder()
                .bridgeValidatorEnabled(enabled)
                .bridgeValidatorMonitorOnly(monitorOnly)
                .apply()

            // When disabled, the lists and listener are left as they were from any earlier load.
            if (!enabled) return

            val validator = BridgeDomainValidator.get()
            bridgeValidatorConfig.getJSONArray("domainList")?.let { array ->
                val list = array.filterIsInstance<String>()
                if (list.isNotEmpty()) validator.updateTrustedDomains(list)
            }
            val strictConfig = bridgeValidatorConfig.getJSONObject("strictConfig")
            if (strictConfig != null) {
                strictConfig.getJSONArray("domainList")?.let { array ->
                    val list = array.filterIsInstance<String>()
                    if (list.isNotEmpty()) validator.updateStrictDomains(list)
                }
                strictConfig.getJSONArray("methodList")?.let { array ->
                    val list = array.filterIsInstance<String>()
                    if (list.isNotEmpty()) validator.updateSensitiveApis(list)
                }
            }

            // Each load installs a new listener in place of the previous one.
            validator.setEventListener(object : BridgeDomainEventListener {
                override fun onCallBlocked(url: String?, classMap: String?, method: String?, reason: String) {
                    // Calls with no URL or on about:blank are not reported.
                    if (url.isNullOrBlank() || url == "about:blank") return
                    reportBlockedCall("blocked", url, classMap, method, reason)
                }

                override fun onError(methodName: String, e: Exception) {
                    reportBlockedCall("error", null, null, methodName, e.message.orEmpty())
                }
            })
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    /**
     * Any failure while building or tracking the event is ignored, so reporting never throws back
     * into the validator callbacks.
     */
    private fun reportBlockedCall(type: String?, url: String?, classMap: String?, method: String?, reason: String?) {
        try {
            val event = UbtPointEvent("bridge_call_blocked", "platform")
            event.putBusinessInfo("type", type)
            event.putBusinessInfo("url", url)
            event.putBusinessInfo("classMap", classMap)
            event.putBusinessInfo("method", method)
            event.putBusinessInfo("reason", reason)
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Exception) {

        }
    }
}
