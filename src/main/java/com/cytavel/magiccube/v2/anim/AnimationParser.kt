package com.cytavel.magiccube.v2.anim

import org.json.JSONObject

/**
 * A card script's keyframe animation (startKeyframeAnimator's params: name, duration, delay, easing,
 * repeat, keyframes [{percent, value}]) as a JsonAnimator: the property of its name, from its first
 * keyframe's value to its last one's. Valid with a name and a keyframe.
 */
class AnimationParser(payload: JSONObject) : JsonAnimator(withEnds(payload)) {

    fun isValid(): Boolean = getDesc().optString("name").isNotBlank() && getDesc().has("value")

    private companion object {
        fun withEnds(payload: JSONObject): JSONObject {
            val desc = JSONObject(payload.toString())
            val keyframes = payload.optJSONArray("keyframes") ?: return desc
            if (keyframes.length() == 0) return desc
            keyframes.optJSONObject(0)?.opt("value")?.let { desc.put("from", it) }
            keyframes.optJSONObject(keyframes.length() - 1)?.opt("value")?.let { desc.put("value", it) }
            return desc
        }
    }
}
