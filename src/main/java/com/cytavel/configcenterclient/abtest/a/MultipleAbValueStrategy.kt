/*
 * Picks one of up to four configured values for an A/B test by drawing a random number in [0, 1)
 * and checking it against the cumulative percents of A, B and C in that order, with D taking
 * whatever remains. Every outcome, the fallback included, is reported with the CONDITION_MATCH
 * reason.
 */
package com.cytavel.configcenterclient.abtest.a

import com.cytavel.configcenterclient.abtest.Tweak
import com.cytavel.configcenterclient.abtest.TweakMatcher
import com.cytavel.configcenterclient.abtest.TweakValue
import org.json.JSONObject
import kotlin.random.Random

class MultipleAbValueStrategy : TweakMatcher {

    override fun getName(): String = "multipleABValue"

    override fun isSupported(): Boolean {
        return true
    }

    override fun match(condition: Any): TweakValue {
        // With JVM assertions disabled this check is skipped, and a non-JSONObject condition fails
        // at the cast below instead.
        assert(condition is JSONObject) { "MultipleABValue 的value配置不符合格式" }
        val jsonValue = condition as JSONObject

        val jsonValueA = jsonValue.optJSONObject("A")
        val jsonValueB = jsonValue.optJSONObject("B")
        val jsonValueC = jsonValue.optJSONObject("C")
        val jsonValueD = jsonValue.optJSONObject("D")

        // A missing A, B or C object counts as 0 percent; D needs no percent because it takes the
        // remainder.
        val abPercent = jsonValueA?.optDouble("percent") ?: 0.0
        val bPercent = jsonValueB?.optDouble("percent") ?: 0.0
        val cPercent = jsonValueC?.optDouble("percent") ?: 0.0

        val compareValue = Random.nextFloat().toDouble()

        if (compareValue < abPercent) {
            // A missing object yields an empty string value rather than null.
            return TweakValue(jsonValueA?.optString("value") ?: "", Tweak.Reason.CONDITION_MATCH)
        }

        // Thresholds add up; for example, with A=0.2, B=0.3 and C=0.1, a draw of 0.45 selects B
        // and a draw of 0.7 falls through to D.
        if (compareValue < abPercent + bPercent) {
            return TweakValue(jsonValueB?.optString("value") ?: "", Tweak.Reason.CONDITION_MATCH)
        }

        if (compareValue < abPercent + bPercent + cPercent) {
            return TweakValue(jsonValueC?.optString("value") ?: "", Tweak.Reason.CONDITION_MATCH)
        }

        // 最后一个配置的值为兜底默认值
        return TweakValue(jsonValueD?.optString("value") ?: "", Tweak.Reason.CONDITION_MATCH)
    }
}
