/*
 * Tracks a page index and the last item count, and tells the adapter what changed after loads.
 * refreshComplete resets the index to 1, enables load-more, advances the page and reports the page
 * as added. loadEnd dispatches changes, then advances. Range inserts are used only when a config
 * check on pageKey passes; that check is evaluated once.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.core.BaseCard
import com.cytavel.library.lego.core.LoadMoreCallback
import com.cytavel.library.lego.core.LoadMoreCard
import com.cytavel.library.lego.util.containsConfig

abstract class PagingLayout : LegoLayoutPage(), LoadMoreCard {

    private var lastItemCount = 0

    private var pageIndex = 1

    open var isLoadMoreEnabled = false

    private var loadListener: LoadMoreCallback? = null

    open fun getLoadHandler(): BaseCard? {
        return null
    }

    private val insertOptLazy = lazy {
        containsConfig("lego_ab_insert_opt_string", pageKey)
    }

    private val isInsertOptEnabled: Boolean
        get() = insertOptLazy.value


    private fun dispatchItemChanges(isBind: Boolean) {
        val itemCount = getItemCount()
        if (isInsertOptEnabled) {
            // Example: with lastItemCount 10 and itemCount 15, an insert of 5 items at 10 is
            // notified. A shrink, or a non-bind call with no count change, notifies a full change.
            // A bind call with no change notifies nothing.
            when {
                itemCount < lastItemCount -> {
                    notifyDataChange()
                }
                itemCount != lastItemCount -> {
                    notifyItemRangeInsert(lastItemCount, itemCount - lastItemCount)
                }
                !isBind -> {
                    notifyDataChange()
                }
                else -> {

                }
            }
        } else {
            notifyDataChange()
        }
        lastItemCount = itemCount
    }

    override fun loadEnd() {
        super.loadEnd()
        dispatchItemChanges(false)
        advancePage()
    }

    override fun onCreate() {
        super.onCreate()
        pageIndex = 1
    }

    private fun advancePage() {
        pageIndex++
        loadListener?.onLoadMore()
    }

    /**
     * When a load handler exists, its exposure readiness decides; otherwise, loading more needs
     * isLoadMoreEnabled and the parent's check.
     */
    override fun readyToLoadMore() = getLoadHandler()?.isExposeReady() ?: (isLoadMoreEnabled && super.readyToLoadMore())


    override fun refresh() {
        super.refresh()
        pageIndex = 1
        onRefreshData()
    }

    override fun refreshComplete() {
        super.refreshComplete()
        isLoadMoreEnabled = true
        pageIndex = 1
        advancePage()
        getChangeLister()?.onPageAdded(this)
    }


    override fun revertStatus() {
        super.revertStatus()
        isLoadMoreEnabled = true
    }

    protected open fun onRefreshData() {

    }
}
