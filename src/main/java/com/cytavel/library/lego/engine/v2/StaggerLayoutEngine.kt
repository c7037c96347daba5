/*
 * Implements LayoutAdapter by showing BaseCard2 items in a vertical staggered grid on the given
 * RecyclerView. setLayoutConfig must run first, because it builds the layout manager, the
 * LayoutAdapterV2, the divider decoration and the scroll listener. Before that call, the item
 * methods do nothing, getItem returns null and the count is 0. Adding items hands them to the
 * inner adapter and may replace the layout manager when the first grid card asks for a different
 * column count. While the list scrolls, the listener calls StaggeredGridLayoutManager's
 * checkForGaps by reflection. When that reports a gap, it marks the RecyclerView's decoration
 * insets dirty so dividers are measured again.
 */
package com.cytavel.library.lego.engine.v2

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.BaseCard2
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.adapter.LayoutAdapter
import java.lang.reflect.Method

/**
 * 瀑布流布局引擎
 *
 * 使用 StaggeredGridLayoutManager 实现瀑布流效果。
 * 瀑布流布局对带分割线的items边界空隙有修复处理。
 *
 * @param recyclerView 目标 RecyclerView
 */
class StaggerLayoutEngine(val recyclerView: RecyclerView) : LayoutAdapter {

    /** 内部适配器（v2） */
    private var adapter: LayoutAdapterV2? = null

    /** 瀑布流布局管理器 */
    private var layoutManager: StaggeredGridLayoutManager? = null

    /** 布局配置 */
    private var config: LayoutConfig? = null

    // ===== 反射缓存 =====

    /** checkForGaps 方法 - 用于检测并修复瀑布流空隙 */
    private var checkGapsMethod: Method? = null

    /** markItemDecorInsetsDirty 方法 - 标记装饰器 inset 需要重新计算 */
    private var markDecorDirtyMethod: Method? = null

    /**
     * 为 StaggeredGrid 修复棋盘中的空隙
     * 要点：
     * 1. 缓存方法对象，避免滚动时重复反射
     * 2. 安全降级，反射失败不影响主流程
     */
    private fun installScrollListener() {
        // 开关关闭时不安装
        if (!isReflectionEnabled()) {
            return
        }

        // 初始化时一次性获取反射方法（避免每次滚动都查找）
        try {
            // The lookups run once, so scrolling never repeats them. If checkForGaps is not found,
            // both fields stay null. If only markItemDecorInsetsDirty fails, checkGapsMethod stays
            // set and the mark call becomes a no-op through the safe call.
            checkGapsMethod = StaggeredGridLayoutManager::class.java
                .getDeclaredMethod("checkForGaps")
            // Both members are not public, so invoke would throw IllegalAccessException without
            // this.
            checkGapsMethod?.isAccessible = true

            markDecorDirtyMethod = RecyclerView::class.java
                .getDeclaredMethod("markItemDecorInsetsDirty")
            markDecorDirtyMethod?.isAccessible = true
        } catch (t: Throwable) {
        }

        // The listener reads recyclerView.layoutManager on every scroll, so after updateSpanCount
        // swaps managers the gap check follows the new one.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Invoking on a layout manager that is not a StaggeredGridLayoutManager throws,
                // and that is swallowed here like any reflection failure.
                try {
                    // 使用缓存的方法对象（避免每次滚动都通过反射查找）
                    val foundGap = checkGapsMethod?.invoke(recyclerView.layoutManager) as? Boolean
                    // Only an explicit true acts. A null result, from a missing method or a
                    // non-Boolean return, counts the same as false.
                    if (foundGap == true) {
                        markDecorDirtyMethod?.invoke(recyclerView)
                    }
                } catch (t: Throwable) {
                    // 静默处理，不影响主流程
                }
            }
        })
    }

    /**
     * 更新StaggeredGridLayoutManager的SpanCount
     *
     * 取第一个网格布局卡片的列数，与当前配置不同时重新设置布局管理器。
     *
     * @param viewAdapters 适配器列表
     */
    private fun updateSpanCount(viewAdapters: List<BaseCard2>) {
        // Uses the first card whose layoutModel.isGrid() is true and reads its paddingBottom as
        // the column count. With no grid card the count is 0, and the next line returns.
        val spanCount = viewAdapters.firstOrNull { it.layoutModel.isGrid() }?.layoutModel?.paddingBottom ?: 0
        if (spanCount <= 0) return
        // Compares against config.spanCount, not the current manager. With a null config the
        // comparison is false, so the manager is replaced.
        if (spanCount == config?.spanCount) return
        recyclerView.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    }

    /**
     * 检查反射功能是否启用
     */
    private fun isReflectionEnabled(): Boolean {
        // Always true, so installScrollListener never returns early.
        return true
    }

    // ===== LayoutAdapter 接口实现 =====

    override fun getItemCount2(): Int = adapter?.adapters?.size ?: 0

    override fun getItem(position: Int): BaseCard2? = adapter?.getAdapterAt(position)

    override fun bindItem(adapterPosition: BaseCard2?, offset: Int, anchor: Int) {
        if(adapterPosition == null) return

        // Returns before setLayoutConfig has created the inner adapter.
        val currentAdapter = adapter ?: return

        // 1. 计算 item 在列表中的位置
        val finalPosition = currentAdapter.toAbsolutePosition(adapterPosition, offset)
        // 2. 边界检查
        if (finalPosition < 0) return

        // Example: with itemCount 10, position 10 is dropped and position 9 scrolls. A
        // RecyclerView without an adapter also ends the call.
        val itemCount = recyclerView.adapter?.itemCount ?: return
        if (finalPosition >= itemCount) return

        // 3. 执行定位
        recyclerView.smoothScrollToPosition(finalPosition)
    }


    override fun setLayoutConfig(config: LayoutConfig) {
        this.config = config

        // 创建瀑布流布局管理器，最小创建两列
        val spanCount = if (config.spanCount >= 2) config.spanCount else 2
        layoutManager = SafeStaggerGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = layoutManager

        // 创建适配器
        adapter = LayoutAdapterV2(
            data = mutableListOf(),
            config = config
        )
        recyclerView.adapter = adapter

        // 添加分割线装饰器
        recyclerView.addItemDecoration(DividerItemDecoration(adapter!!))

        // 安装滚动监听（用于瀑布流边界修复）
        installScrollListener()
    }

    override fun setItems(items: List<BaseCard2>) {
        adapter?.addAdapters(items)
    }

    override fun addItems(items: List<BaseCard2>) {
        // After the inner adapter gets the list, updateSpanCount may install a new layout manager.
        adapter?.setAdapters(items)
        updateSpanCount(items)
    }

    override fun updateItems(items: List<BaseCard2>) {
        adapter?.removeAdapters(items)
    }
}
