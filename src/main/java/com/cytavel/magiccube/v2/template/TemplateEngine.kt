/*
 * Resolves a view's template strings against card data and caches each result by its raw text. The
 * view templates call fillTemplate once per field from bind. fillTemplate sends a "${...}" binding
 * to a data lookup, sends matching directive text to fillExpression for substitution and
 * JavaScript evaluation, and keeps other text as a literal. putValue stores each result and raises
 * isChanged when the result differs. Widgets then read results with getValue, evaluate, resolve or
 * toValue, which only read the cache, so filling must come first. Data source, dataField and card
 * context should be set beforehand: without them, lookups give the shared fallback and expressions
 * store a null result.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.ViewContext
import com.cytavel.magiccube.v2.configs.MainHandlerHolder
import com.cytavel.magiccube.v2.data.ArrayElementValue
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.js.JsEngine
import com.cytavel.magiccube.v2.template.script.MethodInvokeTemplate
import java.util.regex.Matcher

/**
 * 控件数据绑定类型值填充
 *
 * 数据与控件的关系
 */
open class TemplateEngine {

    /**
     * Card-wide data, used for every key that findDataSource does not route to dataField.
     */
    private var dataSource: CardData? = null

    /**
     * Data of the current element, which findDataSource prefers for keys under its parentPath or
     * equal to its key.
     */
    var dataField: ArrayElementValue? = null

    private var cardContext: ViewContext? = null

    /**
     * 是否模版值发生了变化
     */
    var isChanged = false

    /**
     * 是否是强制刷新
     */
    var isForceUpdate = false
        private set


    /** 模板缓存池*/
    private val values = HashMap<String, SafeMap>()

    /**
     * Read through cardContext on every access, so it stays null until setCardContext is called.
     */
    val jsEngine: JsEngine?
        get() = cardContext?.jsBridge

    fun setCardContext(cardContext: ViewContext) {
        this.cardContext = cardContext
    }

    fun getCardContext(): ViewContext? = cardContext

    fun setDataSource(data: CardData) {
        dataSource = data
    }

    fun getDataSource(): CardData? = dataSource


    /**
     * Builds a fresh map from cached results. A String value is replaced by the value cached for
     * it, and a nested map is handled recursively. Entries with non-String keys or other value
     * types are dropped, so {"t":"${title}","n":5} gives only "t".
     */
    private fun evaluateMap(map: Map<*, *>?): HashMap<String, Any?> {
        if (map.isNullOrEmpty()) {
            return hashMapOf()
        }
        val temp = HashMap<String, Any?>()
        map.forEach {
            val key = it.key
            if (key is String) {
                when (val value = it.value) {
                    is String -> {
                        temp[key] = getValue(value).value
                    }
                    is Map<*, *> -> {
                        temp[key] = evaluateMap(value)
                    }
                }
            }
        }
        return temp
    }

    /**
     * 根据key存储模版值
     */
    private fun putValue(key: String, value: SafeMap, forceUpdate: Boolean = false) {
        // put returns the previous entry, so a first fill or a changed value (by equals) marks the
        // engine changed; an equal refill leaves both flags alone.
        val old = values.put(key, value)

        if (old == null || old.value != value.value) {
            isChanged = true
            if (forceUpdate) {
                isForceUpdate = true
            }
        }
    }

    /**
     * 值转换 (the widgets read the filled value back: it is returned)
     */
    fun fillObject(data: Any?): SafeMap {
        // Filling must precede toValue, which only reads the cache; an unfilled template would
        // come back as the shared fallback.
        if (data is String) {
            fillTemplate(data)
        } else if (data is Map<*, *>) {
            fillMap(data)
        }
        return toValue(data)
    }

    /**
     * Walks nested maps depth first and fills each String value under a String key, the same
     * entries evaluateMap later reads.
     */
    private fun fillMap(map: Map<*, *>) {
        map.let {
            it.forEach { item ->
                if (item.key is String) {
                    if (item.value is Map<*, *>) {
                        fillMap(item.value as Map<*, *>)
                    } else if (item.value is String) {
                        fillTemplate(item.value as String?)
                    }
                }
            }
        }
    }

    /**
     * 填充值，这里传入的可以是一个变量，也可以是一个JS表达式
     */
    protected fun fillTemplate(template: String?, forceUpdate: Boolean = false) {
        if (template.isNullOrBlank()) return
        // A "${...}" binding is looked up in the data and cached under its full text, so
        // "${user.name}" holds the value found for that path.
        if (TemplateUtils.isExpression(template)) {
            putValue(template, lookupValue(template), forceUpdate)
        } else {
            if (TemplateUtils.isDirective(template)) {
                fillExpression(template, forceUpdate)
            } else {
                // Plain text is cached as its own value, so getValue on a literal returns the
                // literal.
                putValue(template, SafeMap(template), forceUpdate)
            }
        }

    }

    /**
     * 查询可用的DataSource
     */
    private fun findDataSource(value: String): CardData? {
        val key = TemplateUtils.unwrapExpression(value)
        // With a dataField parentPath of "item", the key "item.title" goes to dataField.
        // Otherwise, a key equal to dataField's key goes to dataField and every other key goes to
        // dataSource.
        return if ((dataField?.parentPath?.isNotBlank() == true) && key.startsWith(
                (dataField?.parentPath)!!
            )
        ) {
            dataField
        } else if (dataField?.key.isNullOrBlank() || key != dataField?.key) {
            dataSource
        } else {
            dataField
        }
    }

    private fun lookupValue(value: String?): SafeMap {
        return if (!value.isNullOrBlank()) {
            // A missing data source or a null lookup result falls back to the shared map, so
            // callers never receive null.
            findDataSource(value)?.lookup(value) ?: return MainHandlerHolder.sharedData
        } else {
            MainHandlerHolder.sharedData
        }
    }

    /**
     * 获取已解析的KeyValue值
     */
    fun getValue(template: String?): SafeMap {
        // This only reads the cache: a blank or never-filled template yields
        // MainHandlerHolder.sharedData.
        return if (!template.isNullOrBlank()) {
            values[template]
        } else {
            null
        } ?: MainHandlerHolder.sharedData
    }

    /**
     * 根据表达式，得到用JS表达式运算后的结果值
     */
    protected fun fillExpression(expr: String?, forceUpdate: Boolean = false) {
        if (expr == null || !TemplateUtils.isDirective(expr)) {
            return
        }
        var temp: String = expr
        val matcher: Matcher = TemplateUtils.exprPattern.matcher(expr)
        // Records whether any substituted binding had a null value.
        var isNullValue = false
        while (matcher.find()) {
            val key = matcher.toMatchResult().group(0)
            // Each "${...}" match is filled first so its value is cached. If "${a}" is 3, every
            // "${a}" in temp becomes "3"; a null value becomes empty text.
            if (TemplateUtils.isExpression(key)) {
                fillTemplate(key)
                val value = getValue(key)?.value
                val valueExpr = value?.toString() ?: run {
                    isNullValue = true
                    ""
                }
                temp = temp.replace(key, valueExpr, false)
            }
        }
        // Without a JS engine the result is null, and that null is cached.
        var result = jsEngine?.evaluate(temp)
        // A "null" result caused by a missing binding value is stored as empty text.
        if (result == "null" && isNullValue) {
            result = ""
        }
        // The result is cached under the original expression, not the substituted text, which is
        // the key widgets look up.
        putValue(expr, SafeMap(result), forceUpdate)

    }

    /** The value the template was filled with (widgets render after bind). */
    fun evaluate(template: String?): SafeMap = getValue(template)

    fun resolve(template: String?): SafeMap = getValue(template)

    /**
     * Fills the template and gives its value.
     */
    fun fill(template: String?): SafeMap {
        fillTemplate(template)
        return getValue(template)
    }

    /**
     * 解析一个值
     */
    protected fun fillValue(template: String?) {
        // Same branches as fillTemplate without the forceUpdate flag, so it can raise isChanged
        // but never isForceUpdate.
        if (template.isNullOrBlank()) return
        if (TemplateUtils.isExpression(template)) {
            putValue(template, lookupValue(template))
        } else if (TemplateUtils.isDirective(template)) {
            fillExpression(template)
        } else {
            putValue(template, SafeMap(template))
        }
    }

    /**
     * A String maps to its cached value, a Map to a new SafeMap over evaluateMap's copy, and
     * anything else, null included, to the shared fallback.
     */
    fun toValue(data: Any?): SafeMap {
        return when (data) {
            is String -> {

                getValue(data)

            }
            is Map<*, *> -> {
                val temp = evaluateMap(data)
                return SafeMap(temp)
            }
            else -> {
                MainHandlerHolder.sharedData
            }
        }
    }

    /***
     * 解析动作事件表达式
     */
    fun parseExpression(expression: String?): MethodInvokeTemplate? {
        // This check rejects null as well, which makes the !! below hold.
        if (!TemplateUtils.startsWithMarker(expression)) return null
        var eventExpression = expression!!.trim()
        // Drops the first three characters and the last one before matching against
        // bindingPattern.
        eventExpression = eventExpression.substring(3, eventExpression.length - 1)
        eventExpression = eventExpression.trim()
        val matcher = TemplateUtils.bindingPattern.matcher(eventExpression)
        if (matcher.find()) {
            val functionName = matcher.group(1)?.trim()
            // Without a non-blank function name in group 1, no template is built.
            if (functionName.isNullOrBlank()) return null
            val template = MethodInvokeTemplate()
            template.reporter = cardContext?.layoutConfig?.session
            template.name = functionName
            val argsText = matcher.group(2)?.trim()
            if (!argsText.isNullOrBlank()) {
                // Arguments are split on commas and trimmed. Each is filled like any template, and
                // its cached value is added in order, so "${a}, ${b}" yields the values of a and
                // b.
                val parameterKeys = argsText.split(",")
                val parameters: ArrayList<Any?> = arrayListOf()
                parameterKeys.forEach {
                    val key = it.trim()
                    fillTemplate(key)
                    getValue(key).let { v ->
                        parameters.add(v.value)
                    }
                }
                template.values = parameters
            }
            return template
        } else {
            return null
        }
    }
}
