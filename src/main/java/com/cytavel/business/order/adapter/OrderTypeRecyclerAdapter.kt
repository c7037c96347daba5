/*
 * Lists NewOrderEntity rows and can add one trailing footer row. getItemCount adds one when
 * showFooter is set, and getItemViewType returns 56789 for that last position. Other positions use
 * the entity's viewType. onCreateViewHolder maps type 1 to StandardOrderViewHolder, the footer
 * type to FooterViewHolder, and any other type to CommonOrderViewHolder. The row holders receive
 * the placeholder and the event name at creation. Binding stamps each entity with its position,
 * and detaching a holder cancels its pending requests.
 */
package com.cytavel.business.order.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.business.order.adapter.viewholder.BaseOrderViewHolder
import com.cytavel.business.order.adapter.viewholder.CommonOrderViewHolder
import com.cytavel.business.order.adapter.viewholder.FooterViewHolder
import com.cytavel.business.order.adapter.viewholder.StandardOrderViewHolder
import com.cytavel.business.order.model.NewOrderEntity
import java.util.ArrayList

class OrderTypeRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var orderItems: ArrayList<NewOrderEntity>? = null

    private var showFooter: Boolean = false

    private var orderType: String? = null
    private var eventName: String? = null
    private var placeholder = ""

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because createOrderViewHolder only returns BaseOrderViewHolder
        // subclasses.
        bindOrderItem(holder as BaseOrderViewHolder, i)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as BaseOrderViewHolder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createOrderViewHolder(parent, viewType)
    }

    private fun createOrderViewHolder(parent: ViewGroup, viewType: Int): BaseOrderViewHolder {
        return when (viewType) {
            0 -> CommonOrderViewHolder(parent).apply {
                businessType = getPlaceholder()
                orderNo = getEventName()
            }
            1 -> StandardOrderViewHolder(parent).apply {
                businessType = getPlaceholder()
                orderNo = getEventName()
            }
            // footer view type
            56789 -> {
                // The footer receives the orderType value held at creation time. A later
                // setOrderType reaches only footer holders created after it, not one that is
                // reused.
                FooterViewHolder(parent, orderType)
            }
            else -> CommonOrderViewHolder(parent).apply {
                businessType = getPlaceholder()
                orderNo = getEventName()
            }
        }
    }

    private fun recycleHolder(holder: BaseOrderViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.cancelRequests()
    }

    /**
     * Positions at or beyond the list size bind nothing, so the footer row is never bound. For
     * example, with 3 items and the footer shown, position 3 is skipped.
     */
    private fun bindOrderItem(holder: BaseOrderViewHolder, index: Int) {
        val count = (if (orderItems == null) 0 else orderItems!!.size)
        if (index < count) {
            val item = orderItems!![index]
            // Overwritten on every bind, so the entity records its latest adapter position.
            item.mOrderSort = index
            holder.bindData(item)
        }
    }

    override fun getItemCount(): Int {
        val count = if (orderItems == null) 0 else orderItems!!.size
        return if (showFooter) count + 1 else count
    }


    /**
     * With 3 items and showFooter set, position 3 gives 56789 and position 1 gives
     * items[1].viewType. With a null list, position 0 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        val count = if (orderItems == null) 0 else orderItems!!.size
        return if (showFooter && position == count) {
            56789
        } else {
            val viewType = orderItems?.get(position)?.viewType ?: 0
            return viewType
        }

    }

    fun refreshItems() {
        this.notifyDataSetChanged()
    }

    fun setOrderType(orderType: String?) {
        this.orderType = orderType
    }


    /**
     * Stores the caller's list object itself, so changes the caller makes to it later appear on
     * the next notify.
     */
    fun setOrderItems(content: ArrayList<NewOrderEntity>) {
        this.orderItems = content
        this.notifyDataSetChanged()
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged for the footer row to appear or
     * disappear.
     */
    fun setShowFooter(b: Boolean) {
        showFooter = b
    }

    fun isShowFooter(): Boolean {
        return showFooter
    }

    fun getOrderType(): String? {
        return orderType
    }

    fun setPlaceholder(placeholder: String) {
        this.placeholder = placeholder
    }

    fun getPlaceholder(): String {
        return placeholder
    }

    fun setEventName(eventName: String?) {
        this.eventName = eventName
    }

    fun getEventName(): String? {
        return eventName
    }
}
