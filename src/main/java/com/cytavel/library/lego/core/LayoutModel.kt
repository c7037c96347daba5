package com.cytavel.library.lego.core

import com.cytavel.library.lego.engine.LayoutConfig

/**
 * 布局模型，描述一个卡片或 item 在 RecyclerView 中的布局属性集合。
 */
class LayoutModel(
    /** 布局类型。 */
    val type: LayoutType = LayoutType.SIMPLE
) {

    companion object LayoutFactory {
        /**
         * 根据布局类型构建一个 LayoutModel 实例。
         */
        fun create(type: LayoutType): LayoutModel {
            return LayoutModel(type)
        }
    }

    /** 宽度。 */
    var width: Int? = null
    /** 高度。 */
    var height: Int? = null
    /** 左侧的 padding 值。 */
    val paddingLeft = 0
    /** 上部的 padding 值。 */
    val paddingTop = 0
    /** 右侧的 padding 值。 */
    var paddingRight = 0
    /** 下部的 padding 值。 */
    val paddingBottom = 0
    /** 比例。 */
    val weight = 0f
    /** 多条目时的间距设置。 */
    val lineSpacing = 0
    /** 多列布局时的比例设置。 */
    val ratios = floatArrayOf()
    /** 网格系统下当前 item 占据的跨度。 */
    val spanSize = 0
    /** 网格系统下最大的跨度。 */
    val maxSpan = 0

    // 仅在 layoutEntity 未设置宽高时用 config 的值补齐
    fun applyDefaults(layoutEntity: LayoutModel, config: LayoutConfig?) {
        // Fills the passed layoutEntity, not this instance. A null config changes nothing, and a
        // size of 0 counts as already set.
        config?.let { c ->
            if (layoutEntity.width == null) {
                layoutEntity.width = c.itemWidth
            }
            if (layoutEntity.height == null) {
                layoutEntity.height = c.itemHeight
            }
        }
    }

    fun isGrid(): Boolean {
        // 网格类布局
        if (LayoutType.HEADER_GRID == type) {
            return true
        }
        if (LayoutType.GRID == type) {
            return true
        }

        if (LayoutType.STAGGER == type) {
            return true
        }

        return false
    }

    /**
     * isGrid and isLinear can both be false, as for the default SIMPLE type.
     */
    fun isLinear() = LayoutType.LINEAR == type
}
