package com.cytavel.library.lego.helper.grid.helper

/**
 * Magic Box 外部设置的 Magic Box 数据
 */
data class MagicBoxData(
    val dataMap: Map<String, Any>? = null,
    val dslUrl: String? = null
) {
    /**
     * The label reads IMagicBoxData rather than the class name, so log searches must use that
     * prefix.
     */
    override fun toString(): String {
        return "IMagicBoxData(dataMap=$dataMap, dslUrl=$dslUrl)"
    }
}
