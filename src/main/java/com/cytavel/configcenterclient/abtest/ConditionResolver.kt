/*
 * Evaluates chained JSON condition nodes. Each node's propName picks a matcher via
 * ConfigCenterManager.getTweak; the node's value goes to that matcher, and a true match recurses
 * into the nested node when one is present.
 */
package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigLogger
import org.json.JSONException
import org.json.JSONObject

class ConditionResolver {

    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun resolve(conditionNode: JSONObject, defaultValue: Any): TweakValue {
            val name: String = conditionNode.getString("propName")
            val hasNext = conditionNode.has("")

            val condition = ConfigCenterManager.getInstance().getTweak(name)//条件匹配器
            if (condition == null) { //条件缺失
                // The default must be a Boolean or String, since TweakValue rejects other types.
                return TweakValue(defaultValue, Tweak.Reason.CONDITION_LACK)
            }
            if (!condition.isSupported()) { //当前版本缺少判断
                if (ConfigLogger.isEnabled()) {
                    ConfigLogger.warn(
                        "ConfigCenterManager",
                        "${name}${conditionNode["value"]}"
                    )
                }
                return TweakValue(defaultValue, Tweak.Reason.CONDITION_LACK)
            }
            val methodParams = conditionNode["value"]//条件参数
            val tweakRst = condition.match(methodParams)
            if (tweakRst.reason == Tweak.Reason.CONDITION_MATCH) {
                //如果有 next
                if (hasNext && tweakRst.isTrue()) {
                    val nextNode = conditionNode.getJSONObject("")
                    return resolve(
                        nextNode,
                        defaultValue
                    )
                } else {
                    // Reached when no nested node exists or the result is not true, e.g. false or
                    // an ABValue string like "B"; it is returned with CONDITION_MATCH.
                    return tweakRst
                }
            } else { //条件没命中，取默认值
                // Non-matching reasons keep the matcher's reason but swap in the default value.
                tweakRst.value = defaultValue
                return tweakRst
            }
        }

    }

}
