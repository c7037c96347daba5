/*
 * Base row holder for the order list, which subclasses extend through bindData, with shared
 * payment, timestamp and coroutine helpers. goToPay builds a cashier request from the order's pay
 * info and starts the cashier; on success it reloads the order, updates the entity in place and
 * calls bindData again to refresh the row. The reload runs in coroutineHolder, which
 * cancelRequests cancels.
 */
package com.cytavel.business.order.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.allpay.PayLauncher
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.business.order.net.OrderApi
import com.cytavel.business.order.net.ServiceLocator
import com.cytavel.business.order.util.TimeFormatUtil
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.api.OrderInfoApi
import com.cytavel.business.order.model.child.PayInfoEntity
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.await

import kotlinx.coroutines.launch

open class BaseOrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var orderNo: String? = null

    val context: Context = view.context

    /**
     * Sent with the pay request, the order reload and the click event; stays empty unless a caller
     * sets it.
     */
    var businessType = ""

    val coroutineHolder by lazy { CoroutineScopeHolder() }

    open fun bindData(data: NewOrderEntity) {

    }

    /**
     * Needs itemView's context to be an Activity, or the cast below throws. A null payInfo leaves
     * amount and guid empty.
     */
    fun goToPay(payInfo: PayInfoEntity?, orderData: NewOrderEntity) {
        val orderInfoBean = OrderInfoBean()
        orderInfoBean.amount = payInfo?.money ?: ""
        orderInfoBean.type = "1"
        orderInfoBean.businessType = businessType
        orderInfoBean.guid = payInfo?.payNo ?: ""
        val allPayCoreModel = AllPayCoreModel(
                "${orderData.bizTypeCode}",
                "${payInfo?.chargeType}",
                payInfo?.money ?: "",
                listOf(orderInfoBean)
        )
        PayLauncher.startCashier(itemView.context as Activity, allPayCoreModel, object : PayCallback {
            override fun onFail(code: Int, result: String?) {
            }

            override fun onSuccess() {
                // Reload the order after a successful payment and rebind it
                coroutineHolder.launch {
                    // With no order number the reload is skipped and the row keeps its old data.
                    payInfo?.orderNo?.let {
                        val call = ServiceLocator.get(OrderApi::class.java).getOrderInfo(OrderInfoApi(it, businessType))
                        val response = call.await()
                        if (response.isSuccess) {
                            response.data?.let {
                                orderData.update(it)
                                bindData(orderData)
                            }
                        }

                    }
                }
            }

        })
        // Logged right after the cashier starts, whatever the payment's outcome.
        val event =
                ClickButtonEvent("platform", "myorder_minepage_order", "clickorderlistgopay_myorder_minepage_order")
        event.putBusinessInfo("bussinesstype", businessType)
        UbtTracker.getInstance()
                .track(event)

    }

    /**
     * Returns an empty string when the input isn't a number or the formatter yields null.
     */
    fun formatTimeStamp(timeStamp: String): String {
        return try {
            TimeFormatUtil.format(timeStamp.toLong())
                    ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Stops a pending reload so it cannot rebind this holder after the call.
     */
    open fun cancelRequests() {
        coroutineHolder.cancelAll()
    }
}
