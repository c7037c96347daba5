/*
 * Turns a module's per-key config text into A/B tweaks. Each call reads the key's string from the
 * ConfigAccessor, parses it as JSON and branches on its numeric state: forced off, forced on, or
 * condition evaluation. For evaluation, a result the ConfigCenterManager repository resolves for
 * the module, key and text wins; otherwise ConditionResolver walks the condition tree and a
 * matched result is saved under the key and the text's MD5. Boolean results are also kept per key
 * in memoryCache.
 */
package com.cytavel.configcenterclient.abtest

import android.content.Context
import com.cytavel.configcenterclient.ConfigAccessor
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.Md5Utils
import com.cytavel.configcenterclient.TweakFactory
import com.cytavel.configcenterclient.UserGuidHolder
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONException
import org.json.JSONObject

internal class AbTweaksImpl(
    private val context: Context,
    private val moduleCode: String,
    private val accessor: ConfigAccessor
) : TweakFactory {

    /**
     * 内存缓存，按 keyCode 保存已解析的 Tweak（包含 reason）
     */
    private val memoryCache = ConcurrentHashMap<String, Tweak<Boolean>>()

    override fun createBooleanTweak(keyCode: String, defaultValue: Boolean): Tweak<Boolean> {
        // Entries are stored even while the memory cache is disabled, so enabling it later returns
        // earlier results without re-reading the config.
        if (memoryCache[keyCode] != null && ConfigCenterManager.isMemoryCacheEnabled()) {
            return memoryCache[keyCode]!!
        }
        val booleanTweak = loadBooleanTweak(keyCode, defaultValue)
        if (booleanTweak != null)
            memoryCache[keyCode] = booleanTweak

        return booleanTweak
    }

    /**
     * JSON and number parse errors propagate to the caller.
     */
    private fun loadBooleanTweak(key: String, defaultValue: Boolean): Tweak<Boolean> {
        val stringValue = accessor.getString(key, null)
        // No config at all gives the default, flagged CONDITION_LACK.
        if (stringValue == null) {
            return TweakResult(defaultValue, Tweak.Reason.CONDITION_LACK)
        }

        // An empty config also yields the default, via ConstantTweak, whose reason is always
        // CONDITION_LACK.
        if (stringValue.isEmpty()) {
            return ConstantTweak(defaultValue)
        }
        Md5Utils.warnIfOnMainThread("AbTweaksImpl.getBooleanTweak", key)

        val rootNode = JSONObject(stringValue)
        // The state is a string that must parse as an integer, e.g. "2".
        val state = rootNode.getString("state").toInt()

        // Forced states are decided before the whitelist, so a listed user still gets false when
        // the state is disabled.
        when (state) {
            TweakState.stateDisabled -> return TweakResult(false, Tweak.Reason.CONDITION_MATCH)
            TweakState.stateEnabled -> return TweakResult(true, Tweak.Reason.CONDITION_MATCH)
        }

        // A whitelisted user gets true for any other state, including unknown ones that would
        // otherwise yield false.
        findWhiteList(stringValue)?.let {
            return it
        }

        when (state) {
            TweakState.stateCache -> {
                // The stored result is read back as a boolean only when it equals "true"; any
                // other text gives false.
                val cache: String? =
                    ConfigCenterManager.getInstance().repository.resolveConfig(moduleCode, key, stringValue)
                if (!cache.isNullOrEmpty()) {
                    ConfigLogger.info("getBooleanTweak", "从缓存中获取$key$cache")
                    return TweakValue(cache, Tweak.Reason.CONDITION_MATCH).toTweak()
                }
                val mainCondition: JSONObject = rootNode.getJSONObject("condition")
                val tweak = ConditionResolver.resolve(mainCondition, defaultValue).toTweak()
                // Only matched results are persisted; a CONDITION_LACK outcome is recomputed on
                // every uncached call.
                if (tweak.reason == Tweak.Reason.CONDITION_MATCH) {
                    ConfigCenterManager.getInstance().repository.saveTweakResult(
                        moduleCode,
                        key,
                        Md5Utils.md5(stringValue),
                        "${tweak.value}"
                    )
                }
                return tweak
            }
            else -> return TweakResult(false, Tweak.Reason.UN_EXCEPT_ERROR)
        }
    }

    /**
     * The same config as a boolean tweak, its value kept as text: a cached result, else what its
     * conditions give (an ABValue condition gives its case's value); "true"/"false" for a switched
     * state; the default without a config.
     */
    override fun getStringTweak(key: String, defaultValue: String): Tweak<String> {
        val stringValue = accessor.getString(key, null)
        // Unlike the boolean path, an empty config counts as missing, and no whitelist check is
        // made.
        if (stringValue.isNullOrEmpty()) {
            return TextTweak(defaultValue, Tweak.Reason.CONDITION_LACK)
        }
        val rootNode = JSONObject(stringValue)
        val tweakValue = when (rootNode.getString("state").toInt()) {
            TweakState.stateDisabled -> TweakValue(false, Tweak.Reason.CONDITION_MATCH)
            TweakState.stateEnabled -> TweakValue(true, Tweak.Reason.CONDITION_MATCH)
            TweakState.stateCache -> {
                val cache = ConfigCenterManager.getInstance().repository.resolveConfig(moduleCode, key, stringValue)
                if (!cache.isNullOrEmpty()) {
                    TweakValue(cache, Tweak.Reason.CONDITION_MATCH)
                } else {
                    ConditionResolver.resolve(rootNode.getJSONObject("condition"), defaultValue).also {
                        if (it.reason == Tweak.Reason.CONDITION_MATCH) {
                            ConfigCenterManager.getInstance().repository.saveTweakResult(
                                moduleCode, key, Md5Utils.md5(stringValue), "${it.value}")
                        }
                    }
                }
            }
            else -> TweakValue(defaultValue, Tweak.Reason.UN_EXCEPT_ERROR)
        }
        // A boolean outcome becomes "true" or "false"; an unknown state gives the default with
        // UN_EXCEPT_ERROR.
        return TextTweak(tweakValue.value.toString(), tweakValue.reason)
    }

    private class TextTweak(override val value: String, override val reason: Tweak.Reason) : Tweak<String>

    @Throws(JSONException::class)
    private fun findWhiteList(stringValue: String): Tweak<Boolean>? {
        val rootNode = JSONObject(stringValue)
        val whiteList = rootNode.optJSONArray("whiteList")
        if (whiteList != null && whiteList.length() > 0) {
            for (index in 0 until whiteList.length()) {
                // Entries must be strings, else the cast throws; without a user GUID nothing
                // matches.
                val uid = whiteList[index] as String
                val userGuid = UserGuidHolder.getUserGuid()
                if (userGuid != null && userGuid == uid) {
                    return TweakResult(true, Tweak.Reason.CONDITION_MATCH)
                }
            }
        }
        return null
    }

    private class ConstantTweak (
        private val booleanValue: Boolean
    ) : Tweak<Boolean> {

        override val value: Boolean
            get() = booleanValue

        override val reason: Tweak.Reason
            get() = Tweak.Reason.CONDITION_LACK
    }

    companion object {

        private const val TAG = "AbTweaksImpl"

    }


}
