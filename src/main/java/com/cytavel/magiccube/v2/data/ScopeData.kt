/*
 * Holds one item of a looped collection and turns paths written against the loop's anchor
 * expression, inherited from Data, into absolute indexed paths. Nested loops are handled by
 * recursing through parentScopeData, with each level adding its own collection path and index.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.v2.template.Grammar

internal open class ScopeData(
    data: Any?,
    /**
     * 当前集合中某一项的数据索引，例如 product 集合中第n个
     * 有时候一个页面的集合会有好几个，为了保证当前自行按照哪个集合执行，就需要这个标记
     */
    val scopeIndex: Int,
    /**
     * 当前集合数据节点，例如当前页面的 product 集合
     */
    val wholeData: Data?,
    private val parentScopeData: ScopeData?,
    /**
     * 当前循环的路径
     */
    private val forTemplate: String?
) : Data(data) {
    override fun getIndex(): Int {
        return scopeIndex
    }

    /**
     * 检测当前属性节点需要补全的字符
     */
    private fun String.expandIndexedPath(): String {
        val from = Grammar.toPath(forTemplate.orEmpty())
        if (!this.startsWith("$anchorExpression.") || from.isBlank()) return this
        // Every occurrence of the anchor is replaced. With anchor "item", collection "products"
        // and index 2, "item.name" becomes "products[2].name".
        var finalPath = this.replace(anchorExpression.toString(), "$from[$scopeIndex]")
        parentScopeData?.takeIf {
            finalPath.startsWith("${it.anchorExpression}.")
        }?.run {
            // Inside run the receiver is the parent, so its forTemplate and scopeIndex apply:
            // "p.items[2].name" with parent collection "pages" at index 1 becomes
            // "pages[1].items[2].name".
            finalPath = finalPath.expandIndexedPath()
        }
        return finalPath
    }

    /**
     * 获取当前循环体的绝对路径，需要根据当前的嵌套循环自动翻译
     */
    override fun String?.toAKBPath(): String {
        // Blank input and non-path expressions both give an empty path.
        if (this.isNullOrBlank()) {
            return ""
        }
        if (!Grammar.isPathExpression(this)) {
            return ""
        }
        return Grammar.toPath(this).expandIndexedPath()
    }

    /**
     * 是否当前层级为循环集合
     */
    fun isInScope(statement: String?): Boolean {
        if (statement.isNullOrBlank()) {
            return false
        }
        if (!Grammar.isPathExpression(statement)) {
            return false
        }
        // True only when this scope has a non-blank anchor and the path begins with it followed by
        // a dot.
        return Grammar.toPath(statement).let {
            !anchorExpression.isNullOrBlank() && it.startsWith("$anchorExpression.")
        }
    }

}
