/*
 * Serializable corner mark record with grid identity, image URL, name, resource type and tracking
 * ids; it has the first eight fields of GridCornerMarkDisplayEntity but no slot index, badge
 * status or update flag. Its resourceType defaults to 1, so a default instance already passes
 * withCornerMarkOrDynamicIcon, which accepts any positive type. equals and hashCode are written
 * out over all eight properties.
 */
package com.cytavel.library.lego.helper.grid.model

import java.io.Serializable

/**
 * 角标数据
 */
data class GridCornerMarkEntity(
    var cornerMarkUrl: String? = "",
    var gridGuid: String? = "",
    var gridName: String? = "",
    var guid: String? = "",
    var cornerName: String? = "",
    var resourceType: Int = 1, // 1:不展示动效时,平台下发的图片 2:后台生成的文字角标 3:动效角标
    var creativeId: String? = "",
    var slotId: String? = ""
) : Serializable {
    /**
     * 是否有角标 图片 或者 动效角标
     */
    fun withCornerMarkOrDynamicIcon(): Boolean = resourceType > 0

    /**
     * Two records are equal only when every field matches, with null equal only to null, so a null
     * field and "" count as different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GridCornerMarkEntity

        if (cornerMarkUrl != other.cornerMarkUrl) return false
        if (gridGuid != other.gridGuid) return false
        if (gridName != other.gridName) return false
        if (guid != other.guid) return false
        if (cornerName != other.cornerName) return false
        if (resourceType != other.resourceType) return false
        if (creativeId != other.creativeId) return false
        if (slotId != other.slotId) return false

        return true
    }

    /**
     * Null and "" both add 0, so with all strings empty and resourceType 1 the result is 1, then
     * 31, then 961.
     */
    override fun hashCode(): Int {
        var result = cornerMarkUrl?.hashCode() ?: 0
        result = 31 * result + (gridGuid?.hashCode() ?: 0)
        result = 31 * result + (gridName?.hashCode() ?: 0)
        result = 31 * result + (guid?.hashCode() ?: 0)
        result = 31 * result + (cornerName?.hashCode() ?: 0)
        result = 31 * result + resourceType
        result = 31 * result + (creativeId?.hashCode() ?: 0)
        result = 31 * result + (slotId?.hashCode() ?: 0)
        return result
    }
}
