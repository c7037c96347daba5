/*
 * Holds a map message's short and long address, coordinates as strings, and content, ignoring
 * unknown JSON fields.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 地图消息实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImMapMessage(
    var shortAddress: String = "",//短地址
    var longAddress: String = "",//长地址
    var lon: String = "",
    var lat: String = "",
    var content: String = ""
) : ImBaseMessage() {
    /**
     * Declared outside the constructor, so the data-class equals, hashCode, toString and copy
     * leave it out.
     */
    var tips: String = ""
}
