/*
 * Binds a single-layout menu list whose items carry only an optional icon URL and a name, and
 * hides the divider under the last row.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.hellobikeatlas.R

/**
 * 菜单 adapter
 */
internal class MenuAdapter : BaseQuickAdapter<MenuAdapter.MenuItem, BaseViewHolder>(R.layout.pb_item_menu) {

    /**
     * A plain mutable holder; both fields may be null, and bindItem handles either case.
     */
    internal class MenuItem {
        var iconUrl: String? = null
        var name: String? = null
    }

    protected fun bindItem(helper: BaseViewHolder?, item: MenuItem?) {
        if (helper == null) {
            return
        }
        val context = helper.itemView.context
        // A null item hides the row but keeps its position in the list.
        if (item == null) {
            helper.itemView.visibility = View.GONE
            return
        }
        helper.itemView.visibility = View.VISIBLE
        //图标
        val iconUrl = item.iconUrl
        val iconIv = helper.getView<ImageView>(com.cytavel.rentcar.R.id.icon_iv)
        if (iconUrl.isNullOrEmpty()) {
            iconIv.visibility = View.INVISIBLE
        } else {
            iconIv.visibility = View.VISIBLE
            PayConfigHolder.getConfig()?.imageLoader?.loadImage(context, iconUrl, iconIv)
        }
        //名称
        val nameTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.name_tv)
        nameTv.text = item.name ?: ""
        //是否最后一行
        val bottom = (helper.adapterPosition == data.size - 1)
        //分割线
        val lineView = helper.getView<View>(com.cytavel.rentcar.R.id.line_view)
        // The last-row check compares the holder's adapter position with the data size at bind
        // time, so with 4 items only position 3 drops its divider.
        if (bottom) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
    }

    override fun convert(helper: BaseViewHolder, item: MenuItem?) {
        bindItem(helper, item)
    }
}
