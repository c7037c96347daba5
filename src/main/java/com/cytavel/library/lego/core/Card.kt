package com.cytavel.library.lego.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.support.SupportCallback

/**
 * 卡片：向 RecyclerView 提供条目、ViewHolder 及曝光判断
 */
interface Card {

    /**
     * 返回内部真正需要展示的Module的数量
     */
    fun getItemCount(): Int

    /**
     * 创建卡片的 ViewHolder
     */
    fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder

    /**
     * May be null; callers use safe calls.
     */
    fun getPerf(): SupportCallback?

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int)

    /**
     * 与关联的RV连接
     */
    fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder)

    /**
     * 回收View
     */
    fun onViewRecycled(holder: RecyclerView.ViewHolder)
    /**
     * 与关联的RV脱离
     * @param holder
     */
    fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder)

    /**
     * 是否支持曝光，可由此可判定曝光的一个范围
     * @param itemView 当前的View
     * @param itemLocInWindow 当前View在窗口中的位置
     * @param recyclerView 依附的RecyclerView
     * @param rvLocInWindow 依附的RecyclerView在窗口中的位置
     * @param startOffset 期望的起始偏移
     * @param endOffset 期望的结束偏移
     * @return 是否可支持曝光
     */
    fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean?

    fun onValidExpose(position: Int)


    /**
     * 获取Card Line 的扩展内容
     */
    fun getLayoutExtra(): InterceptorChain?

    /**
     * 获取multi-type的类型，默认为0
     */
    fun getMultiViewType(position: Int): Int {
        // A single view type 0 unless overridden.
        return 0
    }

    /**
     * 设置此Card 是否已经与 RecyclerView绑定
     */
    fun setAttachedState(isAttached: Boolean)
    /**
     * Paired with setAttachedState so attach and detach callbacks fire once per state change.
     */
    fun isAttached(): Boolean

    companion object
}
