/*
 * Resolves a card's template strings into values and caches each result under its own string. A
 * filling call reads a variable from the main or scope data, evaluates an expression through the
 * card's JS engine, or keeps a literal, then stores the result in one shared map. getValue and
 * resolveValue only read that map, so a string must be filled before it is read. attachCardContext
 * and attachData should come first, since lookups and evaluation depend on them.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.template.descriptor.JSFuncDescriptor

open class BaseTemplate {

    var data: Data? = null
        private set

    /**
     * Optional second data source that findData picks over data when the path matches its
     * scopePrefix or scopeName.
     */
    var scopeData: ScopeData? = null

    val jsEngine: IJsEngine?
        get() = cardContext?.jsEngine

    /**
     * Always false here, and subclasses cannot override it because it is not open.
     */
    val isRootTemplate: Boolean
        get() = false

    var cardContext: CardContext? = null
        private set

    /**
     * Cache from the raw template string (variable path, expression or literal) to its resolved
     * value; only putValue writes it.
     */
    private val dataMap = HashMap<String, SafeMap>()

    /**
     * Raised when a fill adds or alters a cached value; nothing in this class resets it.
     */
    var isChanged = false

    var isForceChange: Boolean = false

    fun attachCardContext(cardContext: CardContext) {
        this.cardContext = cardContext
    }

    fun attachData(data: Data) {
        this.data = data
    }

    /**
     * A null or blank path, or a string that was never filled, yields EMPTY_WRAPPER.
     */
    fun getValue(path: String?): SafeMap {
        if (path.isNullOrBlank()) {
            return Constants.EMPTY_WRAPPER
        }
        val value = dataMap[path] ?: Constants.EMPTY_WRAPPER
        return value
    }

    /**
     * Strings are filled directly and maps recursively; values of any other type are ignored.
     */
    protected fun fillVars(value: Any?) {
        when (value) {
            is String -> fillTemplate(value)
            is Map<*, *> -> fillMap(value)
        }
    }

    protected fun fillTemplate(path: String?, forceChange: Boolean = false) {
        if (path.isNullOrBlank()) return
        val value: SafeMap
        if (Grammar.isVariable(path)) {
            value = fetchValueFromData(path)
        } else {
            if (Grammar.isExpression(path)) {
                fillExpression(path, forceChange)
                return
            }
            // A plain literal is cached as its own value, so after filling "abc", getValue("abc")
            // returns "abc".
            value = SafeMap(path)
        }
        putValue(path, value, forceChange)
    }

    private fun putValue(path: String, value: SafeMap, forceChange: Boolean = false) {
        val before: SafeMap? = dataMap.put(path, value)
        // A value counts as changed if the key was absent or the old and new wrapped values differ
        // by equals; storing an equal value leaves both flags as they were.
        if (before == null || before.value != value.value) {
            isChanged = true
            if (forceChange) {
                isForceChange = true
            }
        }
    }

    /**
     * Walks nested maps and fills every String value, skipping keys that are not strings and
     * values of other types.
     */
    private fun fillMap(map: Map<*, *>) {
        for ((key, value) in map) {
            if (key is String) {
                if (value is Map<*, *>) {
                    fillMap(value)
                    continue
                }
                if (value is String) {
                    fillTemplate(value)
                }
            }
        }
    }

    /**
     * Builds a plain nested map of cached values under the input's String keys; values of other
     * types are dropped.
     */
    private fun resolveMap(map: Map<*, *>?): HashMap<String, Any?> {
        if (map.isNullOrEmpty()) {
            return HashMap()
        }
        val result = HashMap<String, Any?>()
        for ((key, value) in map) {
            if (key is String) {
                when (value) {
                    is String -> result[key] = getValue(value).value
                    is Map<*, *> -> result[key] = resolveMap(value)
                }
            }
        }
        return result
    }

    fun resolveValue(value: Any?): SafeMap {
        if (value is String) {
            return getValue(value)
        }
        if (value is Map<*, *>) {
            return SafeMap(resolveMap(value))
        }
        return Constants.EMPTY_WRAPPER
    }

    /**
     * The prefix check runs first; otherwise, with scopeName "item", a root of "item" reads
     * scopeData while a root of "items" reads data.
     */
    private fun findData(path: String): Data? {
        val rootPath = Grammar.parsePath(path)
        val scopePrefix = scopeData?.scopePrefix
        if (!scopePrefix.isNullOrBlank()) {
            if (rootPath.startsWith(scopePrefix)) {
                return scopeData //作用域数据
            }
        }
        val scopeName = scopeData?.scopeName
        if (scopeName.isNullOrBlank()) {
            return data //主数据
        }
        if (rootPath != scopeName) {
            return data //主数据
        }
        return scopeData //作用域数据
    }

    private fun fetchValueFromData(path: String): SafeMap {
        if (!path.isNullOrBlank()) {
            val source: Data? = findData(path)
            if (source != null) {
                return source.getValue(path)
            }
        }
        return Constants.EMPTY_WRAPPER
    }

    protected fun fillExpression(expression: String?, forceChange: Boolean = false) {
        if (expression == null) return
        if (!Grammar.isExpression(expression)) return
        val matcher = Grammar.variablePattern.matcher(expression)
        var script: String = expression
        var hasNullVariable = false
        // Each variable found is filled, and its text is spliced into the script; a null value
        // becomes the literal null and sets the flag.
        while (matcher.find()) {
            val matchResult = matcher.toMatchResult().group(0)
            if (Grammar.isVariable(matchResult)) {
                fillTemplate(matchResult)
                val variable: Any? = getValue(matchResult).value
                val replacement: String
                if (variable != null) {
                    replacement = variable.toString()
                } else {
                    hasNullVariable = true
                    replacement = "null"
                }
                // Replaces every occurrence of the matched text, so a variable repeated in the
                // expression is substituted in one pass.
                script = script.replace(matchResult, replacement, false)
            }
        }
        // Without a card context or engine the result is null, and null is cached.
        val result: Any? = jsEngine?.evaluate(script)
        // 变量为空且结果为"null"时置为空串
        val value: Any? = if (result == "null" && hasNullVariable) "" else result
        // The result is cached under the whole expression text.
        putValue(expression, SafeMap(value), forceChange)
    }

    /**
     * Returns null unless the text is a JS function wrapper whose pattern match yields a non-blank
     * name in group 1; any arguments come from group 2.
     */
    fun parseJsFunc(expression: String?): JSFuncDescriptor? {
        if (!Grammar.isJsFunction(expression)) {
            return null
        }
        val trimmed = expression!!.trim()
        // 去掉函数包装的前缀和结尾字符
        val body = trimmed.substring(3, trimmed.length - 1).trim()
        val matcher = Grammar.jsFuncPattern.matcher(body)
        if (!matcher.find()) {
            return null
        }
        val funcName: String? = matcher.group(1)?.trim()
        if (funcName.isNullOrBlank()) {
            return null
        }
        val descriptor = JSFuncDescriptor()
        descriptor.sessionResult = cardContext?.config?.sessionResult
        descriptor.funcName = funcName
        val params: String? = matcher.group(2)?.trim()
        if (!params.isNullOrBlank()) {
            val args = ArrayList<Any?>()
            // Arguments are split at every comma, and each one is filled and resolved like any
            // template string, so variables become data values and literals stay text.
            for (param in params.split(",")) {
                val name = param.trim()
                fillTemplate(name)
                args.add(getValue(name).value)
            }
            descriptor.params = args
        }
        return descriptor
    }

    /**
     * Uses the same dispatch as fillTemplate but never passes forceChange.
     */
    protected fun fillValue(path: String?) {
        if (path.isNullOrBlank()) return
        if (Grammar.isVariable(path)) {
            putValue(path, fetchValueFromData(path))
        } else if (Grammar.isExpression(path)) {
            fillExpression(path)
        } else {
            putValue(path, SafeMap(path))
        }
    }

}
