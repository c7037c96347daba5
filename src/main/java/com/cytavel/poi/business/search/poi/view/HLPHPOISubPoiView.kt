/*
 * Lays out a place's sub-places as a grid of fixed-height tiles, three per row. Tiles are reused
 * across binds: existing ones are rebound, missing ones are created and placed by margins, and
 * surplus ones are removed. A tap passes the tile's sub-place, via generatePoiAddress, to the
 * registered listener.
 */
package com.cytavel.poi.business.search.poi.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.vehicle.ui.utils.dp

class HLPHPOISubPoiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : FrameLayout(
    context,
    attrs,
    style
) {

    companion object {
        //间距
        private const val COLUMN_SPACE = 4
        private const val ROW_SPACE = 4
        private const val ITEM_COUNT_OF_ROW = 3
    }

    private val poiItemViews = arrayListOf<HLPHPOISubPoiItemView>()
    private var itemClickListener: ((HLPHPOIAddress) -> Unit)? = null

    fun bindData(newValue: HLPHPOIAddress?) {
        poiAddress = newValue
        // The work is deferred with post so that the view's width is known when tile widths are
        // computed.
        post {
            newValue?.run {
                subPois?.forEachIndexed { index, hlphSubPOIAddress ->
                    if (index < poiItemViews.size) {
                        poiItemViews[index].bindData(
                            hlphSubPOIAddress.name,
                            hlphSubPOIAddress.choosePercent
                        )
                    } else {
                        val poiItemView = createPoiItemView().apply {
                            // The tag holds the tile's index, which the click handler reads back.
                            tag = index
                            bindData(hlphSubPOIAddress.name, hlphSubPOIAddress.choosePercent)
                        }
                        // The 8 dp removed equals the two 4 dp column gaps, so three tiles fill a
                        // row. At density 3 and a width of 1080 px, each tile is (1080 - 24) / 3 =
                        // 352 px.
                        val itemWidth = (width - 8.dp) / ITEM_COUNT_OF_ROW
                        val itemHeight = 32.dp
                        addView(
                            poiItemView,
                            LayoutParams(itemWidth, itemHeight).apply {
                                // With that width, index 4 sits in column 1, row 1: start margin
                                // 352 + 12 = 364 px and top margin 96 + 12 = 108 px.
                                marginStart = (index % ITEM_COUNT_OF_ROW) * (itemWidth + COLUMN_SPACE.dp)
                                topMargin = (index / ITEM_COUNT_OF_ROW) * (itemHeight + ROW_SPACE.dp)
                            }
                        )
                        poiItemViews.add(poiItemView)
                    }
                }
            }

            //处理多余的View
            for (i in poiItemViews.size - 1 downTo (newValue?.subPois?.size ?: 0)) {
                // Walks from the last tile down to the new sub-place count, so a null list removes
                // every tile.
                val remove = poiItemViews[i]
                poiItemViews.remove(remove)
                removeView(remove)
            }
        }
    }


    /**
     * Set at once by bindData, before the posted layout runs, and read by click handlers at click
     * time.
     */
    private var poiAddress: HLPHPOIAddress? = null

    private fun createPoiItemView(): HLPHPOISubPoiItemView {
        return HLPHPOISubPoiItemView(context)
            .apply {
                setOnClickListener { v ->
                    (v.tag as? Int)?.let { index ->
                        poiAddress?.run {
                            subPois?.also { list ->
                                val subPoi = list.getOrNull(index)
                                if (subPoi != null) {
                                    itemClickListener?.invoke(
                                        subPoi.generatePoiAddress(this@HLPHPOISubPoiView.poiAddress!!,
                                            this@HLPHPOISubPoiView.poiAddress?.subPois,
                                            index)
                                    )
                                }
                            }
                        }
                    }
                }
            }
    }

    fun setOnItemClickListener(block: ((HLPHPOIAddress) -> Unit)?) {
        itemClickListener = block
    }

}
