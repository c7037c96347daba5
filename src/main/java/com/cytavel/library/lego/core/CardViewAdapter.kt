/*
 * Connects a single Card to RecyclerView's holder callbacks through BinderCard, and wraps holder
 * creation and binding in perf callbacks and error handling. When logging is enabled, exceptions
 * are rethrown. Otherwise they are printed and reported to the card's SupportCallback, and a
 * failed creation yields an ExceptionViewHolder that later bind calls skip. The holder hooks
 * forward to the card, and its attached flag limits the window callbacks to one per transition.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.ExceptionViewHolder
import com.cytavel.library.lego.util.isLogEnabled

/**
 * CardView 中的 ViewAdapter
 */
class CardViewAdapter(
    layoutBinder: Card,
    adapterId: Int,
    viewType: Int,
    layoutEntity: LayoutModel,
    engine: LayoutConfig.LayoutEngine?,
    cardKey: String
) : BinderCard(adapterId, viewType, layoutBinder, layoutEntity, engine, cardKey) {

    /**
     * 创建对应的 ViewHolder 以填充每个item的界面布局 View
     * @param parent 根 Parent
     * @param viewType 类型
     * @return ViewHolder
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val card = layoutBinder
        // onPause runs before creation, and onResume runs only when creation succeeds. A failure
        // reports onErrorMessage instead.
        card.getPerf()?.onPause()
        return try {
            createHolderFor(parent, card, viewType).also {
                card.getPerf()?.onResume()
            }
        } catch (e: Exception) {
            if (isLogEnabled())
                throw e
            e.printStackTrace()
            card.getPerf()?.onErrorMessage(e, "createCardView")
            // A holder around an empty View keeps RecyclerView supplied with a holder after
            // creation fails.
            ExceptionViewHolder(View(parent.context))
        }
    }

    /**
     * 执行绑定当前 position 上的 index 数据到 holder
     * @param holder 承接View
     * @param position item
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is ExceptionViewHolder)
            return
        val card = layoutBinder
        // onRetry runs before binding, and onDestroy runs only after a successful bind.
        card.getPerf()?.onRetry()
        try {
            bindHolder(holder, card, position)
            card.getPerf()?.onDestroy()
        } catch (e: Exception) {
            if (isLogEnabled())
                throw e
            e.printStackTrace()
            card.getPerf()?.onErrorMessage(e, "bindCardView")
        }
    }

    /**
     * ViewHolder 被回收时通知卡片
     */
    override fun onAttachHolder(holder: RecyclerView.ViewHolder) {
        super.onAttachHolder(holder)
        // Forwards to the card's onViewRecycled after the base handling has run.
        layoutBinder.onViewRecycled(holder)
    }


    /**
     * ViewHolder 依附到窗口时，若卡片尚未连接则通知卡片
     */
    override fun onDetachHolder(holder: RecyclerView.ViewHolder) {
        super.onDetachHolder(holder)
        // Only the first holder that arrives while the flag is false notifies the card.
        // onRecycleHolder clears the flag again.
        if (!layoutBinder.isAttached()) {
            layoutBinder.onViewAttachedToWindow(holder)
            layoutBinder.setAttachedState(true)
        }
    }

    /**
     * ViewHolder 从窗口脱离时，若卡片仍处于连接状态则通知卡片
     */
    override fun onRecycleHolder(holder: RecyclerView.ViewHolder) {
        super.onRecycleHolder(holder)
        if (layoutBinder.isAttached()) {
            layoutBinder.onViewDetachedFromWindow(holder)
            layoutBinder.setAttachedState(false)
        }
    }

}
