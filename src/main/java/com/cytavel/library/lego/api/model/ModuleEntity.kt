/*
 * Holds one module's key, name, cache flag, payload, page key and UI version, plus mutable body
 * fields for fixed position, timing and layout type. The companion factories create a bare entity
 * from a key and then set those body fields. Equality and hashing use moduleKey alone, so entities
 * with the same key but different data count as equal in sets and maps. The header accessors read
 * title and description out of moduleData only when it is a Map.
 */
package com.cytavel.library.lego.api.model

import java.io.Serializable

/**
 * 组件实体
 */
data class ModuleEntity(
    var moduleKey: String? = null, //模块id
    var moduleName: String? = null, //模块名称
    var needCache: Boolean? = null, //是否需要缓存
    var moduleData: Any? = null, //资源位数据
    var pageKey: String? = null,
    var uiVersion: String? = null //UI版本号
) : Serializable {

    companion object {
        /**
         * Keys that headerDesc and headerTitle look up inside a Map-typed moduleData.
         */
        const val MODULE_DESC = "moduleDesc"
        const val MODULE_TITLE = "moduleTitle"
        const val MODULE_URL = "moduleUrl"

        /**
         * 以下为布局类型常量, 通过moduleType标识模块的布局类型.
         *
         * 一行显示一个item
         */
        const val NORMAL_ONE_ITEM_LAYOUT = 1

        /**
         * 动态显示一个item
         */
        const val DYNAMIC_ONE_ITEM_LAYOUT = 2

        /**
         * 横向滑动
         */
        const val DYNAMIC_LINEAR_LAYOUT = 3

        /**
         * 轮播视图
         */
        const val BANNER_LAYOUT = 4

        /**
         * 网格视图
         */
        const val GRID_LAYOUT = 5

        /**
         * 依赖其他模块数据的模块
         */
        const val DEPEND_LAYOUT = 6

        /**
         * NPS台带的布局信息
         */
        const val NPS_LAYOUT = 7

        /**
         * 固定的index, 标志module的index, -1, 则代表该module是页面的header
         */
        const val FIXED_INDEX_HEADER = -1

        /**
         * 固定的index, 标志module的index, 0, 则代表该module是普通的可变化的模块
         */
        const val FIXED_INDEX_NORMAL = 0

        /**
         * 缓存时间模块
         */
        fun ofCachedTimeModule(moduleKey: String, cacheTimeS: Long): ModuleEntity {
            // The fields are set in apply because they are declared in the body, not the
            // constructor; copy() likewise leaves them at their defaults.
            return ModuleEntity(moduleKey = moduleKey).apply {
                isFixedModule = true
                fixedIndex = FIXED_INDEX_NORMAL
                cacheTime = cacheTimeS
            }
        }

        /**
         * 固定的标题模块
         * @param fixedPlaceHolderOnly 仅显示PlaceHolder(即闪动条), default = false
         */
        fun ofFixedHeaderModule(
            moduleKey: String,
            fixedPlaceHolderOnly: Boolean = false
        ): ModuleEntity {
            // Index -1 makes isFixedHeader return true for this entity.
            return ModuleEntity(moduleKey = moduleKey).apply {
                isFixedModule = true
                fixedPlaceholder = fixedPlaceHolderOnly
                fixedIndex = FIXED_INDEX_HEADER
            }
        }

        /**
         * 固定的普通模块
         * @param fixedPlaceHolderOnly 仅显示PlaceHolder(即闪动条), default = false
         */
        fun ofFixedModule(moduleKey: String, fixedPlaceHolderOnly: Boolean = false): ModuleEntity {
            return ModuleEntity(moduleKey = moduleKey).apply {
                isFixedModule = true
                fixedPlaceholder = fixedPlaceHolderOnly
                fixedIndex = FIXED_INDEX_NORMAL
            }
        }
    }

    @Deprecated("不再使用, 移动到moduleData")
    var trackParam: Any? = null

    @Deprecated("不建议使用, 移动到moduleData")
    var dslUrl: String? = null

    /**
     * Both default to 0. Here only ofCachedTimeModule writes cacheTime, and both values appear in
     * toString.
     */
    var cacheTime: Long = 0
    var netUpdateTime: Long = 0

    /**
     * 是否为固定位模块
     */
    var isFixedModule = false

    /**
     * 固定位是否仅显示PlaceHolder
     */
    var fixedPlaceholder = false

    /**
     * 固定位index
     */
    var fixedIndex = FIXED_INDEX_NORMAL

    /**
     * 模块类型, 用于自动渲染接口判断布局类型.
     * @see [ModuleEntity.NORMAL_ONE_ITEM_LAYOUT]等
     */
    var moduleType: Int = NORMAL_ONE_ITEM_LAYOUT

    /**
     * Gives null when moduleData is not a Map, the key is absent, or its value is null. Non-string
     * values go through toString, so a stored 3 yields "3".
     */
    val headerDesc: String?
        get() = (moduleData as? Map<*, *>)?.get(MODULE_DESC)?.toString()

    val headerTitle: String?
        get() = (moduleData as? Map<*, *>)?.get(MODULE_TITLE)?.toString()

    fun isFixedHeader(): Boolean {
        return FIXED_INDEX_HEADER == fixedIndex
    }

    /**
     * An empty string counts as no header, the same as null.
     */
    fun withHeader(): Boolean {
        return !headerTitle.isNullOrEmpty() || !headerDesc.isNullOrEmpty()
    }

    /**
     * Only moduleKey is compared, so two entities with null keys are equal, whatever their data or
     * fixed fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is ModuleEntity) {
            return false
        }

        return moduleKey == other.moduleKey
    }

    override fun hashCode(): Int {
        // Matches equals by hashing moduleKey alone; a null key hashes to 0.
        return moduleKey?.hashCode() ?: 0
    }

    /**
     * Builds a debug key; for example, key "banner", fixedIndex -1, cacheTime 300, netUpdateTime
     * 0, with placeholder and fixed both true, gives "banner_-1_CT300_NT0_PH_Fix". A null key
     * prints as "null".
     */
    override fun toString(): String {
        val result = StringBuilder()
        result.append(moduleKey)
        result.append("_").append(fixedIndex)
        result.append("_CT").append(cacheTime)
        result.append("_NT").append(netUpdateTime)
        if (fixedPlaceholder) {
            result.append("_PH")
        }
        if (isFixedModule) {
            result.append("_Fix")
        }
        return result.toString()
    }
}
