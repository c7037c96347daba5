/*
 * Checks the subclass-supplied appVersion against an optional inclusive minVersion and maxVersion
 * in a JSON object. compareVersions orders dotted numeric versions part by part, and match applies
 * each bound that is present, always reporting CONDITION_MATCH.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONObject

internal abstract class VersionRangeMatcher : TweakMatcher {

    abstract val appVersion: String

    override fun getName(): String {
        return "versionRange"
    }

    override fun isSupported(): Boolean {
        return true
    }

    /**
     * 比较两个版本号的大小   -1 低于  1 大于  0 相等
     */
    fun compareVersions(version1: String, version2: String): Int {
        if (version1 == version2) {
            return 0
        }

        // Parts compare as integers, so "1.10" is above "1.9"; non-numeric parts throw
        // NumberFormatException.
        val thisParts = version1.split(".")
        val thisLen = thisParts.size
        val thatParts = version2.split(".")
        val thatLen = thatParts.size
        val len = Math.min(thisLen, thatLen)
        var num = 0
        var diff = 0
        while (num < len) {
            diff = thisParts[num].toInt() - thatParts[num].toInt()
            if (diff != 0) {
                break
            }
            num++
        }
        // With an equal shared prefix, a longer version wins only through a nonzero extra part:
        // "1.2.1" vs "1.2" gives 1, "1.2.0" vs "1.2" gives 0.
        if (diff == 0) {
            var i: Int
            i = num
            while (i < thisLen) {
                if (thisParts[i].toInt() > 0) return 1
                i++
            }
            i = num
            while (i < thatLen) {
                if (thatParts[i].toInt() > 0) return -1
                i++
            }
            return 0
        } else {
            return if (diff > 0) {
                1
            } else -1
        }
    }

    override fun match(condition: Any): TweakValue {
        assert(condition is JSONObject)
        val appVersionSplit = appVersion.split(".")
        assert(appVersionSplit.size == 3) { "appVersionSplit 版本号必须是三组数字，且以 . 分隔" }

        val conditionJson = condition as JSONObject

        // Absent bounds come back as null and are skipped, leaving that side open.
        val minVersion = conditionJson.optString("minVersion", null)
        val maxVersion = conditionJson.optString("maxVersion", null)

        // E.g. appVersion 2.3.0 with minVersion 2.0.0 and maxVersion 2.3.0 gives true since both
        // bounds are inclusive; 2.4.0 gives false.
        var result = true
        if (minVersion != null && compareVersions(
                appVersion,
                minVersion
            ) < 0
        ) {
            result = false
        }

        // The max check runs only when the min check passed.
        if (maxVersion != null && result && compareVersions(
                appVersion,
                maxVersion
            ) > 0
        ) {

            result = false
        }

        if (ConfigLogger.isEnabled()) {
            ConfigLogger.debug(
                "ConfigCenterManager",
                "condition is => $condition,\n AppVersionRangeConditionMatcher 结果 ->$result"
            )
        }

        return TweakValue(result, Tweak.Reason.CONDITION_MATCH)
    }


}
