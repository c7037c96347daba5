/*
 * Turns a percent condition into a random yes or no, the parsed float being the chance of true.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import kotlin.random.Random

internal class PercentMatcher : TweakMatcher {

    override fun getName(): String {
        return "percent"
    }

    override fun isSupported(): Boolean {
        return true
    }

    override fun match(condition: Any): TweakValue {
        assert(condition is String)

        // E.g. "0.25": draws in [0, 1) below 0.25 give true; each call draws anew; non-numeric
        // text throws.
        val per = condition.toString().toFloat()
        val random = Random.nextFloat()
        val result = random < per
        if (ConfigLogger.isEnabled()) {
            ConfigLogger.debug("ConfigCenterManager", "PercentConditionMatcher 分配结果 ->$result")
        }

        return TweakValue(result, Tweak.Reason.CONDITION_MATCH)
    }

}
