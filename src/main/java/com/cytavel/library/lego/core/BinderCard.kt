/*
 * Turns one Card into a run of RecyclerView items whose global view types are baseViewType plus a
 * card-local type. getItemViewType goes through getViewType. The resulting number returns to
 * createHolderFor as a global type and is turned back into a local type by subtraction, while
 * bindHolder looks up the local type again from the adapter position. A bad adapterId or view type
 * throws only when logging is enabled. Otherwise the adapterId is kept as given, and a bad view
 * type becomes the placeholder 99 after any exception is reported.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.util.LegoReporter
import com.cytavel.library.lego.util.isLogEnabled
import com.cytavel.library.lego.util.logDebug

/**
 * 将一个 [Card] 适配为 [BaseCard2]：
 *  - 将全局 viewType 转换为卡片内的局部 viewType；
 *  - 创建 / 绑定时先交给 [Card.layoutExtra] 处理，未处理时再交给 [Card]；
 *  - 局部 viewType 为 99 时只创建占位 View，不做绑定。
 */
abstract class BinderCard(
    cardId: Int,
    adapterId: Int,
    val layoutBinder: Card,
    layoutModel: LayoutModel,
    engine: LayoutConfig.LayoutEngine?,
    cardKey: String
) : BaseCard2(cardId, adapterId, layoutModel, engine, cardKey) {

    init {
        // adapterId takes a single decimal digit of the encoded view type; outside logging builds
        // a value beyond 0..9 is accepted without error.
        if (adapterId < 0 || adapterId > 9) {
            if (isLogEnabled()) {
                throw RuntimeException("adapterId必须是 [0-9]")
            }
        }
    }

    private fun dispatchExpose(item: View, localPosition: Int, globalPosition: Int) {
        delegate.onChildAttached(item, localPosition, globalPosition)
    }

    /**
     * 交给 delegate 处理 item：lineSpacing > 0 时传其值，否则传 -2。
     */
    private fun exposeHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        val lineSpacing = layoutModel.lineSpacing
        val localExpose: Int = if (lineSpacing <= 0) -2 else lineSpacing
        dispatchExpose(itemView, localExpose, position)
    }

    /**
     * Takes a global view type, not an adapter position: with baseViewType 123000, an input of
     * 123005 gives local type 5.
     */
    protected fun toLocalPosition(position: Int): Int {
        return position - baseViewType
    }

    protected fun createHolderFor(
        parent: ViewGroup,
        binder: Card,
        position: Int
    ): RecyclerView.ViewHolder {
        // The subtraction only yields a local type if position carries the global view type
        // produced by getItemViewType.
        val localPosition = toLocalPosition(position)
        // The extra always comes from layoutBinder, while the fallback below uses the binder
        // argument; a non-null holder from the extra wins even for type 99.
        var holder = layoutBinder.getLayoutExtra()?.createViewHolder(parent, localPosition)
        if (holder == null) {
            holder = if (99 == localPosition) {
                // Type 99 gets an empty View, so an item whose Card type was invalid or failed
                // still has a holder.
                SimpleViewHolder(View(parent.context))
            } else {
                binder.onCreateViewHolder(localPosition)
            }
        }
        return holder
    }

    // 曝光判定代理到 binder
    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        visibleHeight: Int,
        visibleWidth: Int
    ): Boolean? {
        return layoutBinder.isValidExpose(
            itemView,
            itemLocInWindow,
            recyclerView,
            rvLocInWindow,
            visibleHeight,
            visibleWidth
        )
    }

    /**
     * 优先交给 layoutExtra 绑定；否则局部 viewType 为 99 时不绑定，其余交给 [binder]。
     */
    protected fun bindHolder(holder: RecyclerView.ViewHolder, binder: Card, position: Int) {
        val finalItem = layoutBinder.getLayoutExtra()
        // When the extra binds the holder, exposure is still dispatched, but the local type lookup
        // and the Card's own binding are skipped.
        if (finalItem != null && finalItem.onBindHolder(holder, position)) {
            exposeHolder(holder, position)
            return
        }

        // Unlike createHolderFor, this takes an adapter position and recomputes the local type, so
        // the extra's getViewType is asked again here.
        val localPosition = getViewType(position)
        // 99 为占位 viewType，不做绑定
        if (99 == localPosition) {
            return
        }
        // Exposure is dispatched before the Card binds; placeholder items that returned above
        // never reach it.
        exposeHolder(holder, position)

        // The Card receives the adapter position unchanged, together with the local type.
        binder.onBindViewHolder(holder, position, localPosition)
    }

    override fun getItemCount3(): Int {
        return layoutBinder.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        // For example, baseViewType 123000 and local type 5 give 123005, which decodeCardId and
        // decodeAdapterId split back into 12 and 3.
        return baseViewType + getViewType(position)
    }

    /**
     * 返回卡片内的局部 viewType：优先取 layoutExtra 的结果，
     * 否则取 [Card.getMultiViewType]，不在 [0-90] 内或抛异常时为 99。
     */
    protected fun getViewType(position: Int): Int {
        val layoutExtraView: Int? = layoutBinder.getLayoutExtra()?.getViewType(position)
        // The extra's value is returned unchecked, so it skips the 0..90 range test below.
        if (layoutExtraView != null) {
            return layoutExtraView
        }
        // Starts as the placeholder, so an out-of-range value and a thrown exception both end as
        // 99.
        var result = 99
        try {
            val multiViewType = layoutBinder.getMultiViewType(position)
            if (multiViewType in 0..90) {
                result = multiViewType
            }
        } catch (e: Exception) {
            // With logging enabled the exception propagates; otherwise it is reported and 99 is
            // returned.
            if (isLogEnabled()) {
                throw e
            }
            LegoReporter.reportError("getViewType", "", e)
        }
        // Here result is either a value already inside 0..90 or 99, so in logging builds only an
        // out-of-range Card type reaches the throw.
        if (isLogEnabled()) {
            if (result !in 0..90) {
                logDebug("viewType必须在[0-[", 90, "]之间")
                throw RuntimeException("viewType必须在[0-[90]之间")
            }
        }
        return result
    }

    override fun onExpose(index: Int) {
        // The exposure index goes straight to the Card's onValidExpose.
        layoutBinder.onValidExpose(index)
    }
}
