/*
 * Holds one serializable grid entry's display, link and tracking fields. createTrackInfo turns the
 * tracking fields into a string map. equals and hashCode compare the same thirteen constructor
 * fields, leaving out the corner-mark entity.
 */
package com.cytavel.library.lego.helper.grid.model

import android.text.TextUtils
import java.io.Serializable
import java.util.HashMap

data class GridItemEntity(
    var gridName: String? = null,
    var deepLink: String? = null,
    var appGridImg: String = "",
    var guid: String = "",
    var configType: Int = 1,
    var businessClassify: Int = 0,
    var rollNum: Int = 0,
    var slotId: String? = "",
    var creativeId: String? = null,
    var userTag: String? = null,
    var gridSortedUserTag: String? = null,
    var experimentUserTag: String? = null,
    var spotlight: GridSpotlight? = null
) : Serializable {

    /**
     * Declared in the body, so neither equals nor hashCode reads it: two items that differ only
     * here compare equal.
     */
    var cornerMarkDisplayEntity: GridCornerMarkDisplayEntity? = null

    /**
     * A null corner entity counts as not shown, so this returns false.
     */
    fun isCornerShow() = cornerMarkDisplayEntity?.isCornerShow() == true

    /**
     * 创建httptracker
     */
    fun createTrackInfo(): HashMap<String, String> {
        val trackerParams = HashMap<String, String>()
        // slotId, creativeId and gridName fall back to "" when null, so these keys are always
        // present.
        trackerParams["slotId"] = slotId ?: ""
        trackerParams["creativeId"] = creativeId ?: ""
        // The Int is stored as text, for example rollNum 3 becomes "3".
        trackerParams["businessOrder"] = "${rollNum}"
        trackerParams["business_type"] = gridName ?: ""

        // The three label keys are added only when the tag is non-null and non-empty; after the
        // check the ?: fallback only satisfies the nullable type.
        if (!TextUtils.isEmpty(userTag)) {
            trackerParams["Information_label_id"] = userTag ?: ""
        }

        if (!TextUtils.isEmpty(gridSortedUserTag)) {
            trackerParams["sort_label_id"] = gridSortedUserTag ?: ""
        }

        if (!TextUtils.isEmpty(experimentUserTag)) {
            trackerParams["ab_label_id"] = experimentUserTag ?: ""
        }

        // guid is non-null, so it is always written, possibly as "".
        trackerParams["guid"] = guid

        return trackerParams
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using is means a subclass instance never equals a
        // GridItemEntity.
        if (javaClass != other?.javaClass) return false

        other as GridItemEntity

        if (gridName != other.gridName) return false
        if (deepLink != other.deepLink) return false
        if (appGridImg != other.appGridImg) return false
        if (guid != other.guid) return false
        if (configType != other.configType) return false
        if (businessClassify != other.businessClassify) return false
        if (rollNum != other.rollNum) return false
        if (slotId != other.slotId) return false
        if (creativeId != other.creativeId) return false
        if (userTag != other.userTag) return false
        if (gridSortedUserTag != other.gridSortedUserTag) return false
        if (experimentUserTag != other.experimentUserTag) return false
        if (spotlight != other.spotlight) return false

        return true
    }

    /**
     * Each field folds in with a factor of 31, and null fields add 0, matching the fields equals
     * checks.
     */
    override fun hashCode(): Int {
        var result = gridName?.hashCode() ?: 0
        result = 31 * result + (deepLink?.hashCode() ?: 0)
        result = 31 * result + appGridImg.hashCode()
        result = 31 * result + guid.hashCode()
        result = 31 * result + configType
        result = 31 * result + businessClassify
        result = 31 * result + rollNum
        result = 31 * result + (slotId?.hashCode() ?: 0)
        result = 31 * result + (creativeId?.hashCode() ?: 0)
        result = 31 * result + (userTag?.hashCode() ?: 0)
        result = 31 * result + (gridSortedUserTag?.hashCode() ?: 0)
        result = 31 * result + (experimentUserTag?.hashCode() ?: 0)
        result = 31 * result + (spotlight?.hashCode() ?: 0)
        return result
    }
}
