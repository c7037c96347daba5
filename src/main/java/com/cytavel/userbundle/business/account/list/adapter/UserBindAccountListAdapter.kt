/*
 * Binds each UserPayAccountInfoBean to a list row showing a title, an icon and the account text.
 * Clicks on the row and on its delete view are registered as child clicks of BaseQuickAdapter. The
 * account type chosen from bindingCardType supplies the icon and, when the bean has no name, the
 * title.
 */
package com.cytavel.userbundle.business.account.list.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean

/**
 * 绑定账号列表
 */
class UserBindAccountListAdapter(data: List<UserPayAccountInfoBean>) : BaseQuickAdapter<UserPayAccountInfoBean, BaseViewHolder>(
    com.cytavel.hellobikeatlas.R.layout.user_item_bind_account_list_view, data
) {

    /**
     * Matches bindingCardType against each UserAccountType; null or an unmatched value falls back
     * to ALI_ACCOUNT.
     */
    private fun findAccountType(type: String?) = UserAccountType.values().find {
        type == it.bindingCardType
    } ?: UserAccountType.ALI_ACCOUNT

    override fun convert(holder: BaseViewHolder, item: UserPayAccountInfoBean) {
        bindAccountItem(holder, item)
    }

    protected fun bindAccountItem(helper: BaseViewHolder, item: UserPayAccountInfoBean) {
        helper.addOnClickListener(R.id.itemViewRl)
            .addOnClickListener(R.id.itemViewRl)
        helper.addOnClickListener(R.id.itemDeleteTv)
            .addOnClickListener(R.id.itemDeleteTv)

        // A null or blank name, such as "  ", uses the type's accountName instead.
        val titleTxt = if (item.name.isNullOrBlank()) {
            findAccountType(item.bindingCardType).accountName
        } else {
            item.name ?: ""
        }

        helper.getView<TextView>(R.id.itemTitleTv).text = titleTxt
        // The placeholder and the error image are the same colour, shown while loading or when
        // loading fails.
        Glide.with(mContext).load(
            findAccountType(item.bindingCardType).resourceId
        ).placeholder(R.color.color_f5f5f5)
            .error(R.color.color_f5f5f5)
            .into(helper.getView<ImageView>(R.id.itemIconIv))
        helper.getView<TextView>(R.id.itemDescTv).text = item.account
    }

}
