/*
 * Wraps a cached value and tags it with a type code chosen from the value's runtime class.
 */
package com.cytavel.component.cache.db.entity

import androidx.annotation.IntDef

data class ContentModel(val content: Any?) {

    /**
     * Checked in order at construction; null, Long or any other class gives TYPE_OBJECT, e.g. 5L
     * gives 6.
     */
    val contentType = when (content) {
        is Int -> TYPE_INT
        is String -> TYPE_STRING
        is Boolean -> TYPE_BOOLEAN
        is Float -> TYPE_FLOAT
        is Double -> TYPE_DOUBLE
        else -> TYPE_OBJECT
    }

    override fun toString(): String {
        return "ContentModel(contentType = $contentType, content:$content)"
    }

    companion object {
        const val TYPE_INT = 1
        const val TYPE_STRING = 2
        const val TYPE_BOOLEAN = 3
        const val TYPE_FLOAT = 4
        const val TYPE_DOUBLE = 5
        const val TYPE_OBJECT = 6
    }

    /**
     * Lint restricts values marked ContentType to these six codes; SOURCE retention keeps it out
     * of bytecode.
     */
    @IntDef(
        TYPE_INT,
        TYPE_STRING,
        TYPE_BOOLEAN,
        TYPE_FLOAT,
        TYPE_DOUBLE,
        TYPE_OBJECT
    )
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    annotation class ContentType
}
