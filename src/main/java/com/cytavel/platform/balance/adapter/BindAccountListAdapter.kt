/*
 * Binds the list of bound payout accounts with one layout per row, showing a title, an icon chosen
 * by account type, and the account text. The row container and the delete button are registered as
 * child click targets, so taps on them reach the adapter's child click listener rather than the
 * plain item click listener.
 */
package com.cytavel.platform.balance.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.model.entity.PayAccountInfoBean

internal class BindAccountListAdapter(data: List<PayAccountInfoBean>?) :
    BaseQuickAdapter<PayAccountInfoBean, BaseViewHolder>(R.layout.pb_item_bind_account_list_view, data) {

    /**
     * A non-empty name wins; otherwise the type picks a fixed label, so "BANK" gives 银行卡 and an
     * unknown type gives an empty title.
     */
    private fun getDisplayTitle(payAccountInfoBean: PayAccountInfoBean): String {
        val name = payAccountInfoBean.name
        if (!name.isNullOrEmpty()) {
            return name
        }
        return when (payAccountInfoBean.bindingCardType) {
            "ALIPAY" -> "支付宝"
            "BANK" -> "银行卡"
            else -> ""
        }
    }

    /**
     * Only the two known types map to an icon URL, and any other type yields an empty string.
     */
    private fun getIconUrl(payAccountInfoBean: PayAccountInfoBean): String {
        return when (payAccountInfoBean.bindingCardType) {
            "ALIPAY" -> "https://assets.example/withdraw_account_alitype_icon.png"
            "BANK" -> "https://assets.example/withdraw_bank_icon.webp"
            else -> ""
        }
    }

    protected fun convertItem(helper: BaseViewHolder, item: PayAccountInfoBean) {
        helper.addOnClickListener(com.cytavel.rentcar.R.id.itemViewRl)
        helper.addOnClickListener(com.cytavel.rentcar.R.id.itemViewRl)
        helper.addOnClickListener(com.cytavel.rentcar.R.id.itemDeleteTv)
        helper.addOnClickListener(com.cytavel.rentcar.R.id.itemDeleteTv)

        val itemTitleTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.itemTitleTv)
        itemTitleTv.text = getDisplayTitle(item)

        val itemIconIv = helper.getView<ImageView>(com.cytavel.rentcar.R.id.itemIconIv)
        //加载图片
        val iconUrl: String = getIconUrl(item)
        // The same colour resource serves as placeholder and error drawable, so a row that is
        // still loading looks the same as one whose load failed.
        Glide.with(mContext)
                .load(iconUrl)
                .placeholder(com.cytavel.rentcar.R.color.color_f5f5f5)
                .error(com.cytavel.rentcar.R.color.color_f5f5f5)
                .into(itemIconIv)

        val itemDescTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.itemDescTv)
        itemDescTv.text = item.account
    }

    protected override fun convert(helper: BaseViewHolder, item: PayAccountInfoBean) {
        convertItem(helper, item)
    }
}
