/*
 * Matches subclass-supplied adCode and cityName against a JSON array of city entries. The array
 * matches when any entry equals adCode, or adCode followed directly by cityName; with both values
 * empty the matcher reports itself unsupported.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONArray
import org.json.JSONException

abstract class InCitysMatcher : TweakMatcher {

    abstract val cityName: String?
    abstract val adCode: String?

    override fun getName(): String {
        return "inCitys"
    }

    override fun isSupported(): Boolean {
        return !adCode.isNullOrEmpty() || !cityName.isNullOrEmpty()
    }

    @Throws(JSONException::class)
    private fun containsCity(code: String?, cities: JSONArray): Boolean {
        val length = cities.length()
        var index = 0
        while (index < length) {
            if (cities.getString(index) == code) {
                return true
            }
            index++
        }
        return false
    }

    @Throws(JSONException::class)
    override fun match(condition: Any): TweakValue {
        assert(condition is JSONArray)

        val conditionCities = condition as JSONArray

        // ConditionResolver returns the default before calling an unsupported matcher, but a
        // direct call with both empty still gives false with CONDITION_LACK.
        if (adCode.isNullOrEmpty() && cityName.isNullOrEmpty()) {
            return TweakValue(false, Tweak.Reason.CONDITION_LACK)
        }
        // 先匹配 adCode，再匹配 adCode 与 cityName 拼接后的值
        val match = containsCity(adCode, conditionCities) || (containsCity(adCode + cityName, conditionCities))
        // E.g. adCode "A1", cityName "X": entries "A1" or "A1X" match, "X" alone does not.
        if (ConfigLogger.isEnabled()) {
            ConfigLogger.debug(
                "ConfigCenterManager",
                "condition is => $condition \n CityAdCodeConditionMatcher 结果 ->$match"
            )
        }
        return TweakValue(match, Tweak.Reason.CONDITION_MATCH)
    }


}
