/*
 * Jackson-mapped function event for a page, ignoring unknown JSON fields; it adds a target page id
 * and exposes the inherited targetName under the name pageName.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIPageEvent: CTIFunctionEvent() {
    var pageId: String = "" // 目标页面id

    /**
     * Has no field of its own, so setting pageName also changes targetName.
     */
    var pageName: String // 页面名称
        get() = targetName
        set(value) {
            targetName = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Inherited fields must match before pageId and pageName are compared.
        if (!super.equals(other)) return false

        other as CTIPageEvent

        if (pageId != other.pageId) return false
        if (pageName != other.pageName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + pageId.hashCode()
        result = 31 * result + pageName.hashCode()
        return result
    }

}
