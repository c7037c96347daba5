/*
 * Reports card item exposures for a RecyclerView. Visible positions are trimmed to those passing
 * isItemExposable, which uses the card's own check or the shared exposeHelper. When scrolling goes
 * idle, updateExposure exposes only positions newly inside the range stored in firstExposedPos and
 * lastExposedPos. A dy of 0, or with the optimisation switch on the first layout after a load,
 * runs refreshExposure, which resets state when the load counts changed and exposes the whole
 * range. recordExpose skips a key already exposed in the same scrolledCount. Callers feed loads
 * through onDataSourceLoaded, page state through onPause and onResume, and call onDestroy to
 * remove the layout listener.
 */
package com.cytavel.library.lego.support.expose

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.core.BaseCard2
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.LegoLayoutAdapter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.util.LegoReporter
import com.cytavel.library.lego.util.findFirstVisiblePosition
import com.cytavel.library.lego.util.findLastVisiblePosition
import com.cytavel.library.lego.util.isEnabled
import com.cytavel.library.lego.util.logWithTag

/**
 * 列表滚动曝光监听
 */
class ExposeScrollListener(private val legoRecyclerView: LegoRecyclerView, private val delegate: CardManager) : RecyclerView.OnScrollListener() {
    /**
     * Null when the adapter is not a LegoLayoutAdapter; offsets then fall back to -1 and every
     * position is skipped.
     */
    private val adapter: LegoLayoutAdapter? = (legoRecyclerView.adapter as? LegoLayoutAdapter)
    /**
     * Holds the last nonzero dy and is never reset, so after any real scroll canExposeNow stays
     * false.
     */
    private var scrollDy = 0 // 滚动dy
    /**
     * Filled only while canExposeNow holds; resetExposeState leaves it alone, so such a key is
     * exposed once for this listener.
     */
    private val exposedKeys: MutableSet<String> = HashSet()
    private var netLoadCount = 0 // 网络数据请求次数
    private var fillLoadCount = 0 // 补位数据请求次数
    /**
     * Set by onPause; while true canExposeNow is false, and onResume resets and re-exposes.
     */
    private var paused = false // 业务暂停

    /**
     * Compared with the live counts in refreshExposure; a difference means new data arrived and
     * triggers a reset.
     */
    private var lastNetLoadCount = 0 // 网络数据请求次数
    private var lastFillLoadCount = 0 // 补位数据请求次数

    // 延迟曝光相关字段
    private var pendingScrollCheck = false // 滚动停止时是否有待检查的曝光
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null // layout监听器
    /**
     * -1 means nothing exposed yet; e.g. updateExposure then finds a range 0..4 with
     * lastExposedPos -1 and exposes 0..4 through the downward branch.
     */
    private var firstExposedPos = -1 // 上次曝光的第一个位置
    private var lastExposedPos = -1 // 上次曝光的最后一个位置
    private var firstPos = -1 // 当前列表可视第一个位置
    private var lastPos = -1 // 当前列表可视最后一个位置
    /**
     * Starts at -1 so that the first dy=0 event brings it to 0, the only value checkPendingExpose
     * acts on.
     */
    private var scrolledCount = -1 //滚动次数
    /**
     * Maps an exposeKey to the scrolledCount of its last exposure, so one round exposes a key
     * once.
     */
    private val exposedPositions = HashMap<String, Int>() //每个item曝光时的scrolledCount
    private var lastCheckedScrollCount = -1 // 上次检查曝光时的scrolledCount

    /**
     * dy为0时计数一次滚动并刷新曝光，开启曝光优化时延迟到layout完成后检查
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // RecyclerView reports dy 0 when the list lays out without moving, e.g. after new data is
        // bound.
        if (dy == 0) {
            scrolledCount += 1
            logWithTag("exposetest", "-onScrolled dy=0")

            // 延迟曝光优化：设置标记，延迟到layout完成后检查
            if (isExposeOptEnabled()) {
                // Consumed by checkPendingExpose, which only runs while the layout listener
                // registered in onDataSourceLoaded is attached.
                pendingScrollCheck = true
            } else {
                // 立即刷新曝光
                refreshExposure()
            }
        } else {
            scrollDy = dy
        }
    }

    /**
     * 判断曝光优化开关是否开启
     */
    private fun isExposeOptEnabled(): Boolean {
        return isEnabled("lego_opt_valid_expose")
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Each idle state starts a new round, so recordExpose may expose the same key
                // again.
                scrolledCount += 1
                updateExposure(recyclerView)
            }
        }
    }


    private fun trackItemExpose(card: BaseCard2) {
        if (card.isFirstPosition()) {
            // 在这里对相关数据进行埋点
            EngineHolder.engine?.trackExpose("platform", card.label, card.cardKey)
        }
    }

    /**
     * 刷新曝光：更新列表窗口坐标，数据请求次数变化时重置曝光状态，再曝光可视范围内的item
     */
    private fun refreshExposure() {
        updateWindowLocation()

        // onDataSourceLoaded copies the counts before incrementing, so after one net load last is
        // 0 and live is 1; this branch syncs them and resets.
        if (lastNetLoadCount != netLoadCount || lastFillLoadCount != fillLoadCount) {
            lastNetLoadCount = netLoadCount
            lastFillLoadCount = fillLoadCount
            resetExposeState()
        }

        // 如果刚补位或者新增数据，直接曝光所有可见的
        exposeVisibleItems(legoRecyclerView)
    }

    /**
     * 刷新窗口位置
     */
    private fun updateWindowLocation() {
        val rvLocation = IntArray(2)
        legoRecyclerView.getLocationInWindow(rvLocation)
        delegate.layoutConfig.exposeHelper.rvLocation = rvLocation
    }

    /**
     * 是否处于初次曝光阶段：尚未滚动、仅首次加载数据且未暂停
     */
    private fun canExposeNow(): Boolean {
        return scrollDy == 0 && isInitialLoad() && !paused
    }

    /**
     * 网络数据和补位数据均最多请求过一次
     */
    private fun isInitialLoad(): Boolean {
        // E.g. net 1 and fill 1 pass; a second net load makes net 2 and ends the initial phase.
        return netLoadCount <= 1 && fillLoadCount <= 1
    }

    /**
     * 页面暂停过时，重置曝光状态并重新曝光可视范围内的item
     */
    fun onResume() {
        logWithTag("exposetest", "-onResume, paused", paused)
        // Without a prior onPause there is nothing to redo.
        if (!paused) {
            return
        }
        resetExposeState()
        exposeVisibleItems(legoRecyclerView)
    }

    /**
     * 刷新列表并且可以曝光界面上的view
     *
     * @param recyclerView
     */
    private fun exposeVisibleItems(recyclerView: RecyclerView) {
        // findFirstVisiblePosition and findLastVisiblePosition give -1 when nothing is shown, and
        // then there is nothing to expose.
        val firstExposable = recyclerView.findFirstVisiblePosition().takeIf { it >= 0 } ?: return
        val lastTotalExposable = recyclerView.findLastVisiblePosition().takeIf { it >= 0 } ?: return

        // E.g. visible 3..8 where only 4..7 pass gives 4..7; if none pass, both searches fall back
        // to their start and the whole 3..8 is used.
        val firstExposablePosAfter = findFirstExposable(firstExposable, lastTotalExposable, recyclerView)
        val lastExposablePosAfter = findLastExposable(lastTotalExposable, firstExposablePosAfter, recyclerView)
        if (lastExposablePosAfter < firstExposablePosAfter) return

        firstExposedPos = firstExposablePosAfter
        lastExposedPos = lastExposablePosAfter
        exposeRange(firstExposablePosAfter, lastExposablePosAfter)
    }

    /**
     * Scans upward and returns the first passing position, or startPos when none passes.
     */
    private fun findFirstExposable(startPos: Int, endPos: Int, recyclerView: RecyclerView): Int {
        for (i in startPos..endPos) {
            val childView = isItemExposable(recyclerView, i)
            if (childView) return i
        }
        return startPos
    }

    /**
     * Scans downward from startPos to endPos; returns startPos when none passes.
     */
    private fun findLastExposable(startPos: Int, endPos: Int, recyclerView: RecyclerView): Int {
        for (i in startPos downTo endPos) {
            val childView = isItemExposable(recyclerView, i)
            if (childView) return i
        }
        return startPos
    }

    private fun findItemView(recyclerView: RecyclerView, pos: Int): View? {
        val view = recyclerView.layoutManager?.findViewByPosition(pos)
        return view
    }

    /**
     * 单个item曝光判断：开启自定义校验时优先使用卡片的校验结果，否则使用曝光检查器判断
     */
    private fun isItemExposable(recyclerView: RecyclerView, position: Int): Boolean {
        // A position without a laid-out view does not count as exposable.
        val childView = findItemView(recyclerView, position)?: return false
        val location = IntArray(2)
        childView.getLocationInWindow(location)

        if (delegate.layoutConfig.exposeHelper.enabled) {
            // A null result means the card check did not run, and the exposeHelper decides
            // instead.
            customExposeCheck(position, childView, location, recyclerView)?.let { return it }
        }

        return delegate.layoutConfig.exposeHelper.isExposed(childView, location, recyclerView)
    }

    /**
     * 自定义卡片曝光校验
     * return true 校验通过
     * return false 校验失败
     * return null 校验未执行
     */
    private fun customExposeCheck(
        position: Int,
        childView: View,
        location: IntArray,
        recyclerView: RecyclerView
    ): Boolean? {
        val card = legoRecyclerView.findAdapterPosition(position) ?: return null
        val findOffsetPosition = adapter?.findOffsetPosition(position) ?: -1
        if (findOffsetPosition < 0) return null
        val rvLocInWindow = delegate.layoutConfig.exposeHelper.rvLocation ?: return null
        // A throwing card check is treated as not run, so the caller falls back to exposeHelper.
        return try {
            card.isValidExpose(
                childView,
                location,
                recyclerView,
                rvLocInWindow,
                delegate.layoutConfig.exposeHelper.topOffset,
                delegate.layoutConfig.exposeHelper.bottomOffset
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 曝光一定范围
     *
     * @param firstExposable
     * @param lastExposable
     */
    private fun exposeRange(firstExposable: Int, lastExposable: Int) {
        for (pos in firstExposable..lastExposable) {
            // A position with no card ends the loop, while a negative offset only skips that one
            // position.
            val card = legoRecyclerView.findAdapterPosition(pos) ?: return
            val findOffsetPosition = adapter?.findOffsetPosition(pos) ?: -1 //需要传卡片内的position，而不是recyclerView的position
            if (findOffsetPosition < 0) continue
            // In the initial phase exposedKeys also blocks a key across resets; otherwise only the
            // per-round check in recordExpose applies.
            if (canExposeNow()) {
                val key = exposeKey(card, findOffsetPosition)
                if (!exposedKeys.contains(key) && recordExpose(card, findOffsetPosition)) {
                    exposedKeys.add(key)
                }
            } else {
                recordExpose(card, findOffsetPosition)
            }
        }
    }

    private fun exposeKey(card: BaseCard2, position: Int): String {
        // E.g. view type 7 at offset 2 gives "7_2"; cards sharing a view type and offset share a
        // key.
        return card.getViewTypeId().toString() + "_" + position
    }

    /**
     * 更新曝光，如果有必要的话
     *
     * @param recyclerView
     */
    private fun updateExposure(recyclerView: RecyclerView) {
        val firstExposable = recyclerView.findFirstVisiblePosition().takeIf { it >= 0 } ?: return
        val lastTotalExposable = recyclerView.findLastVisiblePosition().takeIf { it >= 0 } ?: return

        val firstExposablePosAfter = findFirstExposable(firstExposable, lastTotalExposable, recyclerView)
        val lastExposablePosAfter = findLastExposable(lastTotalExposable, firstExposablePosAfter, recyclerView)
        if (lastExposablePosAfter < firstExposablePosAfter) return
        val firstExposablePosBefore = firstExposedPos
        val lastExposablePosBefore = lastExposedPos

        // An unchanged range means nothing new came into view.
        if (firstExposablePosAfter == firstExposablePosBefore &&
            lastExposablePosAfter == lastExposablePosBefore) return

        // 向上滚动，曝光顶部新出现的item
        if (firstExposablePosAfter < firstExposablePosBefore) {
            // For example, going from 5..9 to 2..6 gives upperEnd = last exposable from min(4, 6)
            // = 4 down to 2. The loop then exposes 2, 3 and 4.
            val upperEnd = findLastExposable(
                minOf(firstExposablePosBefore - 1, recyclerView.findLastVisiblePosition()),
                firstExposablePosAfter,
                recyclerView
            )
            for (pos in firstExposablePosAfter..upperEnd) exposePosition(pos)
        }
        // 向下滚动，曝光底部新出现的item
        if (lastExposablePosAfter > lastExposablePosBefore) {
            // E.g. going from 5..9 to 8..12 starts the search at max(8, 10) = 10 and exposes 10,
            // 11 and 12.
            val lowerStart = findFirstExposable(
                maxOf(recyclerView.findFirstVisiblePosition(), lastExposablePosBefore + 1),
                lastExposablePosAfter,
                recyclerView
            )
            for (pos in lowerStart..lastExposablePosAfter) exposePosition(pos)
        }

        // Stored so the next idle state compares against this range.
        firstExposedPos = firstExposablePosAfter
        lastExposedPos = lastExposablePosAfter
    }

    private fun exposePosition(pos: Int) {
        val card = legoRecyclerView.findAdapterPosition(pos) ?: return
        val findOffsetPosition = adapter?.findOffsetPosition(pos) ?: -1
        if (findOffsetPosition >= 0) {
            recordExpose(card, findOffsetPosition)
        }
    }

    /**
     * 记录曝光
     *
     * @param card
     * @param position
     */
    private fun recordExpose(card: BaseCard2, position: Int): Boolean {
        try {
            // The footer is never exposed but still returns true.
            if ("_footer" != card.cardKey) {
                //同一个scrolledCount内多次重复曝光则不需要触发曝光
                val key = exposeKey(card, position)
                val lastScrolledCount = exposedPositions[key]
                // E.g. a key exposed at round 2 is skipped again in round 2 and exposed once more
                // after the next idle makes it 3.
                if (lastScrolledCount == null || lastScrolledCount != scrolledCount) {
                    exposedPositions[key] = scrolledCount
                    logWithTag("legoexpose", "exposetest, 实际曝光位置", card.cardKey, position, "scrolledCount", scrolledCount)
                    // trackItemExpose only sends the event for cards at their first position.
                    trackItemExpose(card)
                    card.onExpose(position)
                }
            }
        } catch (e: Exception) {
            LegoReporter.logException(e)
            // false keeps exposeRange from storing the key, so the position is tried again later.
            return false
        }
        return true
    }

    fun onPause() {
        paused = true
    }

    fun onDestroy() {
        unregisterLayoutListener()
    }

    fun onDataSourceLoaded(legoDataSource: LegoDataSource) {
        // Copied before the increment so that the next refreshExposure sees the change and resets.
        lastNetLoadCount = netLoadCount
        lastFillLoadCount = fillLoadCount
        // Compared by identity against the shared source constants.
        if (LegoDataSource.NET_DATA_SOURCE === legoDataSource) {
            netLoadCount += 1
        }
        if (LegoDataSource.FILL_DATA_SOURCE === legoDataSource) {
            fillLoadCount += 1
        }

        // 注册layout监听器（用于延迟曝光）
        registerLayoutListener()
    }

    /**
     * 注册layout监听器
     */
    private fun registerLayoutListener() {
        if (!isExposeOptEnabled()) return

        // At most one listener is attached, however many loads arrive.
        if (layoutListener == null) {
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                checkPendingExpose()
            }
            layoutListener = listener
            legoRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
    }

    /**
     * 检查是否有待执行的曝光（在layout完成后调用）
     */
    private fun checkPendingExpose() {
        // 已发生过滚动则不再检查
        if (scrolledCount > 0) {
            // Once an idle state or a second dy=0 event has raised the round past 0, the delayed
            // check no longer applies.
            return
        }

        // The same round is checked only once.
        if (lastCheckedScrollCount == scrolledCount) {
            return
        }

        val firstVisible = legoRecyclerView.findFirstVisiblePosition()
        val lastVisible = legoRecyclerView.findLastVisiblePosition()
        // Needs a pending dy=0 event and a shown range in round 0; otherwise the listener stays
        // attached for the next layout.
        if (pendingScrollCheck && firstVisible >= 0 && lastVisible >= 0 && scrolledCount == 0) {
            pendingScrollCheck = false
            lastCheckedScrollCount = scrolledCount

            updateVisibleRange(firstVisible, lastVisible)

            // 解除监听
            unregisterLayoutListener()
        }
    }

    /**
     * 更新可视范围 → 每次 refresh + 触发新曝光
     */
    private fun updateVisibleRange(firstVisible: Int, lastVisible: Int) {
        firstPos = firstVisible
        lastPos = lastVisible
        refreshExposure()
    }

    /**
     * 解除layout监听
     */
    private fun unregisterLayoutListener() {
        try {
            layoutListener?.let {
                legoRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(it)
                layoutListener = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 重置曝光状态
     */
    private fun resetExposeState() {
        // The round returns to -1 so that the next dy=0 event can again trigger the delayed check.
        firstExposedPos = -1
        lastExposedPos = -1
        scrolledCount = -1
        exposedPositions.clear()
        lastCheckedScrollCount = -1
    }
}
