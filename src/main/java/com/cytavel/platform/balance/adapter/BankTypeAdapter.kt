/*
 * Binds a bank selection list made of section title rows and bank rows, picking the layout and
 * binder by item type (1 bank, 2 title). Bank rows show the bank name and icon taken from the
 * item's bank detail, plus a fixed link image, all loaded through the configured image loader when
 * one exists.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.model.item.BankTypeItem
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache

/**
 * 账号列表(银行相关信息) 银行类型 adapter
 */
internal class BankTypeAdapter(data: List<BankTypeItem>?) : BaseMultiItemQuickAdapter<BankTypeItem, BaseViewHolder>(data) {

    init {
        //1: 银行, 2: 标题
        addItemType(1, R.layout.pb_item_bank_type)
        addItemType(2, R.layout.pb_head_bank_type)
    }

    private fun bindTitle(helper: BaseViewHolder, item: BankTypeItem) {
        val keyTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.key_text)
        val context = helper.itemView.context
        // Any error while fetching the typeface is swallowed, so the title keeps its default
        // typeface and still gets its text.
        try {
            val typeface = TypefaceCache.getTypeface(context, TypefacesType.DIN_ALTERNATE)
            keyTv.typeface = typeface
        } catch (e: Throwable) {

        }
        keyTv.text = item.keyValue ?: ""
    }

    private fun bindBankItem(helper: BaseViewHolder, item: BankTypeItem) {
        val context = helper.itemView.context
        val bankDetail = item.bankDetail
        // A null detail or null fields fall back to empty strings, so such a row shows a blank
        // name and a hidden icon.
        val iconUrl = bankDetail?.iconUrl ?: ""
        val bankName = bankDetail?.bankName ?: ""
        val bankTypeTv = helper.getView<TextView>(com.cytavel.rentcar.R.id.bank_type_text)
        val bankTypeIconIv = helper.getView<ImageView>(com.cytavel.rentcar.R.id.bank_type_icon)
        val bankTypeLinkIv = helper.getView<ImageView>(com.cytavel.rentcar.R.id.bank_type_link_iv)

        bankTypeTv.text = bankName
        if (iconUrl.isEmpty()) {
            bankTypeIconIv.visibility = View.INVISIBLE
        } else {
            bankTypeIconIv.visibility = View.VISIBLE
            PayConfigHolder.getConfig()?.imageLoader?.loadImage(context, iconUrl, bankTypeIconIv)
        }
        // The link image is loaded for every bank row, whether or not the bank has its own icon.
        PayConfigHolder.getConfig()?.imageLoader?.loadImage(context, "https://assets.example/withdraw_band_type_link.png", bankTypeLinkIv)
    }

    protected fun convertItem(helper: BaseViewHolder, item: BankTypeItem) {
        // Types other than 1 and 2 are not bound.
        when (item.getItemType()) {
            1 -> {
                bindBankItem(helper, item)
            }
            2 -> {
                bindTitle(helper, item)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: BankTypeItem) {
        convertItem(helper, item)
    }
}
