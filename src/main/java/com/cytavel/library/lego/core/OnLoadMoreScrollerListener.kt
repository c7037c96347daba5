/*
 * Starts paging for LoadMoreCard modules from two sources: downward scrolls and global layout
 * passes of the LegoRecyclerView. On a scroll, it picks a LoadMoreCard at or near the last visible
 * position and clears a finished load once that card reports readyToLoadMore. It then starts a new
 * load when the end of the list is close enough. On layout, it starts a load when the last item is
 * already visible, so a short list can fill without any scrolling. The loading flag blocks
 * overlapping loads, and detachLayoutListener removes the listener that init registers.
 */
package com.cytavel.library.lego.core

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.util.logWithTag
import com.cytavel.library.lego.util.isEnabled

class OnLoadMoreScrollerListener(
    private val legoRecyclerView: LegoRecyclerView,
    private val delegate: CardManager
) :
    RecyclerView.OnScrollListener(),
    ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set in startLoadMore. It is cleared only in tryLoadMore, once the card reports
     * readyToLoadMore.
     */
    private var loading = false
    private var lastItemCount = 0
    @JvmField
    var preLoadNum = 0
    @JvmField
    var loadMoreEnabled = true

    init {
        legoRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Returns 0 for a null or unsupported layout manager. A staggered grid uses only the first
     * span's position, and LinearLayoutManager can return -1 when nothing is visible.
     */
    private fun getLastVisibleItem(layoutManager: RecyclerView.LayoutManager?): Int {
        var lastVisibleItemPosition = 0
        when (layoutManager) {
            is LinearLayoutManager -> {
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                val positions = layoutManager.findLastVisibleItemPositions(null)
                if (positions.isNotEmpty())
                    lastVisibleItemPosition = positions[0]
            }
        }
        return lastVisibleItemPosition
    }

    private fun checkLoadMore(
        layoutManager: RecyclerView.LayoutManager,
        offsetNum: Int,
        loadMoreCard: LoadMoreCard
    ) {
        if (loading) {
            return
        }
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItem = getLastVisibleItem(layoutManager)
        logWithTag(
            "LegoLego",
            "legoloadmore, preLoadNum:",
            preLoadCount,
            " isFooterShow:",
            legoRecyclerView.isFooterShow(),
            "totalItemCount",
            totalItemCount,
            "lastVisibleItem",
            lastVisibleItem
        )
        // Example: 20 items, preLoadCount 3, footer shown (offsetNum 1). This fires once
        // lastVisibleItem + 1 >= 16, i.e. from position 15 on. Both readiness checks must pass.
        if (totalItemCount - 1 - preLoadCount <= lastVisibleItem + offsetNum && (loadMoreCard.readyToLoadMore() && loadMoreCard.canLoadMore())) {
            startLoadMore(loadMoreCard)
        }
    }

    private fun startLoadMore(loadMoreCard: LoadMoreCard) {
        if (loading) {
            return
        }
        // The flag is set before calling the card, so any re-entrant trigger returns early.
        loading = true
        logWithTag("LegoLego", delegate.pageTag, "legoloadmore, start>>>")
        loadMoreEnabled = false
        loadMoreCard.startLoading()
    }

    private fun tryLoadMore(
        loadMoreCard: LoadMoreCard?,
        layoutManager: RecyclerView.LayoutManager,
        offsetNum: Int
    ) {
        if (loadMoreCard == null)
            return
        // While a load is running, nothing happens until the card reports readyToLoadMore. The
        // flag is then cleared, and checkLoadMore runs at once so the next page can start during
        // the same scroll.
        if (loading) {
            if (!loadMoreCard.readyToLoadMore()) {
                return
            }
            lastItemCount = layoutManager.itemCount
            loading = false
        }
        checkLoadMore(layoutManager, offsetNum, loadMoreCard)
    }

    /**
     * For example, preLoadNum 3 takes effect only while ENABLE_PRE_NUM_LOAD_MORE is on; otherwise
     * the value is 0.
     */
    private val preLoadCount: Int
        get() = if (isEnabled("ENABLE_PRE_NUM_LOAD_MORE"))
            preLoadNum
        else
            0

    private fun checkAndLoadOnLayout() {
        if (!loadMoreEnabled) {
            return
        }
        if (!legoRecyclerView.isShown) {
            return
        }
        // Picks the module index to inspect. For example, 5 modules with the footer shown gives
        // index 3, and without the footer it gives index 4.
        val footOffset = if (legoRecyclerView.isFooterShow()) 2 else 1
        val moduleCount = delegate.getModuleCount()
        val index = moduleCount - footOffset
        if (index < 0) {
            return
        }
        val card = delegate.getModuleAt(index)
        if (card == null) {
            return
        }
        if (card is LoadMoreCard) {
            if (card.canLoadMore()) {
                val itemCount = legoRecyclerView.layoutManager?.itemCount ?: return
                if (itemCount < 0)
                    return
                // True when the last item is already on screen. For example, with 6 items and
                // position 5 visible, a load starts.
                if (getLastVisibleItem(legoRecyclerView.layoutManager) >= itemCount - 1) {
                    startLoadMore(card)
                    return
                }
            }
            // Reached when the card cannot load or the end is not visible. Later layout passes
            // then skip until setLoadMoreEnabled(true) is called.
            loadMoreEnabled = false
        }
    }

    fun detachLayoutListener() {
        try {
            // ViewTreeObserver throws when it is no longer alive, and any exception from the
            // removal is ignored.
            legoRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        } catch (e: Exception) {
        }
    }

    fun setPreLoadNum(preLoadNum: Int) {
        this.preLoadNum = preLoadNum
    }

    fun setLoadMoreEnabled(loadMoreEnabled: Boolean) {
        this.loadMoreEnabled = loadMoreEnabled
    }

    override fun onGlobalLayout() {
        checkAndLoadOnLayout()
    }


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Upward scrolls are ignored, while dy 0 still runs the check.
        if (dy < 0)
            return
        try {
            val layoutManager = recyclerView.layoutManager
            val offsetNum = if (legoRecyclerView.isFooterShow()) 1 else 0
            val cardManager = this.delegate
            val lastVisibleItem = getLastVisibleItem(layoutManager)
            var loadMoreCard: LoadMoreCard?
            if (layoutManager != null) {
                if (lastVisibleItem == layoutManager.itemCount - 1) {
                    if (legoRecyclerView.isFooterShow()) {
                        // With the footer shown, the last position is the footer, so the module
                        // one position before it is looked up.
                        val itemId = lastVisibleItem - 1
                        if (itemId < 0)
                            return
                        loadMoreCard = cardManager.findModuleById(itemId) as? LoadMoreCard
                        if (loadMoreCard == null) {
                            // 末尾条目不是加载更多卡片时，取第一个仍可加载的卡片
                            cardManager.forEachModule {
                                // Once a card has been found, the remaining modules are skipped,
                                // because this return only leaves the current element.
                                if (loadMoreCard != null) {
                                    return@forEachModule
                                }
                                val card = it.value
                                if (card is LoadMoreCard && card.canLoadMore()) {
                                    loadMoreCard = card
                                }
                            }
                        }
                    } else {
                        loadMoreCard = cardManager.findModuleById(lastVisibleItem) as? LoadMoreCard
                        // Without a footer, the last module is used as a fallback only while it
                        // can still load.
                        if (loadMoreCard == null && cardManager.getLastModule() is LoadMoreCard) {
                            loadMoreCard = cardManager.getLastModule() as LoadMoreCard
                            if (loadMoreCard?.canLoadMore() == false)
                                loadMoreCard = null
                        }
                    }
                } else {
                    // When the list has not reached its end, only a card at the last visible
                    // position can trigger a load.
                    loadMoreCard = cardManager.findModuleById(lastVisibleItem) as? LoadMoreCard
                }
                tryLoadMore(loadMoreCard, layoutManager, offsetNum)
            }

        } catch (e: Exception) {
        }
    }

    companion object
}
