/*
 * Recognises and unwraps the template forms the engine uses: "${...}" data bindings and
 * prefix-tested markers. It also holds the lazily compiled patterns that scan expressions and
 * event bindings.
 */
package com.cytavel.magiccube.v2.template

import java.util.regex.Pattern

object TemplateUtils {

    fun unwrapExpression(template: String): String {
        // Strips "${" and the closing "}": "${a.b}" gives "a.b". Other text comes back unchanged.
        return if (isExpression(template)) template.substring(
            2, template.length - 1
        ) else template
    }

    fun stripPrefix(str: String, prefix: String): String {
        // The dot is required: "user.name" with prefix "user" gives "name", while "username" is
        // returned as is. Any exception is logged and the input returned.
        if (!str.startsWith("$prefix.")) return str
        try {
            return str.substring(prefix.length + 1)
        } catch (t: Throwable) {
            com.cytavel.magiccube.v2.log.Logger2.logException(t)
            return str
        }

    }

    fun unwrapBinding(template: String): String {
        // Drops the first four characters and the last one when isDirective holds.
        return if (isDirective(template)) template.substring(
            4, template.length - 1
        ) else template
    }

    /** The data path of a binding: "${a.b}" gives "a.b". */
    fun asToken(template: String): String = unwrapExpression(template).trim()

    /** A "${...}" data binding. */
    fun isDataBinding(template: String?): Boolean = isExpression(template)

    fun isExpression(template: String?): Boolean {
        if (template.isNullOrBlank()) return false
        // Both ends are needed, so "${a" and "a}" are not bindings.
        return template.startsWith("\${") && template.endsWith("}")
    }

    fun isDirective(template: String?): Boolean {
        if (template.isNullOrBlank()) {
            return false
        }
        return template.startsWith("") || template.startsWith("")
                || template.startsWith("") || template.startsWith("") || template.startsWith("")
    }

    fun startsWithMarker(template: String?): Boolean {
        if (template.isNullOrBlank()) return false
        return template.startsWith("")
    }

    fun endsWithMarker(template: String?): Boolean {
        if (template.isNullOrBlank()) return false
        return template.startsWith("")
    }

    val exprPattern by lazy {
        Pattern.compile("")
    }

    private val blankPattern by lazy { Pattern.compile("") }

    val bindingPattern by lazy {
        Pattern.compile("")
    }

}
