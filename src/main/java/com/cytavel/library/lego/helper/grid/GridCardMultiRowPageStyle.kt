package com.cytavel.library.lego.helper.grid

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytavel.library.lego.helper.grid.adapter.GridViewPagerAdapter
import com.cytavel.library.lego.helper.grid.adapter.GridViewPagerListener
import com.cytavel.library.lego.helper.grid.adapter.SpaceItemDecoration
import com.cytavel.library.lego.helper.grid.adapter.TopEnterAdapter
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.util.parseColorSafe

/**
 * Style 0 (STYLE_MULTIROW_PAGE): the items in pages of row x column, swiped in the view pager, with
 * the page dots below; the pager takes each page's height.
 */
open class GridCardMultiRowPageStyle(pageKey: String, cardKey: String) : GridCardBase(pageKey, cardKey) {

    private var viewHolder: AbsGridCard.VH? = null

    override val cardType: Int
        get() = GridListEntity.STYLE_MULTIROW_PAGE

    /** Items on one page. */
    protected open fun pageSize(entity: GridListEntity): Int = entity.getPageSize().coerceAtLeast(1)

    override fun reportVisibleItems(position: Int) {
        val pager = viewHolder?.viewPager ?: return
        val page = (pager.adapter as? GridViewPagerAdapter)?.views?.getOrNull(pager.currentItem) ?: return
        val adapter = page.adapter as? TopEnterAdapter ?: return
        adapter.trackReporter?.reportExposureList(adapter.itemList)
    }

    override fun bindCard(context: Context?, vh: AbsGridCard.VH?, entity: GridListEntity?) {
        if (vh == null || context == null || entity == null) return
        viewHolder = vh
        vh.contentScrollStyle?.visibility = View.GONE
        vh.recyclerView?.visibility = View.GONE
        vh.scrollbarIndicator?.visibility = View.GONE
        vh.contentPageStyle?.visibility = View.VISIBLE
        val pager = vh.viewPager ?: return
        pager.visibility = View.VISIBLE
        val size = pageSize(entity)
        val pages = (entity.items ?: mutableListOf<GridItemEntity>()).chunked(size).map { items ->
            createPage(context, entity, items)
        }
        val pagerAdapter = pager.adapter as? GridViewPagerAdapter ?: GridViewPagerAdapter().also {
            pager.adapter = it
            pager.addOnPageChangeListener(GridViewPagerListener(pager, it, vh.content, vh.background))
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) = reportVisibleItems(position)
            })
        }
        pagerAdapter.updateViews(pages)
        pagerAdapter.listener?.applySettledHeight()
        vh.pagerIndicator?.apply {
            visibility = if (pages.size > 1) View.VISIBLE else View.GONE
            val style = entity.extensionStyle
            setColors(
                style?.indicatorSelectedColor?.takeIf { it.isNotBlank() }?.let { parseColorSafe(it, cardKey) },
                style?.indicatorUnselectedColor?.takeIf { it.isNotBlank() }?.let { parseColorSafe(it, cardKey) }
            )
            attachToPager(pager)
        }
    }

    private fun createPage(context: Context, entity: GridListEntity, items: List<GridItemEntity>): RecyclerView {
        val style = entity.extensionStyle
        return RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, (entity.column?.toInt() ?: 4).coerceAtLeast(1))
            addItemDecoration(SpaceItemDecoration(context, style?.lineSpacing, style?.columnSpacing))
            itemAnimator = null
            adapter = TopEnterAdapter(cardKey, context, style, helper).also { it.updateItems(items) }
        }
    }
}
