/*
 * Defines an abstract card that supplies a run of RecyclerView items and owns a block of view-type
 * numbers derived from its cardId and adapterId. The constructor computes the base view type once
 * and picks the adapter delegate from the layout engine. Subclasses report the item count and
 * per-index view types and create and bind holders, while the notify methods pass changes on to
 * that delegate. The companion encodes and decodes the view-type number, so a shared view type can
 * be traced back to its card and adapter.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.adapter.AdapterListener
import com.cytavel.library.lego.engine.v1.CardAdapterDelegateV1
import com.cytavel.library.lego.engine.v2.LayoutItemBinder

abstract class BaseCard2(
    cardId: Int,
    adapterId: Int,
    layoutModel: LayoutModel,
    engine: LayoutConfig.LayoutEngine?,
    cardKey: String
) {

    /**
     * viewType 编码：cardId * 10000 + adapterId * 1000 + 卡片内的局部 viewType。
     */
    val cardId: Int
    val adapterId: Int
    val layoutModel: LayoutModel
    val cardKey: String
    /**
     * Fixed at construction from encode(cardId, adapterId); for example cardId 12 and adapterId 3
     * give 123000, so local type 5 becomes 123005.
     */
    protected val baseViewType: Int
    val delegate: AdapterListener

    /**
     * Starts at -1, so isFirstPosition stays false until something sets it to 0.
     */
    var position = -1
    var label = ""
    var expose = false

    abstract fun getItemViewType(index: Int): Int

    abstract fun getItemCount3(): Int

    abstract fun onBindViewHolder(rvHolder: RecyclerView.ViewHolder, position: Int)

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    init {
        this.cardId = cardId
        this.adapterId = adapterId
        this.layoutModel = layoutModel
        this.cardKey = cardKey
        baseViewType = encode(cardId, adapterId)
        // Any engine other than STAGGER_RV, including a null engine, falls back to
        // CardAdapterDelegateV1.
        delegate = if (LayoutConfig.LayoutEngine.STAGGER_RV == engine) {
            LayoutItemBinder(this)
        } else {
            CardAdapterDelegateV1(this)
        }
    }

    /**
     * 卡片 viewType 的基准值（cardId * 10000 + adapterId * 1000）。
     */
    fun getViewTypeId(): Int {
        return baseViewType
    }

    /**
     * 与 [getViewTypeId] 返回值一致。
     */
    fun getViewTypeKey(): Int {
        return baseViewType
    }

    open fun onAttachHolder(holder: RecyclerView.ViewHolder) {}

    open fun onDetachHolder(holder: RecyclerView.ViewHolder) {}

    open fun onRecycleHolder(holder: RecyclerView.ViewHolder) {}

    open fun onExpose(index: Int) {}

    /**
     * 卡片曝光判定，默认返回 null。
     */
    open fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        visibleHeight: Int,
        visibleWidth: Int
    ): Boolean? {
        // Null gives no verdict either way; BinderCard overrides this to ask its Card.
        return null
    }

    /**
     * Positions and counts reach the delegate unchanged; this card adds no offset of its own.
     */
    fun notifyRangeInserted(positionStart: Int, itemCount: Int) {
        delegate.notifyItemRangeInserted(positionStart, itemCount)
    }

    fun notifyRangeChanged(positionStart: Int, itemCount: Int) {
        delegate.notifyItemRangeChanged(positionStart, itemCount)
    }

    fun notifyItemChanged(index: Int) {
        delegate.notifyItemChanged(index)
    }

    fun notifyItemInserted(index: Int) {
        delegate.notifyItemInserted(index)
    }

    fun notifyItemRemoved(index: Int) {
        delegate.notifyItemRemoved(index)
    }

    fun isFirstPosition(): Boolean {
        return position == 0
    }

    fun notifyDataChanged() {
        delegate.notifyDataSetChanged()
    }

    companion object {
        /** DSL rows take the local view types from here up (a card's own types stay below 100). */
        const val DSL_BASE_ID = 500

        val DEFAULT_LIMIT: Int
            get() = 300

        /** 从 viewType 中取出 cardId。 */
        fun decodeCardId(viewType: Int): Int {
            // Integer division drops the adapter and local digits: 123005 / 10000 = 12.
            return viewType / 10000
        }

        /** 由 cardId 和 adapterId 计算 viewType 基准值。 */
        fun encode(cardId: Int, adapterId: Int): Int {
            // Decoding only round-trips while adapterId stays in 0..9 and the local type stays
            // below 1000, because otherwise the digits overlap.
            return cardId * 10000 + adapterId * 1000
        }

        /** 从 viewType 中取出 adapterId。 */
        fun decodeAdapterId(viewType: Int): Int {
            // 123005 % 10000 = 3005, and 3005 / 1000 = 3.
            return viewType % 10000 / 1000
        }
    }
}
