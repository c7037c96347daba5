/*
 * Holds a grid's layout settings (paging style, rows, columns, alignment), its items and its
 * corner marks, and works out paging figures from them. updateData fills null settings with
 * defaults and builds a default extension style if there is none. It then attaches corner-mark
 * display data to items, matching each mark's gridGuid to an item guid. A matched mark is flagged
 * for display only if it has a mark or dynamic icon and ClickedCornerMarkStore does not report it
 * clicked, until cornerMarksMaxShowedCount marks have been flagged.
 */
package com.cytavel.library.lego.helper.grid.model

import android.content.Context
import com.cytavel.library.lego.helper.grid.helper.ClickedCornerMarkStore
import com.cytavel.library.lego.protocol.LegoDataSource
import java.io.Serializable
import kotlin.math.ceil

/**
 * Each setting has a default here but may still be null later; updateData restores these same
 * defaults.
 */
data class GridListEntity (
    var style: Int? = STYLE_MULTIROW_PAGE,
    var row: Float? = 1.0f,
    var column: Float? = 4.0f,
    var alignMode: Int? = ALIGN_MODE_EMPTY,
    var extensionStyle: GridExtensionStyleEntity? = null,
    var items: MutableList<GridItemEntity>? = null,
    var cornerMarks: MutableList<GridCornerMarkEntity>? = null,
    var cornerMarksMaxShowedCount: Int? = 3
) : Serializable {

    companion object{
        // 多行分页
        const val STYLE_MULTIROW_PAGE = 0
        // 多行滚动
        const val STYLE_MULTIROW_SCROLL = 1
        // 单行滚动
        const val STYLE_SINGLE_ROW_SCROLL = 2
        // 一页展示
        const val STYLE_ONE_PAGE = 3

        const val ALIGN_MODE_EMPTY = 0
        const val ALIGN_MODE_CENTER = 1
    }
    var _dataSource: LegoDataSource? = null

    /**
     * True when the last page is partial, e.g. 10 items at 2x4 gives 10 % 8 = 2. Null items count
     * as zero, so there is no tail.
     */
    fun hasTail() = (items?.size ?: 0) % getPageSize() > 0

    fun isMultiPage() = getPageCount() > 0

    /**
     * Zero full pages, or exactly one with no remainder: at 2x4, 5 or 8 items count as single, 9
     * does not.
     */
    fun isSinglePage() = getPageCount() == 0 || (getPageCount() == 1 && !hasTail())

    /**
     * Row and column are each truncated before multiplying, so row 1.5 by column 4.0 gives 4.
     */
    fun getPageSize() = (row?.toInt() ?: 1) * (column?.toInt() ?: 4)

    // Integer division first, so only full pages are counted
    fun getPageCount() = ceil((items?.size ?: 0) / getPageSize() * 1.0).toInt()

    /**
     * Multiplies before truncating, so row 1.5 by column 4 gives 6, not getPageSize's 4; a null
     * factor gives 0.
     */
    fun maxItem1Page() = ((row ?: 0f) * (column ?: 0f)).toInt()

    fun updateData(context: Context) {
        // These copies run before the defaults below, so a null column reaches the extension style
        // as 0. An extension style created further down gets neither copy.
        extensionStyle?.column = column ?: 0f
        extensionStyle?.style = style ?: 0
        if (style == null) style = STYLE_MULTIROW_PAGE
        if (row == null) row = 1.0f
        if (column == null) column = 4.0f
        if (alignMode == null) alignMode = ALIGN_MODE_EMPTY
        if (cornerMarksMaxShowedCount == null) cornerMarksMaxShowedCount = 3
        // The default style uses a 12 margin on every side, no padding, 40x40 images, font size 12
        // and empty indicator colors.
        if (extensionStyle == null){
            var extensionStyle =GridExtensionStyleEntity()
            extensionStyle.grayMode = false
            extensionStyle.indicatorSpacing = 4f
            extensionStyle.indicatorSelectedColor = ""
            extensionStyle.indicatorUnselectedColor = ""
            extensionStyle.background = null
            extensionStyle.margin = GridRect(left= 12, top= 12, right= 12, bottom = 12)
            extensionStyle.padding = GridRect(left= 0, top= 0, right= 0, bottom = 0)
            extensionStyle.lineSpacing = 0f
            extensionStyle.columnSpacing = 0f
            extensionStyle.contentSpacing = 8f
            extensionStyle.imageWidth = 40f
            extensionStyle.imageHeight = 40f
            extensionStyle.fontColor = "#242729"
            extensionStyle.fontSize = 12f
            extensionStyle.fontStyle = "normal"
            this.extensionStyle = extensionStyle
        }
        // This runs after the defaults, so canAddCornerMark sees a non-null limit.
        updateCornerMark(context)
    }

    private fun updateCornerMark(context: Context) {
        if(cornerMarks == null || items == null) return
        // Number of corner marks shown so far
        var addCount = 0
        // Marks are taken in list order, so earlier marks claim the display slots first. An item
        // matched by several marks keeps the last one's display entity.
        cornerMarks?.indices?.forEach { index ->
            val newData = cornerMarks?.get(index)
            items!!.forEach {
                if (it.guid == newData?.gridGuid) {
                    it.cornerMarkDisplayEntity = GridCornerMarkDisplayEntity()
                    it.cornerMarkDisplayEntity?.gridGuid = newData!!.gridGuid
                    it.cornerMarkDisplayEntity?.gridName = newData.gridName
                    it.cornerMarkDisplayEntity?.cornerMarkUrl = newData.cornerMarkUrl
                    it.cornerMarkDisplayEntity?.cornerName = newData.cornerName
                    it.cornerMarkDisplayEntity?.guid = newData!!.guid
                    it.cornerMarkDisplayEntity?.resourceType = newData.resourceType
                    it.cornerMarkDisplayEntity?.cornerMarkIndex = index
                    it.cornerMarkDisplayEntity?.cornerMarkUpdated = true
                    it.cornerMarkDisplayEntity?.creativeId = newData.creativeId
                    it.cornerMarkDisplayEntity?.slotId = newData.slotId
                    // addCount counts only flagged marks. With a limit of 3, every eligible mark
                    // after the third gets badgeStatus 0.
                    if (canAddCornerMark(addCount, context, newData)) {
                        addCount++
                        it.cornerMarkDisplayEntity?.badgeStatus = 2
                    } else {
                        it.cornerMarkDisplayEntity?.badgeStatus = 0
                    }
                }
            }
        }
    }

    private fun canAddCornerMark(
        addCount: Int,
        context: Context,
        item: GridCornerMarkEntity?
    ): Boolean {
        // A null mark skips the icon check and is judged only by click history and the count.
        if (item != null) {
            if (!item.withCornerMarkOrDynamicIcon()) {
                return false
            }
        }
        if (ClickedCornerMarkStore.hasClickedMark(context, item?.guid)) {
            return false
        }
        // Falls back to 3 when the limit is null, matching updateData's default.
        return (addCount < (cornerMarksMaxShowedCount
            ?: 3))
    }

}
