/*
 * Renders a mixed list of withdrawal records and month headers, picking the layout by item type: 1
 * for a record, 2 for a month header. convert hands each row to convertItem, which dispatches to
 * bindRecord or bindMonthHead. The month click listener and current month are stored by setters
 * and read on each header bind, so values set later reach only headers bound after that. Each bind
 * also reports an exposure event carrying the page and tab names given at construction.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.model.WithdrawStatus
import com.cytavel.platform.balance.model.item.WithdrawDetailListItem
import com.cytavel.platform.balance.model.response.WithdrawRecord
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.cytavel.platform.balance.util.formatDateTime
import com.cytavel.platform.balance.view.MonthHeadView

class WithdrawDetailListAdapter(data: MutableList<WithdrawDetailListItem>?,
                                private var fromPage: String?,
                                private var tabName: String?
) :
    BaseMultiItemQuickAdapter<WithdrawDetailListItem, BaseViewHolder>(data) {


    private var monthClickListener: MonthHeadView.MonthClickListener? = null

    private var currentMonth: String? = null

    init {
        // 提现记录
        addItemType(1, R.layout.pb_item_withdraw_detail_list)
        // 月份标题
        addItemType(2, R.layout.pb_head_item_month)
    }

    /**
     * Any item type other than 1 or 2 binds nothing, so the recycled view keeps whatever it showed
     * before.
     */
    protected fun convertItem(helper: BaseViewHolder, item: WithdrawDetailListItem) {
        when (item.itemType) {
            1 -> {
                bindRecord(helper, item)
            }

            2 -> {
                bindMonthHead(helper, item)
            }
        }

    }

    override fun convert(holder: BaseViewHolder, item: WithdrawDetailListItem) {
        convertItem(holder, item)
    }

    fun setMonthClickListener(listener: MonthHeadView.MonthClickListener?) {
        this.monthClickListener = listener
    }

    fun setCurrentMonth(month: String?) {
        this.currentMonth = month
    }

    private fun bindMonthHead(holder: BaseViewHolder, item: WithdrawDetailListItem) {
        val monthHeadView = holder.getView<MonthHeadView>(R.id.month_head_view)
        monthHeadView.setMonthText(item.monthTime)
        monthHeadView.monthClickListener = monthClickListener

        // Exposure is reported on every bind, so a header scrolled back into view is reported
        // again; currentMonth goes out as fromDate.
        WithdrawListInfoUbtTrack.monthExposeOrClick(true, fromPage = fromPage, tabName = tabName, monthTime = item.monthTime,
            fromDate = currentMonth)
    }

    private fun bindRecord(helper: BaseViewHolder, item: WithdrawDetailListItem) {
        val withdrawRecord = item.withdrawRecord
        // A record row without data is hidden rather than removed, which is why the VISIBLE reset
        // below is needed: holders are recycled and may arrive hidden.
        if (withdrawRecord == null) {
            helper.itemView.visibility = View.GONE
            return
        }
        helper.itemView.visibility = View.VISIBLE
        val descTv = helper.getView<TextView>(R.id.desc_tv);
        val timeTv = helper.getView<TextView>(R.id.time_tv);
        val amountTv = helper.getView<TextView>(R.id.amount_tv)
        val statusTv = helper.getView<TextView>(R.id.status_tv);
        val lineView = helper.getView<View>(R.id.line_view)
        descTv.text = withdrawRecord.des ?: ""
        timeTv.text = withdrawRecord.createDate.formatDateTime()
        amountTv.text = withdrawRecord.amount ?: ""
        statusTv.text = withdrawRecord.withdrawStatusName ?: ""

        val withdrawStatus = withdrawRecord.withdrawStatus
        // Grey is the default, kept when the status is null or in none of the three sets; success
        // uses the same grey.
        var statusNameColor = ContextCompat.getColor(helper.itemView.context, R.color.pb_color_879099)
        if (withdrawStatus != null) {
            if (WithdrawStatus.STATUS_SUCCESS.contains(withdrawStatus)) {
                //成功
                statusNameColor = ContextCompat.getColor(helper.itemView.context, R.color.pb_color_879099)
            } else if (WithdrawStatus.STATUS_ING.contains(withdrawStatus)) {
                //提现中
                statusNameColor = ContextCompat.getColor(helper.itemView.context, R.color.pb_color_0088ff)
            } else if (WithdrawStatus.STATUS_FAILED.contains(withdrawStatus)) {
                //提现失败
                statusNameColor = ContextCompat.getColor(helper.itemView.context, R.color.pb_color_f41717)
            }
        }
        statusTv.setTextColor(statusNameColor)

        // The divider is hidden for the first record of a section and shown for every other
        // record.
        if (item.isFirstInSection) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }

        // Like headers, every record bind reports an exposure event.
        WithdrawListInfoUbtTrack.recordExposeOrClick(expose = true, fromPage = fromPage, tabName = tabName, record = withdrawRecord)

    }
}
