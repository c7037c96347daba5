/*
 * A RecyclerView that shows a list of UnpaidOrder rows through an UnPayHomeAdapter it creates and
 * attaches itself, laid out by a vertical LinearLayoutManager. Coupon events raised by the adapter
 * are forwarded to two settable function properties. The host assigns onProductCheckCallback and
 * productClickCallback and never touches the adapter directly. setNewData replaces the list and
 * redraws every row.
 */
package com.cytavel.unpaid.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.unpaid.adapter.UnPayHomeAdapter
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnpaidOrder

class UnpaidOrderDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    var mAdapter = UnPayHomeAdapter(context, arrayListOf())

    init {
        adapter = mAdapter
        layoutManager = LinearLayoutManager(context)
        // The listener is registered once, at construction. It reads the callback properties only
        // when an event fires, so callbacks assigned later still take effect. An event that
        // arrives while its callback is null is silently dropped.
        mAdapter.setCouponListener(object : UnPayHomeAdapter.CouponListener {
            override fun onChangeCoupon(
                idCoupons: HashSet<String>,
                refreshCallback: (success: Boolean) -> Unit
            ) {
                onProductCheckCallback?.invoke(idCoupons, refreshCallback)
            }

            override fun onClick(
                isCheck: Boolean,
                order: UnpaidOrder,
                product: CouponDetailBean
            ) {
                productClickCallback?.invoke(isCheck, order, product)
            }

        })

    }

    fun setNewData(data: List<UnpaidOrder>) {
        mAdapter.setNewData(data)
        mAdapter.notifyDataSetChanged()
    }

    var onProductCheckCallback: ((idCoupons: HashSet<String>, refreshCallback: (success: Boolean) -> Unit) -> Unit)? =
        null

    var productClickCallback: ((isCheck: Boolean, order: UnpaidOrder, product: CouponDetailBean) -> Unit)? =
        null

}
