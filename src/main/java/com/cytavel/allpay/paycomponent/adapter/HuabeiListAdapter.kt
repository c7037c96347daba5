/*
 * Shows installment options as fixed-width cells in the horizontal strip that HelloPayTypeAdapter
 * builds. Each cell shows principal plus fee with the period count, then either a fee-free label
 * or the per-period fee, and highlights from HuaBeiInfoBean.selected, which HelloPayTypeAdapter
 * sets on click.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.content.Context
import android.content.res.Resources
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.utils.DisplayUtils
import com.cytavel.hellobikeatlas.R
import kotlin.math.ceil

class HuabeiListAdapter(mContext: Context, mDatas: List<HuaBeiInfoBean>?) :
    BaseQuickAdapter<HuaBeiInfoBean, BaseViewHolder>(R.layout.pay_view_item_huabei, mDatas) {
    override fun convert(helper: BaseViewHolder, item: HuaBeiInfoBean) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: HuaBeiInfoBean) {
        val screenWidth: Int = DisplayUtils.getScreenWidth(mContext)
        // Three cells fit the screen after 66dp is reserved; for example a 1080 px screen at
        // density 3 gives (1080 - 198) / 3 = 294 px, using integer division.
        val itemWidth = (screenWidth - dpToPx(66f)) / 3
        val layoutParams = helper.itemView.layoutParams
        layoutParams.width = itemWidth
        helper.getView<TextView>(R.id.benjin_tv).text = mContext.getString(R.string.pay_huabei_benjin, item.prinAndFee, item.fqNum)
        val fenqiTv = helper.getView<TextView>(R.id.fenqi_tv)
        // Only the exact string "0" means no fee; any other value, null included, shows eachFee.
        val tips = if ("0" == item.hasFee) mContext.getString(R.string.pay_huabei_free)
        else mContext.getString(R.string.pay_huabei_fenqi, item.eachFee)
        fenqiTv.text = tips
        val huabeiHolder = helper.getView<RelativeLayout>(R.id.huabei_holder)
        // A null selected counts as unselected.
        huabeiHolder.isSelected = item.selected == true
    }

    companion object {
        private fun systemResources(): Resources {
            return Resources.getSystem()
        }

        fun dpToPx(f: Float): Int {
            // Ceil alone rounds up any fraction (66dp at density 3 gives 198). System density is
            // used, not the context's.
            return ceil(f * systemResources().displayMetrics.density).toInt()
        }
    }
}
