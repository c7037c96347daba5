package com.rentatix.sinan.engine

import android.app.Activity

/**
 * The survey engine as the "compass" Sparrow service calls it: an event's template loaded (its
 * anti-fatigue check first, unless ignored) and handed to the listener as its JSON, and a view
 * made from such a JSON. Hands on to the started engine, SinanManager.
 */
class TemplateManager private constructor() {

    /** With true, a survey is loaded even where the anti-fatigue check says it was shown enough. */
    fun setIgnoreAntiTired(ignore: Boolean) {
        SinanManager.getManager().setEnabled(!ignore)
    }

    fun load(activity: Activity, business: String, eventKey: String, listener: TemplateListener) {
        SinanManager.getManager().checkAndShow(activity, business, eventKey, object : EngineTaskListener() {
            override fun interceptParser(parser: TemplateJsonParser): Boolean {
                // the listener takes the model; where it does not, the view is made and handed on
                return listener.onModelReady(TemplateModelWrapper(parser.json))
            }

            override fun onDisplay(displayable: Displayable) {
                listener.onViewReady(TemplateView(displayable))
            }

            override fun onFailure(error: EngineError) {
                listener.onError(TemplateResult(error.code, error.msg))
            }
        })
    }

    @Throws(SNException::class)
    fun createView(activity: Activity, wrapper: TemplateModelWrapper): TemplateView {
        return TemplateView(SinanManager.getManager().createView(activity, TemplateJsonParser(wrapper.data)))
    }

    companion object {
        private val instance = TemplateManager()

        @JvmStatic
        fun getInstance(): TemplateManager = instance
    }
}
