/*
 * Triggers paging for a ComposeRecyclerView when a LinearLayoutManager list is scrolled to its
 * end. Each scroll maps the last visible row, skipping the footer, to an adapter position and asks
 * the ComposeDelegate for the BaseView there. It calls that view's loadMore when the view can
 * still load, is not already loading, and tapCheck allows it. totalItemCount and isLoading track
 * one pending load until the item count changes, and the footer state is then set from the view's
 * flags.
 */
package com.cytavel.adapter.compose.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseView
import com.cytavel.adapter.compose.ComposeDelegate
import com.cytavel.adapter.compose.ComposeRecyclerView
import com.cytavel.adapter.compose.util.RateLimiter
import com.cytavel.android.component.logger.core.AppLogger

class OnLoadMoreScrollerListener(private val composeRecyclerView: ComposeRecyclerView,
                                 private val delegate: ComposeDelegate) : RecyclerView.OnScrollListener() {
    private var totalItemCount = 0
    /**
     * Set when this listener starts a load, and cleared only when itemCount differs from
     * totalItemCount or on reset.
     */
    private var isLoading = false
    private var tapCheck = RateLimiter(50)

    private fun startLoadMore(baseView: BaseView) {
        // The load also needs tapCheck.isIntervalElapsed() to return true.
        if (baseView.canLoadMore && !baseView.isLoadEnd && !baseView.isLoading && tapCheck.isIntervalElapsed()) {
            // Both the view's flag and this listener's flag are set, so later scrolls cannot start
            // a second load before new items arrive.
            baseView.isLoading = true
            isLoading = true
            AppLogger.log("LoadMore", "view loadMore 触发加载更多")
            baseView.loadMore()
        }
    }

    fun onReset() {
        totalItemCount = 0
        isLoading = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        try {
            val layoutManager = recyclerView.layoutManager

            // Counts the footer row, so the end of the list is reached when the footer is the last
            // visible item.
            var offset = 0
            if (composeRecyclerView.showFooter()) {
                offset = 1
            }
            if (layoutManager is LinearLayoutManager) {
                val linearLayoutManager = layoutManager as LinearLayoutManager


                var lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()

                //显示Footer时最后一个可见项是Footer，改取它前面的一项
                if (lastVisibleItemPosition == linearLayoutManager.itemCount - 1 && composeRecyclerView.showFooter()) {
                    lastVisibleItemPosition -= 1
                }

                val adapterPosition = composeRecyclerView.findAdapterPosition(lastVisibleItemPosition)
                val view = delegate.getViewAt(adapterPosition)

                // New items arrived after a load, so the new count is stored and, if the list
                // still ends on screen, the next page is requested at once.
                if (totalItemCount != layoutManager.itemCount && isLoading) {
                    view?.let {
                        if (it.canLoadMore && !it.isLoadEnd && !it.isLoading) {
                            totalItemCount = layoutManager.itemCount
                            isLoading = false
                            if (layoutManager.itemCount == layoutManager.findLastVisibleItemPosition() + offset) {
                                startLoadMore(it)
                            }
                        }
                    }
                    return
                }

                val visibleItemCount = layoutManager.itemCount
                val firstVisibleItem = layoutManager.findLastVisibleItemPosition()
                // For example, with a footer and 21 items, a last visible position of 20 gives 21
                // <= 21, so loading starts.
                if (!isLoading && visibleItemCount <= firstVisibleItem + offset) {
                    view?.let {
                        startLoadMore(it)
                    }

                }
                view?.apply {
                    when {
                        !this.canLoadMore -> {
                            composeRecyclerView.noLoading()
                        }
                        this.isLoadEnd -> {
                            composeRecyclerView.loadEnd()
                        }
                        else -> {
                            composeRecyclerView.onLoading()
                        }
                    }

                }
            }
        } catch (e: Exception) {
        }


    }

    public fun resetData() {
        onReset()
        // Reruns the end check with zero deltas, so a load can start without the user scrolling.
        onScrolled(composeRecyclerView, 0, 0)
    }
}
