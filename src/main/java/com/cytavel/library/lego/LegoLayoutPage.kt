/*
 * An abstract page card that builds an ordered list of adapters and decides how data changes reach
 * the RecyclerView. The list holds an optional header PatchHelper, then the page's own
 * CardViewAdapter, then one adapter per sub-binder. createAdapters gives them sequential ids and
 * positions and labels each with the page key; the adapters getter builds the list lazily. refresh
 * and onCreate reset the show flag and the count baselines. show then sends a range change when a
 * two-column page's item count is unchanged since refresh, and otherwise notifies every adapter
 * except an enabled header.
 */
package com.cytavel.library.lego

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.BaseCard
import com.cytavel.library.lego.core.BaseCard2
import com.cytavel.library.lego.core.Card
import com.cytavel.library.lego.core.CardViewAdapter
import com.cytavel.library.lego.core.InterceptorChain
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.LoadMoreCard
import com.cytavel.library.lego.core.SimpleCard
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.SupportCallback
import com.cytavel.library.lego.helper.PatchHelper
import com.cytavel.library.lego.support.expose.ExposeRules
import com.cytavel.library.lego.util.logWithTag

abstract class LegoLayoutPage : BaseLayoutItem(), Card {

    /**
     * Ordered header first, then viewAdapter, then sub-binder adapters, and replaced as a whole by
     * createAdapters.
     */
    open var cardAdapters: List<BaseCard2> = ArrayList()

    /**
     * The page's own CardViewAdapter, and the target of every range or item notification and of
     * smoothScrollToPosition.
     */
    open var viewAdapter: BaseCard2? = null

    /**
     * Non-null only if a header binder existed when createAdapters ran, and fed item counts that
     * leave out patch rows.
     */
    private var headerAdapter: PatchHelper? = null

    /**
     * Header and sub-binders are wrapped into adapters only by createAdapters, so they must be set
     * before it runs.
     */
    protected var headerBinder: SimpleCard? = null
    protected var subBinders: MutableList<BaseCard>? = null

    /**
     * 上一个被更新时候的数据大小
     */
    private var lastItemCount = 0

    /**
     * 标识是否已调用show
     */
    private var showInvoked = false

    open val validExposeRate: Float? = null

    //lifecycle
    override fun onCreate() {
        super.onCreate()

        // Baseline used by isCountChangeNotShow and by showV1's empty check.
        lastItemCount = getItemCount()
        headerAdapter?.setHasItems(getItemCountExcludePatchItems())
        showInvoked = false
    }

    override fun onDetachPage() {
        super.onDetachPage()

        // -1 never equals a real count, so after reattach the next showV1 notifies even for an
        // empty list.
        lastItemCount = -1
    }

    //data loading
    override fun refresh() {
        super.refresh()

        showInvoked = false
        headerBinder?.onDataLoaded()
        // Baseline for refreshPoorNotifyShow: if show sees the same count, only a range change is
        // sent.
        lastCountWhenRefresh = getItemCount()
        subBinders?.forEach { it.onDataLoaded() }
    }

    /**
     * 获取数据过滤条件，默认无
     */
    override fun getLayoutExtra(): InterceptorChain? = null

    override fun afterDataRefresh() {
        super.afterDataRefresh()

        //当数量改变的时候自动触发一次渲染流程
        if (isCountChangeNotShow(getItemCount())
                && (LayoutConfig.LayoutEngine.STAGGER_RV == layoutConfig?.layoutEngine
                        || layoutConfig?.hasColumns() == true)) {
            show()
        }
    }

    override fun show() {
        super.show()

        // Blocks the automatic show in afterDataRefresh until refresh or onCreate clears it.
        showInvoked = true

        if (layoutConfig?.columnCount == 2) {
            refreshPoorNotifyShow()
        } else {
            showV1()
        }
    }

    override fun onValidExpose(position: Int) {
    }

    override fun isValidExpose(itemView: View, itemLocInWindow: IntArray, recyclerView: View, rvLocInWindow: IntArray, startOffset: Int, endOffset: Int): Boolean? {
        // With a null rate this returns null instead of a decision.
        val rate = validExposeRate ?: return null

        return ExposeRules.checkExposed(itemView, itemLocInWindow, recyclerView, rvLocInWindow, startOffset, endOffset, rate)
    }

    //data
    override fun createAdapters(layoutConfig: LayoutConfig?) {
        val item = layout().apply {
            applyDefaults(this, layoutConfig)
        }

        layoutTypeValue = item.type

        val entityHolder = ArrayList<BaseCard2>()
        // Ids follow list order, so a header plus two sub-binders gives header 0, viewAdapter 1,
        // subs 2 and 3.
        var adapterId = 0

        //添加header
        headerBinder?.let { header ->
            header.layoutConfig = layoutConfig
            header.perfMonitor = performance

            val layoutEntity = header.createLayoutEntity()
            // The helper becomes the header's notifier, so header changes go through the patch
            // adapter.
            val helper = PatchHelper(header, id, adapterId++, false, layoutConfig?.layoutEngine, layoutEntity, key)
                    .also { header.adapterNotifier = it }
            this.headerAdapter = helper

            entityHolder.add(helper)
        }

        viewAdapter = CardViewAdapter(this, id, adapterId++, item, layoutConfig?.layoutEngine, key)
                .also { entityHolder.add(it) }

        val list: MutableList<BaseCard2> = mutableListOf()
        subBinders?.forEach {
            val layoutEntity = it.createLayoutEntity()
            val adapter = CardViewAdapter(it, id, adapterId++, layoutEntity, layoutConfig?.layoutEngine, key)
            it.adapterNotifier = adapter
            it.layoutConfig = layoutConfig
            it.perfMonitor = performance

            list.add(adapter)
        }

        if (list.isNotEmpty()) {
            entityHolder.addAll(list)
        }

        val commonPageKey = pageKey
        // Only the first holder is marked, which is the header when present and otherwise
        // viewAdapter.
        entityHolder.firstOrNull()?.expose = true
        entityHolder.forEachIndexed { position, holder ->
            holder.position = position
            //主动设置默认的精准曝光key为页面key
            holder.label = commonPageKey
        }

        cardAdapters = entityHolder
    }

    override val adapters: List<BaseCard2>
        get() {
            if (cardAdapters.isEmpty()) {
                // Rebuilt only while the list is empty; a built list is returned as is.
                createAdapters()
            }
            return cardAdapters
        }

    /**
     * item数量，但是不包括Patch
     */
    protected fun getItemCountExcludePatchItems(): Int {
        var temp = 0
        // Patch helpers are skipped, e.g. header 1, view 10 and sub 3 give 13.
        cardAdapters.forEach { if (it !is PatchHelper) temp += it.getItemCount3() }
        return temp
    }

    override fun getMultiViewType(position: Int): Int {
        return super<Card>.getMultiViewType(position)
    }

    /**
     * 未调用show且数量发生变化时返回true（仅在列数为0或2时）
     */
    private fun isCountChangeNotShow(cur: Int): Boolean {
        if (showInvoked) return false

        val count = layoutConfig?.columnCount
        return when (count) {
            0 -> cur != lastItemCount
            // The count is already 2 here, so only the item-count comparison decides.
            2 -> 2 == count && cur != lastItemCount
            else -> false
        }
    }

    @Deprecated("请使用#show方法")
    fun notifyDataChange() {
        logWithTag("legotest", id, key, "[notifyDataChange]")
        notifyV1()
    }

    //跳过已启用的header，其余adapter全部刷新
    private fun notifyV1() {
        // return@forEach skips just that enabled header; every other adapter, disabled headers
        // included, gets notifyDataChanged.
        cardAdapters.forEach {
            if (it is PatchHelper) {
                val binder = it.layoutBinder as? SimpleCard
                if (binder?.isEnabled() == true) {
                    return@forEach
                }
            }

            it.notifyDataChanged()
        }
    }

    /**
     * 仅在item数量没变的时候，调用局部更新
     */
    private var lastCountWhenRefresh = 0

    private fun refreshPoorNotifyShow() {
        // A missing context or finishing Activity stops all notification.
        if (context == null || (context as? Activity)?.isFinishing == true) return

        //分页页面直接走V1展示
        if (this is LoadMoreCard) {
            showV1()
            return
        }

        //尚未记录刷新前数量时直接展示
        if (lastCountWhenRefresh <= 0) {
            showV1()
            return
        }

        val count = getItemCount()
        var showV1 = true
        // Example: refresh recorded 20 and show sees 20, so notifyRangeChanged(0, 20); with 22 it
        // falls to showV1.
        if (count == lastCountWhenRefresh) {
            logWithTag("legotest", id, key, "refreshPoorNotifyShow 0-", count, viewAdapter?.adapterId)
            try {
                // A null viewAdapter returns from the whole method, so showV1 is not reached
                // either.
                val adapter = viewAdapter ?: return
                adapter.notifyRangeChanged(0, count)
                // Reached only if the range change did not throw; a thrown exception leaves showV1
                // true as the fallback.
                showV1 = false
            } catch (ex: Exception) {
                //ignore
            }
        }

        if (showV1) showV1()
    }

    /**
     * V1版本的show
     */
    private fun showV1() {
        if (context == null || (context as? Activity)?.isFinishing == true) return

        val count = getItemCount()
        // The header gets the count before the empty check, so it is updated even when nothing
        // else is.
        headerAdapter?.onItemsChanged(getItemCountExcludePatchItems())
        // Zero items now and at the last update means no change to report.
        if (count == 0 && lastItemCount == 0) {
            return
        }

        this.lastItemCount = count
        // Goes through notifyDataChange, which logs and then runs notifyV1.
        this.notifyDataChange()
    }

    protected open fun notifyChange() {
        val count = getItemCount()
        // An empty page sends no range change at all.
        if (count <= 0) return
        logWithTag("legolego", key, "-notify current only-")
        viewAdapter?.notifyRangeChanged(0, count)
    }

    override fun notifyChange(position: Int) {
        super.notifyChange(position)
        viewAdapter?.notifyItemChanged(position)
    }

    /**
     * 插入item时调用该方法
     *
     * @param positionStart 开始插入的位置
     * @param itemCount 插入数量
     */
    protected open fun notifyItemRangeInsert(positionStart: Int, itemCount: Int) {
        logWithTag("legotest", id, key, "[notifyItemRangeInsert]", positionStart, itemCount)
        // Non-positive counts or negative starts are dropped without any notify.
        if (itemCount <= 0) return
        if (positionStart < 0) return

        viewAdapter?.notifyRangeInserted(positionStart, itemCount)
    }

    /**
     * Unlike the insert path, the range is passed on without checks.
     */
    protected open fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        logWithTag("legotest", id, key, "[notifyItemRangeChanged]", positionStart, itemCount)
        viewAdapter?.notifyRangeChanged(positionStart, itemCount)
    }

    /**
     * 需要局部刷新时优先调用notifyChange，失败或不需要时执行show
     */
    protected open fun safeNotifyChange(notifyCurrent: Boolean) {
        // If the partial update throws, or it is not asked for, the full show path runs instead.
        if (notifyCurrent) {
            try {
                notifyChange()
                return
            } catch (ex: Exception) {
                //ignore
            }
        }
        show()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    // 绑定到父布局
    open fun onBindLayoutView(layoutView: View) {}

    // 从父布局取消绑定
    open fun onUnBindLayoutView(layoutView: View) {}

    fun addSubBinder(sdk: BaseCard?) {
        if (sdk == null) return
        // The list is created on first use; null or empty input leaves it untouched.
        if (subBinders == null) {
            subBinders = mutableListOf()
        }
        subBinders?.add(sdk)
    }

    fun addSubBinders(binders: List<BaseCard>?) {
        if (binders?.isNotEmpty() != true) return
        if (subBinders == null) {
            subBinders = mutableListOf()
        }
        subBinders?.addAll(binders)
    }

    override fun setAttachedState(isAttached: Boolean) {
        isAttachState = isAttached
    }

    /**
     * 是否贴在界面上
     */
    override fun isAttached(): Boolean = isAttachState

    override fun getPerf(): SupportCallback? = performance

    fun setHeader(headerBinder: SimpleCard) {
        this.headerBinder = headerBinder
    }

    fun updateHeader() {
        this.headerAdapter?.reloadItems()
    }

    fun smoothScrollToPosition(position: Int, pxOffset: Int = 0) {
        // Only a LegoRecyclerView parent can scroll; positions count within viewAdapter.
        val rv = parent as? LegoRecyclerView ?: return
        rv.smoothScrollToPosition(viewAdapter ?: return, position, pxOffset)
    }

    fun smoothScrollToPositionBaseBinder(position: Int, pxOffset: Int = 0, layoutBinder: SimpleCard) {
        val rv = parent as? LegoRecyclerView ?: return
        // Positions count within the given binder's adapter, and nothing happens before
        // createAdapters has given it one.
        rv.smoothScrollToPosition(layoutBinder.adapterNotifier ?: return, position, pxOffset)
    }
}
