/*
 * Chooses between case values at random for an ABValue condition. The percent in case1JSON sets
 * the split: a float drawn in [0, 1) below it returns case1JSON's value, otherwise case2JSON's
 * value, both as strings with CONDITION_MATCH.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import kotlin.random.Random
import org.json.JSONException
import org.json.JSONObject

internal class AbValueMatcher : TweakMatcher {

    override fun getName(): String {
        return "ABValue"
    }

    @Throws(JSONException::class)
    override fun match(condition: Any): TweakValue {
        assert(condition is JSONObject) {
            "ABValue 的value配置不符合格式"
        }
        // A condition that is not a JSONObject fails this cast with ClassCastException.
        val jsonObject = condition as JSONObject
        val case1JSON = jsonObject.getJSONObject("")
        val case2JSON = jsonObject.getJSONObject("")
        val percent = case1JSON.getDouble("percent")
        // E.g. percent 0.3: a draw of 0.2 picks case1JSON, 0.5 picks case2JSON; each call draws
        // afresh, so repeated calls can differ.
        val random = Random.nextFloat()
        if (random < percent) {
            val result = case1JSON.getString("value")
            if (ConfigLogger.isEnabled()) {
                ConfigLogger.debug(
                    "ConfigCenterManager",
                    "condition is => $condition \n ABValueConditionMatcher 结果 ->$result"
                )
            }
            return TweakValue(result, Tweak.Reason.CONDITION_MATCH)
        } else {
            val result = case2JSON.getString("value")
            if (ConfigLogger.isEnabled()) {
                ConfigLogger.debug(
                    "ConfigCenterManager",
                    "condition is => $condition \n ABValueConditionMatcher 结果 ->$result"
                )
            }
            return TweakValue(result, Tweak.Reason.CONDITION_MATCH)
        }
    }

    override fun isSupported(): Boolean {
        return true
    }

}
