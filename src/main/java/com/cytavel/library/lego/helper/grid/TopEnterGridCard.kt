/*
 * Binds a card as one horizontal row. It hides the page-style container and shows the scroll-style
 * one, then installs a one-span horizontal GridLayoutManager, a spacing decoration, a new
 * TopEnterAdapter built with the base's reporter, and a scroll listener. Exposure reporting uses
 * the range of fully visible positions. The listener reports that range each time scrolling
 * settles, and reportVisibleItems reports it on demand. The holder from the last bind is kept so
 * both paths can reach the recycler view, so reportVisibleItems does nothing until bindCard has
 * run.
 */
package com.cytavel.library.lego.helper.grid

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.grid.adapter.SpaceItemDecoration
import com.cytavel.library.lego.helper.grid.adapter.TopEnterAdapter
import com.cytavel.library.lego.helper.grid.model.GridListEntity

class TopEnterGridCard(pageKey: String, cardKey: String) : GridCardBase(pageKey, cardKey) {

    /**
     * Holder from the most recent bindCard; null before the first bind.
     */
    var viewHolder: AbsGridCard.VH? = null

    private var scrollListener: RecyclerView.OnScrollListener? = null

    override val cardType: Int
        get() = 2

    override fun reportVisibleItems(position: Int) {
        // Stays -1 when there is no holder or GridLayoutManager, or when no item is fully visible;
        // the check below then returns early.
        val startPosition: Int = (viewHolder?.recyclerView?.layoutManager as? GridLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: -1
        val endPosition: Int = (viewHolder?.recyclerView?.layoutManager as? GridLayoutManager)?.findLastCompletelyVisibleItemPosition() ?: -1
        if (startPosition == -1 || endPosition == -1) return
        val adapter: TopEnterAdapter? = viewHolder?.recyclerView?.adapter as? TopEnterAdapter
        // Keeps subList in range: for example, start 2 and end 5 need itemList to hold at least 6
        // items.
        if (adapter == null || startPosition > endPosition || endPosition >= adapter.itemList.size) return
        // subList's end is exclusive, so the +1 keeps the last visible item: positions 2..5 give
        // four items.
        val exposureList = adapter.itemList.subList(startPosition, endPosition + 1)
        // clearExposed runs before this report, which the scroll listener's report does not do.
        adapter.trackReporter?.clearExposed()
        adapter.trackReporter?.reportExposureList(exposureList)
    }

    @SuppressLint("WrongConstant")
    override fun bindCard(context: Context?, vh: AbsGridCard.VH?, entity: GridListEntity?) {
        if (vh == null) return
        if (context == null) return
        // Detaches the listener from the previously bound recycler view before the holder is
        // replaced, so a rebound card does not keep an old listener reporting.
        scrollListener?.let { viewHolder?.recyclerView?.removeOnScrollListener(it) }
        viewHolder = vh
        vh.contentPageStyle?.visibility = View.GONE
        vh.contentScrollStyle?.visibility = View.VISIBLE
        // A span count of 1 with horizontal orientation lays the items out in a single scrolling
        // row.
        vh.recyclerView?.layoutManager = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)

        // Adds spacing only while the recycler view has no decoration, so rebinding does not stack
        // offsets; spacing from a later entity is not applied then.
        if (vh.recyclerView?.itemDecorationCount == 0) {
            vh.recyclerView?.addItemDecoration(SpaceItemDecoration(context, entity?.extensionStyle?.lineSpacing, entity?.extensionStyle?.columnSpacing))
        }
        vh.recyclerView?.itemAnimator = null
        // A fresh adapter on each bind; the base's lazily built reporter is passed in.
        vh.recyclerView?.adapter = TopEnterAdapter(cardKey, context, entity?.extensionStyle, helper)
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reports only once scrolling has come to rest, not on every intermediate state
                // change.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    val startPosition = (viewHolder?.recyclerView?.layoutManager as GridLayoutManager).findFirstCompletelyVisibleItemPosition()
                    val endPosition = (viewHolder?.recyclerView?.layoutManager as GridLayoutManager).findLastCompletelyVisibleItemPosition()
                    if (startPosition == -1 || endPosition == -1) return
                    val adapter = recyclerView.adapter as? TopEnterAdapter
                    if (adapter == null || startPosition > endPosition || endPosition >= adapter.itemList.size) return
                    val exposureList = adapter.itemList.subList(startPosition, endPosition + 1)
                    adapter.trackReporter?.reportExposureList(exposureList)
                }
            }
        }
        scrollListener = listener
        vh.recyclerView?.addOnScrollListener(listener)
        (vh.recyclerView?.adapter as TopEnterAdapter).updateItems(entity?.items)
        vh.scrollbarIndicator?.visibility = View.INVISIBLE
    }
}
