/*
 * Resolves a custom component's attributes for native code. Each getter looks up the attribute's
 * string in the template's CustomerViewModel customAttrs, evaluates it with template.getValue, and
 * converts the result to the requested type. invokeJsFunction forwards a call to the template's JS
 * engine.
 */
package com.cytavel.magiccube.v2.customer

import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.v2.template.descriptor.JSFuncDescriptor

class WKDefaultCustomComponentHandler constructor(
    var template: Template,
) : IWKCustomComponentHandler {

    /**
     * Null when the view model is not a CustomerViewModel, the key is absent, or the stored value
     * is not a String.
     */
    private fun getCustomAttr(key: String) =
        (template.viewModel as? CustomerViewModel)?.customAttrs?.get(key) as? String

    override fun getText(key: String): String? {
        return template.getValue(getCustomAttr(key)).stringValue()
    }

    override fun invokeJsFunction(methodName: String, args: List<Any?>?) {
        val descriptor = JSFuncDescriptor()
        descriptor.setFuncName(methodName)
        descriptor.setArgs(args)
        // Nothing is called when the template has no JS engine.
        template.jsEngine?.callVoidFunction(descriptor)
    }

    override fun getFloat(key: String): Float? {
        // The text goes through DSLParser before conversion, and null text gives null.
        return template.getValue(getCustomAttr(key)).stringValue()?.let { DSLParser.parseValue(it) }?.floatValue()
    }

    override fun getColor(key: String): Int {
        return ColorParser.parseColor(template.getValue(getCustomAttr(key)).stringValue() ?: "")
    }

    override fun getHashMap(key: String): HashMap<*, *> {
        return template.getValue(getCustomAttr(key)).hashMapValue()
    }

    override fun getMap(key: String): Map<*, *> {
        return template.getValue(getCustomAttr(key)).mapValue()
    }
}
