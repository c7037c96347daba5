/*
 * Drives a LegoRecyclerView through vlayout. setLayoutConfig attaches a lazily built
 * SafeVirtualLayoutManager and a LayoutAdapterV1 over it, and card lists are turned into
 * CardAdapterDelegateV1 sub-adapters before they reach that adapter. A scroll listener gated by
 * two flag keys either calls the private checkForGaps of a visible staggered helper through
 * reflection while scrolling, or requests a layout once scrolling stops. bindItem turns a card
 * into a flat position by summing the item counts of earlier cards.
 */
package com.cytavel.library.lego.engine.v1

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper
import com.cytavel.adapter.compose.widget.SafeVirtualLayoutManager
import com.cytavel.library.lego.core.BaseCard2
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.adapter.LayoutAdapter
import com.cytavel.library.lego.util.isEnabled
import com.cytavel.library.lego.util.isTrue
import java.lang.reflect.Method

/**
 * 使用vlayout的排列引擎
 *
 */
internal class LayoutEngine(rv: LegoRecyclerView) : LayoutAdapter {

    var recyclerView: LegoRecyclerView = rv
        private set
    /**
     * Built on first access; the adapter lazy below reads it, so the manager and adapter always
     * share one instance.
     */
    private val layoutManagerLazy = lazy {
        SafeVirtualLayoutManager(recyclerView.context).apply {
            this.setInitialPrefetchItemCount(4)
        }
    }
    private val layoutAdapterLazy = lazy {
        LayoutAdapterV1(layoutManager)
    }

    private val layoutManager
        get() = layoutManagerLazy.value

    private val layoutAdapter
        get() = layoutAdapterLazy.value

    /**
     * Uses none of config's fields; it forces both lazies by attaching the manager and adapter,
     * then registers a scroll listener.
     */
    override fun setLayoutConfig(config: LayoutConfig) {
        recyclerView.apply {
            this.layoutManager = this@LayoutEngine.layoutManager
            this.adapter = layoutAdapter
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Runs only once scrolling has stopped and the v2 key is on.
                    if (isOptStaggerV2Enabled()) {
                        requestLayoutOnStagger(recyclerView)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Checked on every scroll event, so the gap check runs as often as onScrolled
                // fires.
                if (isOptStaggerEnabled()) {
                    optimizeStaggerGaps(recyclerView)
                }
            }
        })
    }

    private fun isOptStaggerEnabled(): Boolean {
        return isTrue("lego_opt_stagger")
    }

    private fun isOptStaggerV2Enabled(): Boolean {
        return isEnabled("lego_opt_stagger_v2")
    }

    /**
     * 当滚动时尝试优化布局
     */
    private fun optimizeStaggerGaps(recyclerView: RecyclerView) {
        // Only the card at the last visible position is considered. Its gap check runs only if it
        // is a stagger card whose delegate still holds a StaggeredGridLayoutHelper; a non-linear
        // manager, no card, or a cleared reference skips it.
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            val card = this.recyclerView.findAdapterPosition(lastPosition)
            if (LayoutType.STAGGER == card?.layoutModel?.type) {
                val staggeredGridHelper = (card.delegate as? CardAdapterDelegateV1)
                    ?.helperReference?.get() as? StaggeredGridLayoutHelper
                if (staggeredGridHelper != null) {
                    invokeCheckForGaps(staggeredGridHelper)
                }
            }
        }
    }

    /**
     * 滚动停止时尝试请求重新布局
     *
     * @deprecated 没发现有实际效果
     */
    @Deprecated("没发现有实际效果")
    private fun requestLayoutOnStagger(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            val card = this.recyclerView.findAdapterPosition(lastPosition)
            if (LayoutType.STAGGER == (card?.layoutModel?.type)) {
                recyclerView.requestLayout()
            }
        }
    }

    /**
     * Looks up the private checkForGaps method by name and makes it accessible on every call.
     * getDeclaredMethod throws NoSuchMethodException if the class lacks it, and invoke wraps
     * errors thrown inside the method in InvocationTargetException.
     */
    private fun invokeCheckForGaps(staggeredGridHelper: StaggeredGridLayoutHelper) {
        val checkForGaps: Method =
            StaggeredGridLayoutHelper::class.java.getDeclaredMethod("checkForGaps").apply {
                this.isAccessible = true
            }
        checkForGaps.invoke(staggeredGridHelper)
    }

    /**
     * Total item count across all sub-adapters, as reported by the DelegateAdapter.
     */
    override fun getItemCount2(): Int = layoutAdapter.itemCount

    override fun setItems(viewAdapters: List<BaseCard2>) {
        // Each list change is followed by a full notifyDataSetChanged rather than ranged
        // notifications.
        layoutAdapter.addAdapters(toCardDelegates(viewAdapters))
        layoutAdapter.notifyDataSetChanged()
    }

    override fun addItems(viewAdapters: List<BaseCard2>) {
        layoutAdapter.setAdapters(toCardDelegates(viewAdapters))
        layoutAdapter.notifyDataSetChanged()
    }

    override fun updateItems(viewAdapters: List<BaseCard2>) {
        // An empty list returns before any adapter change or refresh.
        if (viewAdapters.isNullOrEmpty()) return
        layoutAdapter.removeAdapters(toCardDelegates(viewAdapters))
        layoutAdapter.notifyDataSetChanged()
    }

    /**
     * Null when no sub-adapter covers the position or it is not a CardAdapterDelegateV1.
     */
    override fun getItem(position: Int): BaseCard2? {
        return layoutAdapter.findAdapterByPosition(position)
            ?.second?.let { it as? CardAdapterDelegateV1 }
            ?.viewAdapter
    }

    /**
     * Computes the flat position of target's first item. targetIndex starts at -1, adds each
     * earlier card's item count, then adds 1 on the card whose cardId and adapterId both match;
     * with earlier cards of 3 and 2 items, the result is -1 + 3 + 2 + 1 = 5. Sub-adapters that are
     * not CardAdapterDelegateV1 add nothing.
     */
    override fun bindItem(target: BaseCard2?, position: Int, offset: Int) {
        if (target == null) return
        var targetIndex = -1
        val size = layoutAdapter.adaptersCount
        if (size > 0) {
            for (i in 0 until size) {
                val viewAdapter = layoutAdapter.findAdapterByIndex(i)
                    ?.let { it as? CardAdapterDelegateV1 }
                    ?.viewAdapter

                if (viewAdapter != null) {
                    if (viewAdapter.cardId == target.cardId && viewAdapter.adapterId == target.adapterId) {
                        targetIndex += 1
                        break
                    }
                    targetIndex += viewAdapter.getItemCount3()
                }
            }
        }
        // If no card matches, the sum ends at the summed counts minus 1. This clamp keeps the
        // index below itemCount, and -1 (no adapters) skips scrolling.
        if (targetIndex >= layoutAdapter.itemCount) {
            targetIndex -= 1
        }
        if (targetIndex >= 0) {
            layoutManager.scrollToPositionWithOffset(targetIndex, offset)
        }
    }

    /**
     * Cards whose delegate is not a CardAdapterDelegateV1 are dropped without notice, so the
     * adapter can receive fewer delegates than there are cards.
     */
    private fun toCardDelegates(viewAdapters: List<BaseCard2>): List<CardAdapterDelegateV1> {
        return viewAdapters.mapNotNull {
            it.delegate as? CardAdapterDelegateV1
        }
    }

}
