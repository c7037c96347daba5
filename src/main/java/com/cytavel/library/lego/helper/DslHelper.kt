package com.cytavel.library.lego.helper

import com.cytavel.library.lego.core.LayoutInterceptor
import com.cytavel.library.lego.core.DataSourceHolder
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.ScopeHolder
import com.cytavel.library.lego.helper.dsl.DslAdapter
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.util.LegoReporter
import com.cytavel.library.lego.util.getDataSourceCode
import com.cytavel.library.lego.core.BaseCard2

/**
 * DSL 布局管理器 v2
 *
 * 负责 DSL URL 的注册与 ID 分配、DSL 布局拦截器的创建以及埋点上报。
 *
 * ## 核心概念
 * - DSL URL: 数据中 "dslUrl" 字段的值，用于标识一个 DSL 模板
 * - DSL ID: 根据 URL 分配的唯一标识符，每个 URL 对应一个 ID
 * - Base ID: DSL ID 的起始值
 * - DSL Map: 布局索引到 DSL 布局数据的映射
 *
 * @see DslAdapter DSL 布局拦截器
 */
class DslHelper(private val layoutConfig: LayoutConfig) {

    /** DSL 布局 ID 映射表：URL → DSL ID */
    private val dslIds = HashMap<String, Int>()

    /** ID 自增计数器 */
    private var idCounter = 0

    /**
     * 获取 DSL ID 的 Base ID
     *
     * @return Base ID
     */
    private fun getBaseId():Int{
        // Every DSL ID is an offset from this value; isDslId relies on the same base.
        return BaseCard2.DSL_BASE_ID
    }

    /**
     * 为 DSL Map 中的每个布局注入数据源类型
     *
     * @param map DSL 数据映射表
     * @param dataSource 数据源类型
     */
    private fun applyDataSourceType(map:HashMap<Int,Any>, dataSource: LegoDataSource) {
        if (map.isEmpty()) return

        val currentDataSourceCode = getDataSourceCode(dataSource)
        for (item in map.values) {
            // Only HashMap values are changed, and they are changed in place. Since buildDslMap
            // stores the original maps, the source type is written into the caller's data.
            @Suppress("UNCHECKED_CAST") val mutableMap = item as? HashMap<String, Any> ?: continue
            mutableMap["legoDataSourceType"] = currentDataSourceCode
        }
    }

    /**
     * 注册单个 DSL URL（内部方法）
     *
     * 从 Map 类型数据中提取 dslUrl 字段并分配唯一的 ID。
     *
     * @param item 数据项（通常是 Map 类型）
     */
    private fun registerUrl(item: Any?) {
        val dslUrl = extractDslUrl(item) ?: return
        // extractDslUrl always yields a String, so the cast in assignDslId succeeds for any dslUrl
        // value, including non-String ones in their toString form.
        assignDslId(dslUrl)
    }

    /**
     * 为 URL 分配唯一的 DSL ID
     *
     * 如果该 URL 已有 ID，则不重复分配。
     * ID 从 Base ID 开始自增。
     *
     * @param item 数据项，需是 String 类型
     */
    private fun assignDslId(item: Any?) {
        val dslUrl = item as? String ?: return
        if (dslIds.containsKey(dslUrl)) return
        // IDs follow first registration order: the first URL gets base + 0 and the second base +
        // 1. A repeated URL keeps its ID, and the counter never resets.
        dslIds[dslUrl] = getBaseId() + idCounter++
    }

    /**
     * 创建 DSL 视图
     *
     * 根据数据和布局 key 创建 DslAdapter 拦截器。
     *
     * @deprecated 不接收 DataSourceHolder，建议使用 [createDslViewFromSource]
     *
     * @param coroutine 协程域持有者（用于生命周期管理）
     * @param data 原始数据
     * @param key 布局 key
     * @return DSL 布局拦截器
     */
    @Deprecated("功能不全, 不建议使用")
    fun createDslView(coroutine: ScopeHolder, data: Any?, key: String?): LayoutInterceptor {
        val dslMap = buildDslMap(data)
        return DslAdapter(layoutConfig, coroutine, dslMap, key ?: "")
    }


    /**
     * 从数据源创建 DSL 视图（推荐）
     *
     * 接受 [DataSourceHolder] 参数，注入数据源类型并设置事件监听。
     *
     * @param coroutine 生命周期绑定的协程域
     * @param data 原始数据
     * @param key 布局 key
     * @param dataSourceHolder 数据源信息与事件监听
     * @return DSL 布局拦截器
     */
    fun createDslViewFromSource(coroutine: ScopeHolder, data: Any?, key:String?,dataSourceHolder:DataSourceHolder?): LayoutInterceptor {
        val dslMap = buildDslMap(data)
        // The source type is written into the maps before the adapter is built from them.
        dataSourceHolder?.dataSource?.let { applyDataSourceType(dslMap, it) }
        val adapter = DslAdapter(layoutConfig, coroutine, dslMap, key ?: "")
        // Without a holder or listener the adapter gets no listener, which matches what
        // createDslView produces.
        dataSourceHolder?.eventListener?.let { adapter.listener = it }
        return adapter
    }

    /**
     * 获取已注册的 DSL ID
     *
     * @param url DSL 布局 URL
     * @return 对应的 DSL ID，未注册返回 null
     */
    fun getDslId(url: String?): Int? {
        if (url.isNullOrEmpty()) return null
        return dslIds[url]
    }

    /**
     * 从布局数据中提取 DSL URL
     *
     * @param layout 布局配置数据（Map 类型）
     * @return DSL URL 字符串，提取失败返回 null
     */
    fun getDslUrl(layout: Map<String, Any>?): String? {
        if (layout == null || layout.isEmpty()) return null
        // Only a String dslUrl counts here, whereas extractDslUrl accepts any value through
        // toString.
        @Suppress("UNCHECKED_CAST") return layout["dslUrl"] as? String
    }

    /**
     * 批量注册 DSL URL
     *
     * 遍历数据（支持 List 和 Map 类型），调用 [registerUrl] 注册所有发现的 DSL URL。
     *
     * @param data 数据（可能是 List 或 Map）
     */
    fun registerDsl(data: Any?) {
        if (data is List<*>) {
            for (item in data) {
                registerUrl(item)
            }
        }
        // For a List this call returns at once, because a List is not a Map; for a Map only this
        // call registers anything.
        registerUrl(data)
    }

    /**
     * 检查给定的 ID 是否是 DSL ID
     *
     * 通过比较 ID 与 Base ID 的差值判断，
     * 范围为 Base ID 到 Base ID + 499。
     *
     * @param id 待检查的 ID
     * @return true 表示是 DSL ID，false 表示不是
     */
    fun isDslId(id: Int): Boolean {
        val offset = id - getBaseId()
        // For example, base + 0 and base + 499 are DSL IDs, while base + 500 and base - 1 are not.
        return offset in 0..499
    }

    /**
     * 从数据项中提取 DSL URL
     *
     * 尝试从 Map 类型数据中获取 "dslUrl" 字段的值。
     *
     * @param item 数据项（Map 类型）
     * @return DSL URL 字符串，未找到返回 null
     */
    fun extractDslUrl(item: Any?): String? {
        val map = item as? Map<*, *> ?: return null
        return map["dslUrl"]?.toString()
    }

    /**
     * 从数据中构建 DSL Map
     *
     * 将原始数据中的 DSL 布局信息提取到 HashMap<Int, Any> 中，
     * key 为布局索引，value 为布局数据。
     *
     * @param data 原始数据（Map 或 List）
     * @return 构建好的 DSL Map
     */
    fun buildDslMap(data: Any?): HashMap<Int, Any> {
        val map = HashMap<Int, Any>()
        if (data is Map<*, *>) {
            val dslUrl = extractDslUrl(data)
            // Maps without a dslUrl, or with an empty one, are left out. A single Map lands at key
            // 0.
            if (dslUrl.isNullOrEmpty().not()) {
                map[0] = data
            }
        }
        if (data is List<*>) {
            // List entries keep their original indices, e.g. [a, b without url, c] gives {0: a, 2:
            // c}.
            for ((index,value) in data.withIndex()) {
                if (value is Map<*, *>){
                    val dslUrl = extractDslUrl(value)
                    if (dslUrl.isNullOrEmpty().not()) {
                        map[index] = value
                    }
                }
            }
        }
        return map
    }

    /**
     * 上报 DSL 曝光埋点
     *
     * 从数据的 trackParam 字段提取埋点参数并上报。
     *
     * @param data 数据项，必须包含 trackParam 字段
     */
    fun reportTrack(data: Any?) {
        try {
            // Each missing or mistyped field ends the call without reporting. businessInfo is
            // optional and becomes null unless it is a HashMap.
            val item = data as? Map<*, *> ?: return
            val param = item["trackParam"] as? Map<*, *> ?: return
            val categoryId = param["categoryId"] as? String ?: return
            val pageId = param["pageId"] as? String ?: return
            val moduleId = param["moduleId"] as? String ?: return
            val bizMap = param["businessInfo"] as? HashMap<String, Any>
            // Exceptions thrown by the reporter are swallowed, so a failed report never reaches
            // the caller.
            LegoReporter.reportEventWithPage(categoryId, pageId, moduleId, bizMap)
        } catch (_:Exception) {

        }
    }
}
