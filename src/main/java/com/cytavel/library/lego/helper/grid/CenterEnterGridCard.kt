package com.cytavel.library.lego.helper.grid

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.grid.adapter.SpaceItemDecoration
import com.cytavel.library.lego.helper.grid.adapter.TopEnterAdapter
import com.cytavel.library.lego.helper.grid.model.GridListEntity

/**
 * Style 1 (STYLE_MULTIROW_SCROLL): row rows of items scrolled sideways, with the scrollbar below
 * showing where the list stands.
 */
class CenterEnterGridCard(pageKey: String, cardKey: String) : GridCardBase(pageKey, cardKey) {

    private var viewHolder: AbsGridCard.VH? = null

    override val cardType: Int
        get() = GridListEntity.STYLE_MULTIROW_SCROLL

    override fun reportVisibleItems(position: Int) {
        val rv = viewHolder?.recyclerView ?: return
        val manager = rv.layoutManager as? GridLayoutManager ?: return
        val adapter = rv.adapter as? TopEnterAdapter ?: return
        val first = manager.findFirstCompletelyVisibleItemPosition()
        val last = manager.findLastCompletelyVisibleItemPosition()
        if (first < 0 || last < first || last >= adapter.itemList.size) return
        adapter.trackReporter?.reportExposureList(adapter.itemList.subList(first, last + 1))
    }

    override fun bindCard(context: Context?, vh: AbsGridCard.VH?, entity: GridListEntity?) {
        if (vh == null || context == null || entity == null) return
        viewHolder = vh
        vh.contentPageStyle?.visibility = View.GONE
        vh.viewPager?.visibility = View.GONE
        vh.pagerIndicator?.visibility = View.GONE
        vh.contentScrollStyle?.visibility = View.VISIBLE
        val rv = vh.recyclerView ?: return
        rv.visibility = View.VISIBLE
        val rows = (entity.row?.toInt() ?: 1).coerceAtLeast(1)
        rv.layoutManager = GridLayoutManager(context, rows, RecyclerView.HORIZONTAL, false)
        if (rv.itemDecorationCount == 0) {
            rv.addItemDecoration(SpaceItemDecoration(context, entity.extensionStyle?.lineSpacing, entity.extensionStyle?.columnSpacing))
        }
        rv.itemAnimator = null
        rv.adapter = TopEnterAdapter(cardKey, context, entity.extensionStyle, helper).also { it.updateItems(entity.items) }
        vh.scrollbarIndicator?.apply {
            visibility = View.VISIBLE
            attachToRecyclerView(rv)
        }
    }
}
