/*
 * Renders the order tab menu, highlighting the tab whose type equals the selected tab type and
 * drawing all others in the normal style.
 */
package com.cytavel.business.order.adapter.orderMenu

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.rentcar.R
import com.cytavel.extension.ui.view.hide
import com.cytavel.extension.ui.view.show

class MenuRecycleAdapter(layoutResId: Int, dataList: MutableList<OrderTabInfo>?, tabType: Int) : BaseQuickAdapter<OrderTabInfo, BaseViewHolder>(layoutResId, dataList) {
    private var selectedTabType: Int = tabType

    override fun convert(helper: BaseViewHolder?, item: OrderTabInfo?) {
        if (helper == null) {
            return
        }
        // A null entry hides its row and skips the styling below.
        if (item == null) {
            helper.itemView.hide()
            return
        }
        helper.itemView.show()
        helper.itemView.context.run {
            val menuTv = helper.getView<TextView>(R.id.menuName)
            menuTv.setText(item.name)
            var tvColor: Int;
            // For example, with selected type 3, the item of type 3 gets the clicked background
            // and the blue text color, and every other item gets the plain background and the dark
            // text.
            if (selectedTabType == item.type) {
                menuTv.setBackgroundResource(R.drawable.order_drawable_menu_item_click)
                tvColor = R.color.hmui_config_color_0088FF
            } else {
                menuTv.setBackgroundResource(R.drawable.order_drawable_menu_item_not)
                tvColor = R.color.text_color_242729
            }
            menuTv.setTextColor(ContextCompat.getColor(this, tvColor))
        }
    }

    fun setSelectedTabType(value: Int) {
        // Rebinds every row, since the old and new highlighted tabs can sit anywhere in the list.
        selectedTabType = value
        notifyDataSetChanged()
    }
}
