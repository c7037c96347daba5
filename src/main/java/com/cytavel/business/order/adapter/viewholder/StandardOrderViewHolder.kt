/*
 * Binds one "standard" card of the order list: it fills price, title, status and the stand list
 * from a NewOrderEntity, and shows or hides the pay button. A click on the card first sends a
 * tracking event built from the entity. It then passes the entity's url to ImageLoader when that
 * url is non-empty.
 */
package com.cytavel.business.order.adapter.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.widget.OrderContentView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.extension.ui.view.hide as remove
import com.cytavel.extension.ui.view.show as showIt
import com.cytavel.rentcar.R

/**
 * attachToRoot is false, so inflate returns the item view itself and leaves attaching it to the
 * parent.
 */
public class StandardOrderViewHolder(parent: ViewGroup) : BaseOrderViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.order_recycler_item_common_order_new, parent,
            false)
)
{
    private fun trackOrderClick(entity: NewOrderEntity?)
    {
        if (entity == null)
            return
        val event =
            ClickButtonEvent(
                "platform",
                "platform_APPorder",
                "platform_orderclick"
            )
        // Status falls back to an empty string, while order_id and business_name may be sent as
        // null.
        event.putBusinessInfo("order_status", entity.commonOrder?.statusText.orEmpty())
        event.putBusinessInfo("order_id", entity.commonOrder?.orderId)
        event.putBusinessInfo("business_name", entity.commonOrder?.businessText)
        event.putBusinessInfo("order_sort", entity.mOrderSort)
        UbtTracker.getInstance().track(event)
    }

    override fun bindData(data: NewOrderEntity)
    {
        super.bindData(data)
        itemView.run {
            this.findViewById<OrderContentView>(R.id.viewOrderContent)
                .bindStandList(data.standItems)
            data.orderPrice?.bindTextView(this.findViewById(R.id.tv_price))
            data.bizText?.bindTextView(this.findViewById(R.id.tv_order_title))
            data.orderStatus?.bindTextView(this.findViewById(R.id.tv_status))
            // The let block ends in setOnClickListener, which returns Unit, so the elvis branch
            // hides the button only when payInfo is null or showPayButton is false.
            data.payInfo?.takeIf { it.showPayButton }?.let {
                findViewById<TextView>(R.id.tv_order_pay).showIt()
                findViewById<TextView>(R.id.tv_order_pay).text = "去支付"
                findViewById<TextView>(R.id.tv_order_pay).setOnClickListener {
                    // data.payInfo is read at click time, so an update() on this entity after
                    // binding changes what goToPay receives.
                    goToPay(data.payInfo, data)
                }
            } ?: findViewById<TextView>(R.id.tv_order_pay).remove()

        }
        itemView.setOnClickListener {
            trackOrderClick(data)
            if (!data.url.isNullOrEmpty())
            {
                ImageLoader.with(it.context).load(data.url).start()
            }
        }
    }
}
