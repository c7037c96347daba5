/*
 * Binds a mixed list of MyOrderEntity rows, picking each row's layout and binding code from its
 * itemType. The init block registers one layout per type, and convert builds a new delegate for
 * the matching type, binds the row and passes it the adapter's click callback.
 */
package com.cytavel.business.order.adapter.myorder

import android.view.ViewGroup

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.adapter.myorder.delegate.BikeOrderDelegate
import com.cytavel.business.order.adapter.myorder.delegate.CarOrderDelegate
import com.cytavel.business.order.adapter.myorder.delegate.NormalOrderDelegate
import com.cytavel.business.order.adapter.myorder.delegate.RentOrderDelegate
import com.cytavel.business.order.adapter.myorder.delegate.ServiceOrderDelegate
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.rentcar.R

class MyOrderAdapter(list: MutableList<MyOrderEntity>) : BaseMultiItemQuickAdapter<MyOrderEntity, BaseViewHolder>(list) {

    /**
     * Each type registered here needs a matching branch in convert to be bound; type -999 has a
     * layout but no branch, so its rows show that layout exactly as inflated.
     */
    init {
        addItemType(2, NormalOrderDelegate.layoutRes())
        addItemType(3, RentOrderDelegate.layoutRes())
        addItemType(1002, BikeOrderDelegate.layoutRes())
        addItemType(4, CarOrderDelegate.layoutRes())
        addItemType(1001, ServiceOrderDelegate.layoutRes())
        addItemType(-999, R.layout.order_item_card_not_support)
    }

    /**
     * Read only inside convert, so a listener assigned after rows are bound reaches them only when
     * they are bound again.
     */
    var itemClickListener: ((MyOrderEntity, Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: MyOrderEntity) {
        when (item.itemType) {
            2 -> NormalOrderDelegate()
            3 -> RentOrderDelegate()
            4 -> CarOrderDelegate()
            1001 -> ServiceOrderDelegate()
            1002 -> BikeOrderDelegate()
            else -> null
        }?.run {
            bindItem(helper, item)
            setClickListener(itemClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent,
                viewType).let {
            it
        }
    }
}
