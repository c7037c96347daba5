/*
 * Binds a NewOrderEntity's commonOrder into a generic order card: order content, price, a
 * date-and-business title, optional text lines, a colored status, an optional pay button and a
 * whole-row click. Optional fields hide their views when empty and show them otherwise, so each
 * bind resets what a reused holder showed before. A row click goes to a handler looked up by
 * business type when the order has no url, or opens the url otherwise, and then logs a tracking
 * event.
 */
package com.cytavel.business.order.adapter.viewholder

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.cytavel.bundlelibrary.model.Model
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.business.order.OrderClickRegistry
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.widget.OrderContentView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.rentcar.R
import com.cytavel.extension.view.resource.getColor
import com.cytavel.extension.ui.view.hide
import com.cytavel.extension.ui.view.show
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent

class CommonOrderViewHolder(parent: ViewGroup) : BaseOrderViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.order_recycler_item_common_order_new, parent, false)
) {


    override fun bindData(data: NewOrderEntity) {
        super.bindData(data)
        // Rows without commonOrder clear the click listener, hide the row and return here, so a
        // reused holder does not keep what it showed before.
        val commonOrder = data.commonOrder ?: run {
            itemView.setOnClickListener(null)
            itemView.hide()
            return
        }
        itemView.show()
        itemView.run {
            findViewById<OrderContentView>(R.id.viewOrderContent).let {
                it.setNewItems(commonOrder.orderDetail)
            }
            findViewById<TextView>(R.id.tv_price).let {
                if (commonOrder.money.isNullOrEmpty()) {
                    it.hide()
                } else {
                    it.show()
                    it.text = this@CommonOrderViewHolder.context.getString(R.string.user_format_prince_yuan, commonOrder.money)
                }
            }
            findViewById<TextView>(R.id.tv_order_title).let {
                // The title joins the formatted create time and the business text through a
                // two-argument string resource; a non-numeric time becomes an empty string.
                it.text = this@CommonOrderViewHolder.context.getString(R.string.user_separation_two_by_vertical_divider, commonOrder.createTime?.let { formatTimeStamp(it) }, commonOrder.businessText)
            }
            findViewById<TextView>(R.id.tv_other_price).let {
                if (commonOrder.otherMoney.isNullOrEmpty()) {
                    it.hide()
                } else {
                    it.text = commonOrder.otherMoney
                    it.show()
                }


            }

            findViewById<TextView>(R.id.tv_pay_explanation).let {
                if (commonOrder.payExplanation.isNullOrEmpty()) {
                    it.hide()
                } else {
                    it.text = commonOrder.payExplanation
                    it.show()
                }
            }
            findViewById<TextView>(R.id.tv_remark).let {
                if (commonOrder.remark.isNullOrEmpty()) {
                    it.hide()
                } else {
                    it.text = commonOrder.remark
                    it.show()
                }
            }
            findViewById<TextView>(R.id.tv_status).let {
                it.text = commonOrder.statusText
                // statusColor must be a color string Color.parseColor accepts, such as "#FF6600";
                // null or unparseable values fall back to the gray resource color.
                try {
                    it.setTextColor(Color.parseColor(commonOrder.statusColor))
                } catch (e: Exception) {
                    it.setTextColor(it.getColor(R.color.text_color_999999))
                }
            }

            // The button shows only when payInfo exists and showPayButton is true; the else branch
            // yields null so the elvis below hides it, just as it does when payInfo is null.
            data.payInfo?.let {
                if (it.showPayButton) {
                    findViewById<TextView>(R.id.tv_order_pay).let {
                        it.show()
                        it.text = "去支付"
                        // Pays for this row's order; on success the base class reloads it and
                        // calls bindData again.
                        it.setOnClickListener { _ ->
                            goToPay(data.payInfo, data)
                        }
                    }
                } else null
            } ?: findViewById<TextView>(R.id.tv_order_pay).run { hide() }

            setOnClickListener { clickedView ->
                if (TextUtils.isEmpty(commonOrder.url)) {
                    OrderClickRegistry.getHandlers()[commonOrder.businessType]?.let {
                        // The tab key is written into the order's own businessParams, so repeated
                        // clicks overwrite the same entry; missing params send an empty Model.
                        it.onClick(itemView.context, OrderClickEvent.ITEM_CLICK, commonOrder.businessParams?.also { model -> model.put("tab", businessType) }
                                ?: Model())
                    }
                } else ImageLoader.with(clickedView.context).load(commonOrder.url).preview()
                trackOrderClick(data)
            }
        }
    }

    /**
     * Logs the row click with status, order id, business name and mOrderSort; status falls back to
     * an empty string, while the other values may go in as null.
     */
    private fun trackOrderClick(orderEntity: NewOrderEntity?) {
        orderEntity?.let {
            val event = ClickButtonEvent("platform", "platform_APPorder", "platform_orderclick")
            event.putBusinessInfo("order_status", it.commonOrder?.statusText ?: "")
            event.putBusinessInfo("order_id", it.commonOrder?.orderId)
            event.putBusinessInfo("business_name", it.commonOrder?.businessText)
            event.putBusinessInfo("order_sort", it.mOrderSort)
            UbtTracker.getInstance().track(event)
        }
    }
}
