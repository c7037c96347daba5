/*
 * Binds each price-reduction row to its title and a money-formatted value.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.unpaid.model.entity.DecreaseBean

class PayDrecreaseListAdapter(
    context: Context,
    mDatas: MutableList<DecreaseBean?>?
) : BaseQuickAdapter<DecreaseBean?, BaseViewHolder>(
    R.layout.unpaid_order_item_unpay_decrease,
    mDatas
) {
    override fun convert(holder: BaseViewHolder, item: DecreaseBean?) {
        bindView(holder, item)
    }

    protected fun bindView(helper: BaseViewHolder, bean: DecreaseBean?) {
        // A null entry returns early, so a recycled row keeps what it showed before.
        bean ?: return
        val nameTv = helper.getView<TextView>(R.id.decrease_name_tv)
        val numTv = helper.getView<TextView>(R.id.decrease_num_tv)
        nameTv.text = bean.title
        // Unlike the discount rows, the value is always shown and is never colored or hidden, even
        // when it is empty.
        numTv.text = mContext.getString(R.string.order_common_money, bean.value)
    }
}
