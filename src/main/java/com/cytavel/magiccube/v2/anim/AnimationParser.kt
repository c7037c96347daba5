package com.cytavel.magiccube.v2.anim

import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget
import org.json.JSONObject

/**
 * A card script's keyframe animation (startKeyframeAnimator's params: name, duration, delay, easing,
 * repeat, keyframes [{percent, value}]) as the JsonAnimator that widgets run: played by the
 * WKKeyframeAnimator of its params, each keyframe's value at its percent, its events told to this
 * animator's listener. Valid with two keyframes or more.
 */
class AnimationParser(payload: JSONObject) : JsonAnimator(payload) {

    private val keyframes = WKKeyframeAnimator(payload)

    fun isValid(): Boolean = keyframes.hasMultipleKeyframes()

    override fun play(widget: BaseWidget<View>) {
        keyframes.setListener(object : WKAnimator.IWKAnimatorListener {
            override fun onStart() {
                getListener()?.onStart()
            }

            override fun onEnd() {
                getListener()?.onEnd()
            }

            override fun onPause() {
                getListener()?.onPause()
            }

            override fun onResume() {
                getListener()?.onResume()
            }

            override fun onCancel() {
                getListener()?.onCancel()
            }
        })
        keyframes.animateWidget(widget)
        setAnimator(keyframes.animator)
    }
}
