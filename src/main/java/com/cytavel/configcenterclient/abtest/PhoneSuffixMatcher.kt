/*
 * Checks whether the subclass-supplied suffix text ends with the configured string, reporting
 * unsupported when that text is null or empty.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger

abstract class PhoneSuffixMatcher : TweakMatcher {

    abstract val suffix: String?

    override fun isSupported(): Boolean {
        return !suffix.isNullOrEmpty()
    }

    override fun getName(): String {
        return "phoneNumberMatch"
    }

    override fun match(condition: Any): TweakValue {
        assert(condition is String) { "手机号检验条件 必须是字符串类型" }
        val phoneSuffix = condition as String
        // E.g. suffix "5550123" and condition "0123" give true; an empty condition always matches.
        val result = suffix?.endsWith(phoneSuffix) ?: false

        if (ConfigLogger.isEnabled()) {
            ConfigLogger.debug(
                "ConfigCenterManager",
                "condition is => $condition \n UserPhoneNumberSuffixConditionMatcher 结果 ->$result"
            )
        }
        return TweakValue(result, Tweak.Reason.CONDITION_MATCH)
    }

}
