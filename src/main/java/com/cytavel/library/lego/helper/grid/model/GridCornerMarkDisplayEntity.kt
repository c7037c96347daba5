/*
 * Holds one grid cell's corner mark for display: grid identity, image URL and name, resource type,
 * tracking ids, slot index, badge status and an update flag. The resourceType decides which check
 * holds: any positive value counts for withCornerMarkOrDynamicIcon, values other than 3 count as a
 * plain corner mark, and type 3 counts as a dynamic icon only while its URL is not blank.
 * isCornerShow also requires badgeStatus to equal BADGE_SHOW, and disappearDynamicIconOrCornerMark
 * moves the status to BADGE_DISAPPEAR. equals and hashCode are written out over all eleven
 * properties.
 */
package com.cytavel.library.lego.helper.grid.model

import java.util.HashMap

data class GridCornerMarkDisplayEntity(
    /**
     * Grid表格信息
     */
    var gridGuid: String? = "",
    var gridName: String? = "",
    var guid: String? = "",

    /**
     * 角标
     */
    var cornerMarkUrl: String? = "",
    var cornerName: String? = "",

    /**
     * 角标类型
     */
    var resourceType: Int = 0, // 1:不展示动效时,平台下发的图片 2:后台生成的文字角标 3:动效角标 4:备选角标

    /**
     * 运营数据
     */
    var creativeId: String? = "",
    var slotId: String? = "",

    /**
     * 冗余字段
     */

    /**
     * 角标坑位
     */
    var cornerMarkIndex: Int = 0,

    /**
     * 角标的状态，角标的状态机影响的不只是角标的展示，还有抖动的启动
     */
    var badgeStatus: Int = BADGE_INIT, // 动效角标，0:未初始化 1:动效图生成前/未展示 2:角标展示中 3:动效角标已失效/消失，2、3状态的思考

    /**
     * 碰碰车影响角标的图片更新之后的比对字段，需要比对的是角标内容和角标类型都需要是一样的，否则不抖动
     */
    var cornerMarkUpdated: Boolean = false
) {

    /**
     * 创建展示的曝光点击Map
     */
    fun createTrackCornerInfo(): HashMap<String, String> = hashMapOf<String, String>().apply {
        // Null string fields are written as "" so every key is present, and the type is sent as
        // its decimal text, for example 3 becomes "3".
        put("id", guid ?: "")
        put("gridName", gridName ?: "")
        put("corner_type", resourceType.toString())
        put("creativeId", creativeId ?: "")
        put("slotId", slotId ?: "")
    }

    /**
     * 让动效角标消失掉
     */
    fun disappearDynamicIconOrCornerMark(){
        // Setting status 3 makes isCornerShow false for every type, while withCornerMark still
        // holds for types such as 1 or 4 because their URL is kept.
        badgeStatus = BADGE_DISAPPEAR
        if (resourceType == DYNAMIC_ICON){
            // Only type 3 loses its URL, which also turns withDynamicIcon false until a new URL is
            // set.
            cornerMarkUrl = ""
        }
    }

    /**
     * 不管是否是动效角标，tab是否是固定展示
     */
    fun isCornerShow() = (withDynamicIcon() || withCornerMark()) && badgeStatus == BADGE_SHOW

    ///////////////////////////////////////////////////////////////////////////
    // 客户端判定逻辑
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 是否有角标
     */
    fun withCornerMark(): Boolean = resourceType > 0 && resourceType != DYNAMIC_ICON

    /**
     * 备选角标
     */
    fun withBackupCornerMark(): Boolean = resourceType == BACK_UP_CORNER_MARK

    /**
     * 是否有动态角标
     */
    fun withDynamicIcon(): Boolean = resourceType == DYNAMIC_ICON && !cornerMarkUrl.isNullOrBlank()

    /**
     * 有角标图片或者动效角标
     */
    fun withCornerMarkOrDynamicIcon(): Boolean = resourceType > 0

    /**
     * All eleven properties take part, including badgeStatus and cornerMarkUpdated, so the same
     * mark in two different states is unequal; since every field is a var, changing one after the
     * object is used as a hash key changes its hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GridCornerMarkDisplayEntity

        if (gridGuid != other.gridGuid) return false
        if (gridName != other.gridName) return false
        if (guid != other.guid) return false
        if (cornerMarkUrl != other.cornerMarkUrl) return false
        if (cornerName != other.cornerName) return false
        if (resourceType != other.resourceType) return false
        if (creativeId != other.creativeId) return false
        if (slotId != other.slotId) return false
        if (cornerMarkIndex != other.cornerMarkIndex) return false
        if (badgeStatus != other.badgeStatus) return false
        return cornerMarkUpdated == other.cornerMarkUpdated
    }

    /**
     * Null fields add 0 and "" also hashes to 0, so a default instance hashes to the hash of
     * false, 1237, added last.
     */
    override fun hashCode(): Int {
        var result = gridGuid?.hashCode() ?: 0
        result = 31 * result + (gridName?.hashCode() ?: 0)
        result = 31 * result + (guid?.hashCode() ?: 0)
        result = 31 * result + (cornerMarkUrl?.hashCode() ?: 0)
        result = 31 * result + (cornerName?.hashCode() ?: 0)
        result = 31 * result + resourceType
        result = 31 * result + (creativeId?.hashCode() ?: 0)
        result = 31 * result + (slotId?.hashCode() ?: 0)
        result = 31 * result + cornerMarkIndex
        result = 31 * result + badgeStatus
        result = 31 * result + cornerMarkUpdated.hashCode()
        return result
    }

    /**
     * badgeStatus has constants for 0, 2 and 3 only; the value 1 named in the field comment has
     * none here.
     */
    companion object {
        //badgeStatus:角标的展示状态
        const val BADGE_INIT: Int = 0 // 初始状态时
        const val BADGE_SHOW: Int = 2 // 出现状态时
        const val BADGE_DISAPPEAR: Int = 3 // 消失状态时 和 资源下载成功

        //type:角标类型
        const val NORMAL_CORNER_MARK: Int = 1   // type=1 普通角标图
        const val PRI_CORNER_MARK: Int = 2  // type=2 文字角标
        /**
         * Type 3 is the one type withCornerMark rejects and withDynamicIcon accepts;
         * withCornerMarkOrDynamicIcon accepts any positive type, values above 4 included.
         */
        const val DYNAMIC_ICON: Int = 3 // type=3 动效角标
        const val BACK_UP_CORNER_MARK: Int = 4  // type=4 备选角标
    }
}
