/*
 * Answers a custom component's data requests from its ViewTemplate. A key is first mapped to an
 * expression string through the view model's custom attributes, and the template then evaluates
 * that string. Method calls are not run here but queued as a descriptor on the template's JS
 * engine. setTemplate points the same bridge at another template.
 */
package com.cytavel.magiccube.v2.bridge

import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.v2.template.script.MethodInvokeTemplate

class TemplateDataBridge constructor(private var template: ViewTemplate) : DataBridge {

    /**
     * Null when the model is not a CustomerViewModel, the key is absent, or its value is not a
     * String.
     */
    private fun findCustomAttr(key: String): String? {
        return (template.baseViewModel as? CustomerViewModel)?.customAttrs
            ?.get(key) as? String
    }

    override fun resolveString(key: String): String {
        // A null result becomes "", so callers never get null.
        return template.resolve(findCustomAttr(key)).asString() ?: ""
    }

    override fun resolveMap(key: String): Map<*, *>? {
        return template.resolve(findCustomAttr(key)).asMap()
    }

    fun setTemplate(template: ViewTemplate) {
        this.template = template
    }

    override fun invokeMethod(methodName: String, args: List<Any?>?) {
        val temp = MethodInvokeTemplate()
        temp.name = methodName
        temp.values = args
        // Dropped when the template has no JS engine.
        template.jsEngine?.addDescriptor(temp)
    }
}
