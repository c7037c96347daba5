/*
 * Lists the sub-channels of a payment method, keeping one row checked. Each row has a title,
 * icons, a radio mark and marketing tags. bindSubItem fills a row from a PayTypeBean and records
 * the checked row's index in checkedPosition. It then hands the row's tag list to bindPrompts,
 * along with the view type, balance channel, sign state and checkListener. setOnItemSelected moves
 * the check from the old row to the tapped one and then calls the caller's listener.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.base.ability.PromptTagBinder
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.DisplayUtils
import com.cytavel.allpay.utils.PayStringUtils
import com.cytavel.rentcar.R

class SubChannelListAdapter(
    dataList: MutableList<PayTypeBean>?,
    private val viewType: String = "StandardCashier",
    private val composeBalanceChannel: PayTypeBean? = null,
    private var outSignState: Boolean,
    private var supportMultiSign:Boolean
) : BaseQuickAdapter<PayTypeBean, BaseViewHolder>(
    com.cytavel.hellobikeatlas.R.layout.pay_view_hello_pay_sub_item_view,
    dataList
), PromptTagBinder {
    /**
     * Read each time a row binds, so rows bound before setCheckListener keep the earlier value.
     */
    private var checkListener: ((Boolean, PayTypeBean) -> Unit)? = null
    override fun convert(holder: BaseViewHolder, item: PayTypeBean) {
        bindSubItem(holder, item)
    }

    protected fun bindSubItem(helper: BaseViewHolder, item: PayTypeBean) {
        val titleTv = helper.getView<TextView>(R.id.paySubItemTitleTv)
        val radioIv = helper.getView<ImageView>(R.id.paySubItemCheckIv)
        val title = PayStringUtils.emptyIfNull(item.payChannel)
        val iconIv = helper.getView<ImageView>(R.id.paySubItemIconIv)
        val divider = helper.getView<View>(R.id.divider_line)
        radioIv.visibility = View.VISIBLE

        // A phone number is appended in parentheses: channel "Card" with number "1234" shows
        // "Card(1234)".
        val str = if (!item.phoneNum.isNullOrEmpty()) {
            "$title(" + item.phoneNum + ")"
        } else {
            title
        }
        titleTv.text = str
        if (item.icon.isNullOrBlank()) {
            iconIv.visibility = View.GONE
        } else {
            iconIv.visibility = View.VISIBLE
            // Without a configured image loader, the icon stays visible but empty.
            val imageLoader = PayConfigHolder.getConfig()?.imageLoader
            imageLoader?.loadImage(mContext, item.icon!!, iconIv)
        }
        radioIv.setImageResource(
            if (item.isCheck) R.drawable.icon_radio_select else R.drawable.icon_radio_default
        )
        val subIconIv = helper.getView<ImageView>(R.id.paySubItemSubIconIv)
        // Binding a checked row keeps checkedPosition in step with the data, so the next selection
        // knows which row to clear.
        if (item.isCheck) setCheckedPosition(data.indexOf(item))

        if (item.subIconUrl.isNullOrBlank()) {
            subIconIv.visibility = View.GONE
        } else {
            // If the loader throws, the sub icon is hidden instead of failing the bind.
            try {
                val imageLoader = PayConfigHolder.getConfig()?.imageLoader
                imageLoader?.loadImage(mContext, item.subIconUrl!!, subIconIv)
                subIconIv.visibility = View.VISIBLE
            } catch (e: Exception) {
                subIconIv.visibility = View.GONE
            }
        }
        val subItemMarketingTagRv = helper.getView<RecyclerView>(R.id.sub_item_marketing_tag_rv)
        startSignForChannel(item, subItemMarketingTagRv)
        // If the divider is not in a LinearLayout, its margin is left unchanged; the tags have
        // already been bound by this point.
        val layoutParams = divider.layoutParams as? LinearLayout.LayoutParams ?: return
        // The first row's divider starts at 12 dp, and every later row's starts at 48 dp.
        val leftMargin = if (data.isNotEmpty() && data.indexOf(item) == 0) 12f else 48f
        layoutParams.leftMargin = DisplayUtils.dp2px(divider.context, leftMargin)
    }

    private fun startSignForChannel(
        bean: PayTypeBean, view: RecyclerView,
    ) {
        val ctx = mContext as? Activity ?: return

        bindPrompts(
            ctx,
            viewType, bean, composeBalanceChannel,
            outSignState,
            supportMultiSign,
            view,
            checkListener
        )
    }

    /**
     * Index of the checked row, or -1 when no row has been checked yet.
     */
    private var checkedPosition: Int = -1

    fun setCheckedPosition(position: Int) {
        this.checkedPosition = position
    }

    fun setCheckListener(listener: ((Boolean, PayTypeBean) -> Unit)?) {
        checkListener = listener
    }

    fun setOnItemSelected(listener: (adapter: SubChannelListAdapter, position: Int) -> Unit) {
        setOnItemClickListener { adapter1, _, position ->
            val adapter = adapter1 as SubChannelListAdapter
            // Tapping the row that is already checked does nothing and does not call the listener.
            if (checkedPosition != position) {
                adapter.data[position].isCheck = true
                adapter.notifyItemChanged(position)
                // The new row is marked before the old one is cleared. With -1 there is no old row
                // to clear.
                if (adapter.checkedPosition != -1) {
                    adapter.data[adapter.checkedPosition].isCheck = false
                    adapter.notifyItemChanged(adapter.checkedPosition)
                }

                checkedPosition = position
                listener(adapter, position)
            }
        }
    }
}
