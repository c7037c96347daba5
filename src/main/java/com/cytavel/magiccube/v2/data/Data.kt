/*
 * Holds a template's bound data and resolves dotted or bracketed expression paths against it for
 * reads and writes. getByPath and setValue turn a key such as a[0].b into segments, drop a leading
 * rootKey, and walk Maps, JSONObjects, Lists and JSONArrays. Reads return a SafeMap. Writes go
 * through writeAtPath and putValueAt and are only then pushed to the JS engine. Countdown parts
 * from putTimeParts live in a separate timerMap that the MC_TIMER segment reaches, and LOCAL paths
 * go to LocalMethodBridge together with the resource data set by updateResources.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.ext.logMessage
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.template.Grammar
import org.json.JSONArray
import org.json.JSONObject

open class Data(
    data: Any?
) {
    /**
     * Never reassigned, but writes mutate its contents in place, so the object passed to the
     * constructor changes too.
     */
    private val rootData: Any? = data
    var resourceData: IWKResourceData? = null
    /**
     * Created on the first putTimeParts call; until then an MC_TIMER path resolves to null.
     */
    private var timerMap: HashMap<String, Any?>? = null

    /**
     * 根据 dataBinding 节点的 rootKey/scopeKey 进行解析
     */
    var rootKey: String? = null
    /**
     * A path made only of this name reads back index instead of data.
     */
    var scopeKey: String? = null

    /**
     * Open so that subclasses can supply an item position; the base class has none.
     */
    open val index: Int
        get() {
            return -1
        }

    val data
        get() = rootData

    /**
     * Requires rootData to be a HashMap, or the cast throws; mergeData and replaceData inherit
     * this requirement.
     */
    val dataMap: HashMap<String, Any?>
        get() = (rootData as HashMap<String, Any?>)

    /**
     * A missing key, an unsupported container, or a non-numeric or out-of-range index makes the
     * value null, and ordinary later segments keep it null. Example: with rootKey item, the
     * segments item, list, 0, name skip item, then read list, then element 0, then name.
     */
    private fun resolvePath(keys: List<String>): SafeMap {
        var currentValue: Any? = rootData

        for ((i, item) in keys.withIndex()) {
            if (item.isBlank()) {
                continue
            }

            // rootKey is skipped only as the first segment; the same name deeper in the path is
            // looked up normally.
            if (!rootKey.isNullOrBlank() && item == rootKey && i == 0) {
                continue
            }
            // Matched at any position, and it replaces whatever was resolved so far.
            if (item == "MC_TIMER") {
                // countdown values are kept in timerMap
                currentValue = timerMap
            } else if (item.endsWith(")") && item == "size()") {
                // Passes the value resolved so far to LocalMethodBridge.sizeOf instead of looking
                // up a key.
                currentValue = LocalMethodBridge.sizeOf(currentValue)
            } else {
                currentValue = when (currentValue) {
                    is Map<*, *> -> {
                        currentValue[item]
                    }
                    is JSONObject -> {
                        currentValue.opt(item)
                    }
                    is List<*> -> {
                        // A non-numeric segment becomes -1, which getOrNull turns into null.
                        currentValue.getOrNull(item.toIntOrNull() ?: -1)
                    }
                    is JSONArray -> {
                        // org.json opt returns null for -1 or for any index outside the array.
                        currentValue.opt(item.toIntOrNull() ?: -1)
                    }
                    else -> {
                        null
                    }
                }
            }
        }

        return SafeMap(currentValue)
    }

    /**
     * 将 [value] 写入 [current] 的 [key]（支持 HashMap / JSONObject / List / JSONArray；List 支持 IndexOutOfBounds 检查）。
     */
    @Suppress("UNCHECKED_CAST")
    private fun putValueAt(current: Any?, key: String, value: Any): Boolean {
        if (current == null) return false
        // Among plain Maps only a HashMap is writable; other Map types fall through to else and
        // report false.
        return when (current) {
            is HashMap<*, *> -> {
                (current as HashMap<String, Any?>)[key] = value
                true
            }
            is JSONObject -> {
                current.put(key, value)
                true
            }
            is com.alibaba.fastjson.JSONObject -> {
                current.put(key, value)
                true
            }
            is List<*> -> {
                val i = key.toIntOrNull() ?: return false
                // Lists are only overwritten and never grown: index 3 on a 3-element list is
                // rejected.
                if (i !in 0..<current.size) return false
                // Checked in order: ArrayList, then fastjson JSONArray, then any MutableList.
                when (current) {
                    is ArrayList<*> -> {
                        (current as ArrayList<Any?>)[i] = value
                        true
                    }
                    is com.alibaba.fastjson.JSONArray -> {
                        current.set(i, value)
                        true
                    }
                    is MutableList<*> -> {
                        (current as MutableList<Any?>)[i] = value
                        true
                    }
                    else -> false
                }
            }
            is JSONArray -> {
                val i = key.toIntOrNull() ?: return false
                // org.json arrays follow the same range rule, and put at an in-range index
                // replaces the element.
                if (i !in 0 until current.length()) return false
                current.put(i, value)
                true
            }
            else -> false
        }
    }

    /**
     * 按 [keys] 从根数据遍历，对最后一层执行写入并返回写入结果；路径不可达时返回 false。
     */
    private fun writeAtPath(keys: List<String>, value: Any): Boolean {
        val size = keys.size
        var current: Any? = rootData
        for ((i, key) in keys.withIndex()) {
            if (key.isBlank()) continue
            if (!rootKey.isNullOrBlank() && key == rootKey && i == 0) continue
            // The last segment is the key to write. A blank or skipped last segment leaves the
            // loop, and the method then returns false.
            if (i == size - 1) {
                return putValueAt(current, key, value)
            }
            // Unlike resolvePath, a null or unsupported intermediate value stops the walk with
            // false. MC_TIMER and size() get no special handling here.
            current = when (current) {
                is Map<*, *> -> current[key]
                is JSONObject -> current.opt(key)
                is List<*> -> current.getOrNull(key.toIntOrNull() ?: -1)
                is JSONArray -> current.opt(key.toIntOrNull() ?: -1)
                else -> return false
            }
        }
        return false
    }

    /**
     * 仅在键路径在 Java 根上写入成功后调用。
     */
    private fun commitToJs(jsEngine: IJsEngine, key: String, data: Any) {
        // Uses the original key expression, brackets included, rather than the split segments;
        // resolveKeyPath is open, so a subclass can change the path that is sent.
        val keyPath = resolveKeyPath(key)
        if (keyPath.isBlank()) return
        logMessage("commitToJS keyPath = $keyPath")
        jsEngine.updateData(keyPath, data)
    }

    fun updateResources(layoutViewModel: LayoutViewModel?) {
        layoutViewModel?.resources?.let {
            val language = it["default-language"] as? String
            // Resource data is replaced only when the map is non-empty and names a
            // default-language string; otherwise the previous resourceData stays.
            if (it.isNotEmpty() && language.isNullOrEmpty().not()) {
                resourceData = WKResourceData(language!!, it)
            }
        }
    }

    /**
     * 根据 [key] 路径与 [value] 更新 [rootData]；写入成功后再调用 [commitToJs]。
     */
    fun setValue(jsEngine: IJsEngine, key: String?, value: Any) {
        if (key.isNullOrBlank()) return
        if (Grammar.isExpression(key).not()) return
        // Brackets become dots, so a[0].b splits into a, 0 and b, the same way getByPath parses
        // reads.
        val keys = if (key.contains("[")) {
            Grammar.extractExpression(key.replace("[", ".").replace("]", "")).split(".")
        } else {
            Grammar.extractExpression(key).split(".")
        }
        if (keys.isEmpty()) return
        // The Java-side write must succeed first, so the JS engine never receives a value that the
        // data does not hold.
        if (!writeAtPath(keys, value)) return
        commitToJs(jsEngine, key, value)
    }

    /**
     * Splits the remaining milliseconds into parts. Example: 90061000 with datetime gives day 1,
     * hour 1, minute 1, second 1. Any other type gives hour 25, minute 1, second 1, because hours
     * are not wrapped at a day. Milliseconds below a second are dropped.
     */
    fun putTimeParts(type: String, remainTime: Long) {
        // The existing map is reused, so a day entry from an earlier datetime call remains after a
        // later call of another type.
        val timerMap = timerMap ?: HashMap<String, Any?>()
        this.timerMap = timerMap
        if ("datetime" == type) {
            val day = remainTime / (3600 * 24 * 1000)
            var left = remainTime - day * (3600 * 24 * 1000)
            val hour =  left / (3600 * 1000)
            left -= hour * (3600 * 1000)
            val minute = left / (60 * 1000)
            left -= minute * (60 * 1000)
            val second = left / 1000
            timerMap["day"] = UIUtils.formatNumber(day)
            timerMap["hour"] = UIUtils.formatNumber(hour)
            timerMap["minute"] = UIUtils.formatNumber(minute)
            timerMap["second"] = UIUtils.formatNumber(second)
        } else {
            val hour = remainTime / (3600 * 1000)
            var other = remainTime - hour * (3600 * 1000)
            val minute = other / (60 * 1000)
            other -= minute * (60 * 1000)
            val second = other / 1000
            timerMap["hour"] = UIUtils.formatNumber(hour)
            timerMap["minute"] = UIUtils.formatNumber(minute)
            timerMap["second"] = UIUtils.formatNumber(second)
        }
    }

    /**
     * Returns the bare expression path for a key, or empty when the key is blank or is not an
     * expression.
     */
    open fun resolveKeyPath(key: String?): String {
        if (key.isNullOrBlank()) {
            return ""
        }
        if (Grammar.isExpression(key).not()) {
            return ""
        }
        return Grammar.extractExpression(key)
    }

    fun setKeys(rootKey: String?, scopeKey: String?) {
        this.rootKey = rootKey
        this.scopeKey = scopeKey
    }

    fun getByPath(key: String?): SafeMap {
        if (key.isNullOrBlank()) {
            return Constants.emptySafeMap()
        }
        if (Grammar.isExpression(key).not()) {
            return Constants.emptySafeMap()
        }
        val keys = if (key.contains("[")) {
            Grammar.extractExpression(key.replace("[", ".").replace("]", ""))
                .split(".")
        } else {
            Grammar.extractExpression(key)
                .split(".")
        }
        if (keys.isEmpty()) {
            return Constants.emptySafeMap()
        }

        // LOCAL paths bypass the data. The second segment, or empty when it is absent, is the
        // method name, and any further segments are ignored.
        return if (keys[0] == "LOCAL") {
            LocalMethodBridge.callLocal(keys.getOrNull(1) ?: "", this.resourceData)
        } else {
            // A key whose only segment equals scopeKey reads this scope's index rather than data.
            if (keys.size == 1 && scopeKey.isNullOrBlank().not() && keys[0] == scopeKey) {
                return SafeMap(index)
            } else {
                resolvePath(keys)
            }
        }
    }

    fun mergeData(newData: Map<String, Any?>) {
        // Shallow merge: top-level keys in newData overwrite existing ones, and nested maps are
        // not combined.
        dataMap.putAll(newData)
    }

    fun replaceData(newData: Map<String, Any?>) {
        // Clears and refills the same map object instead of replacing rootData, so anything
        // holding that map sees the new contents.
        dataMap.clear()
        dataMap.putAll(newData)
    }
}
