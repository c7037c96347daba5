/*
 * Flattens an ordered list of cards into one RecyclerView adapter. Each card owns getItemCount3()
 * consecutive positions, and locateAdapter maps an absolute position to a pair of (offset within
 * card, card) by a linear scan. View types carry the card's ids, which are decoded again when
 * holders are created. Cards whose delegate is a LayoutItemBinder get a weak reference back to
 * this adapter when attached and lose it when cleared or removed. Their card-relative notify calls
 * come back here and are shifted to absolute positions with findAdapterOffset.
 */
package com.cytavel.library.lego.engine.v2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.BaseCard2
import com.cytavel.library.lego.core.LegoLayoutAdapter
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.util.LegoReporter
import com.cytavel.library.lego.util.isLogEnabled
import com.cytavel.library.lego.util.logWithTag
import java.lang.ref.WeakReference

class LayoutAdapterV2(data: MutableList<BaseCard2>, private val config: LayoutConfig) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), LegoLayoutAdapter {

    /**
     * The constructor list is used as is, not copied, so any change made through the caller's
     * reference also changes the positions this adapter reports.
     */
    val adapters = data

    // 卡片第一个条目的绝对位置，未找到时为 0
    private fun findAdapterOffset(viewAdapter: BaseCard2): Int {
        // Cards are matched by adapterId and cardId rather than by object identity. With item
        // counts 3, 5 and 2, the third card starts at 3 + 5 = 8.
        var sum = 0
        adapters.forEach {
            if (it.adapterId == viewAdapter.adapterId && it.cardId == viewAdapter.cardId) {
                return sum
            }
            sum += it.getItemCount3()
        }
        return 0
    }

    private fun findAdapterByViewType(viewType: Int): BaseCard2? {
        // A null result makes onCreateViewHolder fall back to an empty placeholder view.
        return adapters.firstOrNull {
            // The view type carries adapterId and cardId, which BaseCard2 decodes to find
            // the owning card.
            val adapterId = BaseCard2.decodeAdapterId(viewType)
            val cardId = BaseCard2.decodeCardId(viewType)
            adapterId == it.adapterId && cardId == it.cardId
        }
    }

    fun getAdapterAt(position: Int): BaseCard2? {
        // Returns null for any position at or beyond the total item count.
        return locateAdapter(position)?.second
    }

    fun addAdapters(viewAdapters: List<BaseCard2>) {
        // Appends to the current cards without clearing them, then refreshes the whole list.
        logWithTag("legotest", viewAdapters.firstOrNull()?.cardKey, "engine2, addAdapters, [notifyDataSetChanged]")
        attachAdapters(viewAdapters)
    }

    // 根据绝对位置找到对应卡片及其内部的偏移位置
    fun locateAdapter(absolutePosition: Int): Pair<Int, BaseCard2>? {
        // With item counts 3, 5 and 2, position 4 passes the first card (count 3), then nextCount
        // 8 > 4 selects the second card with offset 4 - 3 = 1. Position 10 or more returns null,
        // and a card with zero items is never chosen.
        var count = 0
        var offsetPosition = 0
        var viewAdapter: BaseCard2? = null
        for (adapter in adapters) {
            val nextCount = count + adapter.getItemCount3()
            if (nextCount > absolutePosition) {
                viewAdapter = adapter
                offsetPosition = absolutePosition - count
                break
            }
            count = nextCount
        }
        return viewAdapter?.let {
            Pair(offsetPosition, it)
        }
    }

    fun notifyAdapterChanged(viewAdapter: BaseCard2) {
        logWithTag("legotest", viewAdapter.cardKey, viewAdapter.position, "[notifyDataSetChanged]")
        // Refreshes the whole list whichever card asked.
        notifyDataSetChanged()
    }

    fun notifyAdapterItemChanged(viewAdapter: BaseCard2, position: Int) {
        logWithTag("legotest", viewAdapter.cardKey, viewAdapter.position, "[notifyItemChanged]", "position", position)
        // When logging is enabled, a failure is rethrown so it shows up; otherwise it is reported
        // and the whole list is refreshed instead. The other notify methods follow the same
        // pattern.
        try {
            notifyItemChanged(findAdapterOffset(viewAdapter) + position)
        } catch (e: Exception) {
            if (isLogEnabled()) {
                throw e
            } else {
                LegoReporter.reportError("protectNotify", "", e)
                notifyDataSetChanged()
            }
        }
    }

    fun notifyAdapterItemRangeInserted(viewAdapter: BaseCard2, positionStart: Int, itemCount: Int) {
        logWithTag("legotest", viewAdapter.cardKey, viewAdapter.position, "[notifyItemRangeInserted]",
                "positionStart", positionStart, "itemCount", itemCount)
        try {
            notifyItemRangeInserted((findAdapterOffset(viewAdapter) + positionStart), itemCount)
        } catch (e: Exception) {
            if (isLogEnabled()) {
                throw e
            } else {
                LegoReporter.reportError("protectNotify", "", e)
                notifyDataSetChanged()
            }
        }
    }

    fun setAdapters(viewAdapters: List<BaseCard2>) {
        // Clears first so that the binders of the old cards drop their reference before the new
        // cards are attached.
        clearAdapters()
        logWithTag("legotest", "engine2, setAdapters, [notifyDataSetChanged]")
        attachAdapters(viewAdapters)
    }

    fun clearAdapters() {
        // Once the reference is cleared, that binder's notify calls do nothing.
        this.adapters.forEach { (it.delegate as? LayoutItemBinder)?.setAdapterRef(null) }
        this.adapters.clear()
    }

    fun notifyAdapterItemInserted(viewAdapter: BaseCard2, position: Int) {
        logWithTag("legotest", viewAdapter.cardKey, viewAdapter.position, "[notifyItemInserted] position", position)
        try {
            notifyItemInserted(findAdapterOffset(viewAdapter) + position)
        } catch (e: Exception) {
            if (isLogEnabled()) {
                throw e
            } else {
                LegoReporter.reportError("protectNotify", "", e)
                notifyDataSetChanged()
            }
        }
    }

    fun notifyAdapterItemRangeChanged(viewAdapter: BaseCard2, positionStart: Int, itemCount: Int) {
        logWithTag("legotest", viewAdapter.cardKey, viewAdapter.position, "[notifyItemRangeChanged]",
                "positionStart", positionStart, "itemCount", itemCount)
        try {
            notifyItemRangeChanged(findAdapterOffset(viewAdapter) + positionStart, itemCount)
        } catch (e: Exception) {
            if (isLogEnabled()) {
                throw e
            } else {
                LegoReporter.reportError("protectNotify", "", e)
                notifyDataSetChanged()
            }
        }
    }

    fun notifyAdapterItemRemoved(viewAdapter: BaseCard2, position: Int) {
        logWithTag("legotest", viewAdapter.cardKey, viewAdapter.position, "[notifyItemRemoved]", "position", position)
        try {
            notifyItemRemoved(findAdapterOffset(viewAdapter) + position)
        } catch (e: Exception) {
            if (isLogEnabled()) {
                throw e
            } else {
                LegoReporter.reportError("protectNotify", "", e)
                notifyDataSetChanged()
            }
        }
    }

    fun removeAdapters(viewAdapters: List<BaseCard2>?) {
        // A null list does nothing; each removal is followed by a full refresh.
        viewAdapters?.forEach { viewAdapter ->
            logWithTag("legotest", viewAdapter.cardKey, viewAdapter.position, "[removeAdapters] count", viewAdapter.getItemCount3())
            removeAdapter(viewAdapter)
            notifyDataSetChanged()
        }
    }

    fun toAbsolutePosition(viewAdapter: BaseCard2, position: Int): Int {
        // A card that is not in the list counts as starting at 0, so it returns the position
        // unchanged.
        return findAdapterOffset(viewAdapter) + position
    }

    override fun findOffsetPosition(absolutePosition: Int): Int {
        // Returns -1 when no card covers the position.
        return locateAdapter(absolutePosition)?.first ?: -1
    }

    /**
     * Recomputed on every call by summing all cards, so the cost grows with the number of cards.
     */
    override fun getItemCount() = adapters.sumBy { it.getItemCount3() }

    override fun getItemViewType(position: Int): Int {
        // Positions that no card covers yield Int.MAX_VALUE instead of being passed to a card.
        val viewModel = locateAdapter(position) ?: return Int.MAX_VALUE
        return viewModel.second.getItemViewType(viewModel.first)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards against positions outside the current total before the lookup.
        if (position < 0 || position >= itemCount) {
            return
        }
        val viewModel = locateAdapter(position) ?: return
        viewModel.second.onBindViewHolder(holder, viewModel.first)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // If no card's ids match the view type, an empty View is wrapped so that creation never
        // returns null.
        return findAdapterByViewType(viewType)?.onCreateViewHolder(parent, viewType)
                ?: SimpleViewHolder(View(parent.context))
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The card is found from the holder's layout position; if no card covers it, nothing is
        // forwarded. The two callbacks below work the same way.
        getAdapterAt(holder.layoutPosition)?.onDetachHolder(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        getAdapterAt(holder.layoutPosition)?.onRecycleHolder(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        getAdapterAt(holder.layoutPosition)?.onAttachHolder(holder)
    }

    private fun removeAdapter(viewAdapter: BaseCard2?) {
        if (viewAdapter == null) {
            return
        }
        (viewAdapter.delegate as? LayoutItemBinder)?.setAdapterRef(null)
        // Removal uses the list's equality check.
        adapters.remove(viewAdapter)
    }

    private fun attachAdapters(viewAdapters: List<BaseCard2>) {
        // The reference is weak so that a binder does not keep this adapter alive. References are
        // set before the cards are added and the list is refreshed.
        viewAdapters.forEach { viewAdapter ->
            (viewAdapter.delegate as? LayoutItemBinder)?.setAdapterRef(WeakReference(this))
        }
        this.adapters.addAll(viewAdapters)
        notifyDataSetChanged()
    }

}
