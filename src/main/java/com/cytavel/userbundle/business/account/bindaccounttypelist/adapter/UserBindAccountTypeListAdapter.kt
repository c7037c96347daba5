/*
 * Binds each account type to a list row: the type name, the activity message and an icon loaded
 * with Glide. A grey colour fills the icon while it loads and when loading fails.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean

internal class UserBindAccountTypeListAdapter(
    data: MutableList<UserAccountTypeBean>
) : BaseQuickAdapter<UserAccountTypeBean, BaseViewHolder>(R.layout.user_item_add_account_list, data) {

    override fun convert(helper: BaseViewHolder, item: UserAccountTypeBean) {
        helper.getView<TextView>(R.id.type_title_tv).text = item.typeName
        // A null message is written as empty text, so a recycled row does not keep the previous
        // item's message.
        helper.getView<TextView>(R.id.type_desc_tv).text = item.activityMsg ?: ""
        Glide.with(mContext)
            .load(item.typeIcon)
            .placeholder(R.color.color_f5f5f5)
            .error(R.color.color_f5f5f5)
            .into(helper.getView<ImageView>(R.id.type_icon_iv))
    }
}
