/*
 * Binds bank benefit items into a list, each showing an image that opens its link through the
 * assigned click listener. Binding logs an expose event when enabled, and each click logs a click
 * event; both report the one-based item position as business_order.
 */
package com.cytavel.userbundle.business.wallet.homev2.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.homev2.model.entity.BankBenefitDetail
import com.cytavel.userbundle.business.wallet.homev2.view.WalletBankWealView

class WalletBankWealAdapter() : BaseQuickAdapter<BankBenefitDetail, BaseViewHolder>(R.layout.user_wallet_dsl_bankweal_item) {

    var clickListener: WalletBankWealView.OnClickListener? = null
    /**
     * When false, binding skips expose tracking; items still render and clicks are still tracked.
     */
    var isExposeEnabled = true

    override fun convert(holder: BaseViewHolder, `object`: BankBenefitDetail?) {
        bindData(holder, `object`)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateViewHolder(parent, viewType)
        return baseViewHolder
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Null items are skipped entirely, so the recycled view keeps whatever it last showed.
     */
    private fun bindData(holder: BaseViewHolder, detail: BankBenefitDetail?) {
        if (detail == null) {
            return
        }
        if (isExposeEnabled) {
            trackExpose(holder.adapterPosition)
        }
        with(holder.itemView) {
            ImageLoader2.load(detail.picUrl, findViewById<ImageView>(R.id.user_wallet_dsl_bankweal_item_bg_img))
            setOnClickListener {
                clickListener?.gotoWeb(detail.url)
                // Position is read at click time, so business_order reflects the item's current
                // place; position 2 logs 3.
                UbtTracker.instance().track(ClickButtonEvent("platform", "app_wallet_new", "platform_bank").apply {
                    //点击
                    putBusinessInfo("business_order", holder.adapterPosition + 1)
                })
            }
        }
    }

    /**
     * Public, so callers can also log an expose for any position; position 0 is reported as 1.
     */
    fun trackExpose(position: Int) {
        val event = ExposeEvent("platform", "app_wallet_new", "platform_bank", "platform_bank", 1)
        event.putBusinessInfo("business_order", position + 1)
        UbtTracker.instance().track(event)
    }
}
