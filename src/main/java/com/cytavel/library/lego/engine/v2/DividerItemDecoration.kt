/*
 * Sets item offsets for the cards that LayoutAdapterV2 flattens into one list. Each child's
 * adapter position is resolved to its card and its offset inside that card. Full-span items of
 * linear cards then get a bottom gap, and items of grid cards get column-aware side spacing plus a
 * bottom gap. All sizes come from the card's layoutModel (paddingLeft, paddingRight, lineSpacing).
 * No offsets are added when the adapter is null, the position is unknown, or the card cannot be
 * found.
 */
package com.cytavel.library.lego.engine.v2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.BaseCard2

/**
 * 根据卡片的布局配置为条目设置列间距和底部间距
 */
class DividerItemDecoration(private var layoutAdapter: LayoutAdapterV2?) : RecyclerView.ItemDecoration() {

    /**
     * Returns -1 for any layout manager that is neither a grid nor a staggered grid, and the
     * caller treats that as "no spacing".
     */
    private fun resolveSpanCount(view: RecyclerView): Int {
        val layoutManager = view.layoutManager
        return when (layoutManager) {
            is GridLayoutManager -> {
                layoutManager.spanCount
            }
            is StaggeredGridLayoutManager -> {
                layoutManager.spanCount
            }
            else -> -1
        }
    }

    private fun setSpacingOffsets(card: BaseCard2, view: View, recyclerView: RecyclerView, outRect: Rect) {
        if (!card.layoutModel.isGrid()) {
            return
        }
        val spanCount = resolveSpanCount(recyclerView)
        if (spanCount < 0) {
            return
        }
        // Only children carrying staggered-grid layout params have a span index, so children
        // without them get no side or bottom offsets here.
        val layoutParams = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        val spanIndex = layoutParams?.spanIndex ?: return
        if (spanCount == 1) {
            outRect.left = card.layoutModel.paddingLeft
            outRect.right = card.layoutModel.paddingRight
        } else {
            // Integer division drops the odd pixel: a lineSpacing of 15 gives 7 on each inner
            // side. With 3 spans and a lineSpacing of 20, span 0 gets paddingLeft and 10, span 1
            // gets 10 and 10, and span 2 gets 10 and paddingRight.
            val halfSpacing = card.layoutModel.lineSpacing / 2
            if (spanIndex == 0) {
                outRect.left = card.layoutModel.paddingLeft
                outRect.right = halfSpacing
            } else if ((spanIndex + 1) % spanCount == 0) {
                outRect.right = card.layoutModel.paddingRight
                outRect.left = halfSpacing
            } else {
                outRect.left = halfSpacing
                outRect.right = halfSpacing
            }
        }
        outRect.bottom = card.layoutModel.lineSpacing
    }

    private fun setFullSpanBottomOffset(card: BaseCard2, view: View, viewModel : Pair<Int, BaseCard2>, outRect: Rect) {
        val fullSpan = (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)
                ?.isFullSpan == true
        // Bottom offset applies only to full-span items of linear cards, and never to the
        // card's last item.
        if (!fullSpan || !card.layoutModel.isLinear() || viewModel.first >= card.getItemCount3() - 1) {
            // With a card of 4 items, offsets 0 to 2 get the gap and offset 3 does not.
            return
        }
        outRect.bottom = card.layoutModel.lineSpacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        // Negative values such as RecyclerView.NO_POSITION, which appear while a child is being
        // removed, are skipped.
        if (pos < 0) {
            return
        }
        // locateAdapter returns null past the last card, so a stale or out-of-range position adds
        // no offset.
        val viewModel = layoutAdapter?.locateAdapter(pos) ?: return
        // Runs before the grid spacing, so for a card that matched both checks the grid code would
        // set the final bottom value.
        setFullSpanBottomOffset(viewModel.second, view, viewModel, outRect)
        setSpacingOffsets(viewModel.second, view, parent, outRect)
    }
}
