/*
 * Represents one element of a bound array as card data and rewrites binding paths that start with
 * the element's own path into the source array key plus its index, recursing through parent
 * elements for nested arrays. Both resolve and isPathOf accept only non-blank strings that
 * TemplateUtils treats as data bindings, and they work on the token taken from them.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.v2.template.TemplateUtils

open class ArrayElementValue(value: Any?, val index:Int, private val base:CardData?,private val parent:ArrayElementValue?, val key:String?): CardData(value) {

    // Replaces this item's path prefix with the source key and index, then lets the parent item do the same
    private fun resolvePath(path: String): String {
        val originKey:String = TemplateUtils.asToken(key ?: "")
        var resolvedPath = path
        if (resolvedPath.startsWith(this.getPath() + ".") && !originKey.isBlank()) {
            // For example, if getPath() gives item, the key's token is list and index is 2, the
            // token item.title becomes list[2].title.
            resolvedPath = resolvedPath.replace(this.getPath().toString(), originKey + "[$index]")
            if (parent != null && resolvedPath.startsWith(parent.getPath() + ".")) {
                resolvedPath = parent.resolvePath(resolvedPath)
            }
        }
        return resolvedPath
    }

    override fun resolve(s: String?): String {
        if (s.isNullOrBlank()){
            return ""
        }
        if (!TemplateUtils.isDataBinding(s)){
            // Text that is not a binding yields an empty string, the same result as blank input.
            return ""
        }
        return resolvePath(TemplateUtils.asToken(s))
    }

    fun isPathOf(s: String?): Boolean{
        if (s.isNullOrBlank()){
            return false
        }
        if (!TemplateUtils.isDataBinding(s)){
            return false
        }
        val path = TemplateUtils.asToken(s)
        // An element without a path of its own claims no binding.
        if (this.getPath().isNullOrBlank()){
            return false
        }
        return path.startsWith(this.getPath() + ".")
    }
    override fun getItemIndex(): Int {
        return index
    }
}
