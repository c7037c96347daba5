/*
 * Supplies default Card behaviour: an opt-in exposure check, refresh routing through
 * adapterNotifier, and a flag that records whether the card is attached. onDataLoaded should run
 * after each data load, because it takes the item-count snapshot that refreshCard relies on.
 * refreshCard then chooses a range update for two-column layouts whose count has not changed, and
 * a full update in every other case. Subclasses supply createLayoutEntity, and they may override
 * getExposeRatio and onAfterDataLoaded.
 */
package com.cytavel.library.lego.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.SupportCallback
import com.cytavel.library.lego.helper.ExposeTracker
import com.cytavel.library.lego.support.expose.ExposeRules

/**
 * BaseCard 封装了基本的逻辑处理方式，一般情况下，实现具体的Card对象可以优先继承于BaseCard
 * from [Card]
 */
abstract class BaseCard : Card {

    /**
     * 负责通知RV的[RecyclerView.Adapter]刷新
     */
    var adapterNotifier: BaseCard2? = null

    // 布局配置对象
    var layoutConfig: LayoutConfig? = null

    // 持有的起始数量
    private var snapshotItemCount = 0

    private var exposeHelper: ExposeTracker? = null

    /**
     * CardViewAdapter reads and writes this flag so that the card's window attach and detach
     * callbacks fire once per transition.
     */
    private var attached = false

    var perfMonitor: SupportCallback? = null
        set(value) {
            field = value
        }

    /**
     * Card对象是否可用
     */
    private var enabled = true

    open fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * 创建卡片对应的布局实体
     */
    abstract fun createLayoutEntity(): LayoutModel

    // region 曝光相关逻辑
    open fun getExposeRatio(): Float? {
        return null
    }

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        // With no ratio, which is the default, this returns null and ExposeRules is never
        // consulted. A subclass opts in by overriding getExposeRatio; for example, 0.5f is passed
        // through as the ratio.
        val ratio = getExposeRatio() ?: return null
        return ExposeRules.checkExposed(
            itemView,
            itemLocInWindow,
            recyclerView,
            rvLocInWindow,
            startOffset,
            endOffset,
            ratio
        )
    }

    override fun onValidExpose(position: Int) {

    }

    fun onDataLoaded() {
        exposeHelper?.setVisible(true)
        // The snapshot is taken after the tracker is made visible and before the subclass hook
        // runs. notifyRangeChanged compares later counts against it.
        snapshotItemCount = getItemCount()
        onAfterDataLoaded()
    }

    protected open fun onAfterDataLoaded() {

    }

    open fun isExposeReady(): Boolean {
        // Returns false when no tracker is present.
        return exposeHelper?.isActive() ?: false
    }
    // endregion

    /**
     * 重新驱动Card对应本身更新
     */
    fun refreshCard() {
        exposeHelper?.reset()
        // 支持局部刷新
        if (layoutConfig?.columnCount == 2) {
            notifyRangeChanged()
        } else {
            notifyDataChanged()
        }
    }

    /**
     * 通过adapterNotifier整体刷新
     */
    private fun notifyDataChanged() {
        adapterNotifier?.notifyDataChanged()
    }

    /**
     * 依据 起始的item记录 进行局部刷新
     */
    private fun notifyRangeChanged() {
        // Falls back to a full refresh when no load has recorded a count (0) or when the count has
        // changed. For example, a snapshot of 6 and a current count of 8 gives notifyDataChanged,
        // while 6 and 6 gives notifyRangeChanged(0, 6).
        if (snapshotItemCount <= 0 || (getItemCount() != snapshotItemCount)
        ) {
            notifyDataChanged()
        } else {
            adapterNotifier?.notifyRangeChanged(0, getItemCount())
        }
    }

    override fun getLayoutExtra(): InterceptorChain? {
        return null
    }

    override fun getPerf(): SupportCallback? {
        return perfMonitor
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    override fun isAttached(): Boolean {
        return attached
    }

    override fun setAttachedState(isAttached: Boolean) {
        attached = isAttached
    }

}
