/*
 * Loads paged withdrawal records grouped by month and flattens them into one list of month header
 * items and record items. refreshRecords fetches page 1, resets the position counter and section
 * map, and keeps the response as recordData. loadMore fetches the next page and merges it into
 * recordData, joining a month split across two pages into a single section. Both publish items
 * through viewStateLiveData, and refreshRecords also reports loading, empty, success and error
 * through apiStateLiveData. loadMore depends on a prior refresh having stored months, since with
 * none the merge yields null items.
 */
package com.cytavel.platform.balance.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.WithdrawRecordsAction
import com.cytavel.platform.balance.model.item.WithdrawDetailListItem
import com.cytavel.platform.balance.model.response.WithdrawRecord
import com.cytavel.platform.balance.model.response.WithdrawRecordData
import com.cytavel.platform.balance.model.response.WithdrawRecordsByMonth
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceApiClient
import kotlinx.coroutines.launch

class WithdrawDetailListVM (application: Application) : AndroidViewModel(application) {

    companion object {
    }

    val viewStateLiveData = MutableLiveData<ViewState>()
    val apiStateLiveData = MutableLiveData<ApiState.State>()
    /**
     * Maps every list position, headers and records alike, to the header item of its month; keys
     * grow from 0 in insertion order, so the last value is the section of the last item built.
     */
    val sectionMap = linkedMapOf<Int, WithdrawDetailListItem>()
    /**
     * Next position key; it keeps counting across loaded pages and is reset only by a refresh that
     * returns records.
     */
    private var nextItemIndex = 0

    /**
     * loadMore raises this before requesting and lowers it again when the page is empty, ends the
     * list or fails, so the next call asks for the same page.
     */
    private var pageIndex = 1

    private var recordData: WithdrawRecordData? = null

    /**
     * Emits a header for each month followed by its records, except that month 0 reuses
     * lastSection and gets no header. Example with lastSection null and months Jan (2 records) and
     * Feb (1): Jan header, rec, rec, Feb header, rec, with sectionMap 0..2 pointing to Jan and
     * 3..4 to Feb.
     */
    private fun buildItems(lastSection: WithdrawDetailListItem?, monthBills: List<WithdrawRecordsByMonth>): List<WithdrawDetailListItem> {
        val items = mutableListOf<WithdrawDetailListItem>()
        monthBills.forEachIndexed { index , monthBill ->
            val section = if(lastSection != null && index == 0){//当前页第一个section可能跟上一页的末尾section相同，所以要合并成一个
                lastSection
            }else{
                val sItem = WithdrawDetailListItem()
                sItem.monthTime = monthBill.monthTime
                sectionMap[nextItemIndex] = sItem
                nextItemIndex++
                items += sItem
                sItem
            }
            monthBill.withdrawRecords?.forEachIndexed { recordIndex, record ->
                val item = WithdrawDetailListItem()
                item.withdrawRecord = record
                // First record of each new month is flagged; records continuing lastSection are
                // not.
                item.isFirstInSection = (lastSection == null && recordIndex == 0) || (index > 0 && recordIndex == 0)
                sectionMap[nextItemIndex] = section
                nextItemIndex++
                items += item
            }
        }
        return items
    }

    /**
     * Copies hasMore onto the stored data, appends the new months to it and returns only the items
     * for the new page.
     */
    private fun mergeRecordData(recordVO: WithdrawRecordData?, withdrawRecordData: WithdrawRecordData?) : List<WithdrawDetailListItem>? {
        recordVO?.hasMore = withdrawRecordData?.hasMore
        val lastMonthBills = recordVO?.withdrawRecordsByMonth
        val currentMonthBills = withdrawRecordData?.withdrawRecordsByMonth
        // Also hit when recordVO is null, so loadMore then publishes null items.
        if(lastMonthBills.isNullOrEmpty() || currentMonthBills.isNullOrEmpty())
            return null
        val lastBill = lastMonthBills.last()
        val currentFirstBill = currentMonthBills[0]
        if (lastBill.monthTime == currentFirstBill.monthTime) {//同一月份的记录合并
            val bills = mutableListOf<WithdrawRecord>()
            lastBill.withdrawRecords?.let { bills.addAll(it) }
            currentFirstBill.withdrawRecords?.let { bills.addAll(it) }
            // The stored month is changed in place, so recordData keeps the whole month.
            lastBill.withdrawRecords = bills
            if (currentMonthBills.size > 1) {
                // The first new month is already merged, so only the rest are appended.
                recordVO?.withdrawRecordsByMonth = mergeMonths(lastMonthBills, currentMonthBills.subList(1, currentMonthBills.size))
            }
            val lastSection = sectionMap.values.last()
            // The full page is passed so its first month's records attach to the existing header
            // instead of getting a second one.
            return buildItems(lastSection, currentMonthBills)
        } else {
            recordVO?.withdrawRecordsByMonth = mergeMonths(lastMonthBills, currentMonthBills)
            return buildItems(null, currentMonthBills)
        }
    }

    /**
     * Concatenates into a new list, treating a null side as empty.
     */
    private fun mergeMonths(a:List<WithdrawRecordsByMonth>?, b:List<WithdrawRecordsByMonth>?): List<WithdrawRecordsByMonth> {
        val monthBills = mutableListOf<WithdrawRecordsByMonth>()
        a?.let { monthBills.addAll(it) }
        b?.let { monthBills.addAll(it) }
        return monthBills
    }

    fun getRecordData(): WithdrawRecordData? {
        return recordData
    }

    fun setRecordData(data: WithdrawRecordData?) {
        this.recordData = data
    }

    fun loadMore(bizLineCode: String?, applyType: Int?, statusList: List<Int>?, lastItem: WithdrawDetailListItem, startDate: String?, endDate: String?) {
        pageIndex = pageIndex.plus(1)
        viewModelScope.launch {
            val pageSize = 20
            val action = WithdrawRecordsAction()
            action.pageIndex = pageIndex
            action.pageSize = pageSize
            action.applyStatus = statusList
            // The last shown record is sent as a cursor alongside the page number.
            action.lastGuid = lastItem.withdrawRecord?.guid
            action.lastCreateDate = lastItem.withdrawRecord?.createDate
            action.startDate = startDate
            action.endDate = endDate
            if (bizLineCode.isNullOrEmpty()) {
                action.action = "account.withdraw.records"
            } else {
                action.action = "account.sub.withdraw.records"
                action.bizLineCode = bizLineCode
                action.applyType = applyType
            }

            val response = BalanceApiClient.queryWithdrawRecords(action)
            if (response.isSuccess) {
                val data = response.data
                // Months without a time or without records are dropped before merging, so they
                // never produce empty headers.
                data?.withdrawRecordsByMonth = data?.withdrawRecordsByMonth?.filter { !it.monthTime.isNullOrEmpty() && !it.withdrawRecords.isNullOrEmpty() }
                val items = mergeRecordData(recordData, data)
                viewStateLiveData.value = ViewState().apply {
                    isloading = true
                    // The server reported no further pages, so the page counter steps back.
                    if (data.hasMore == false) {
                        pageIndex = pageIndex.minus(1)
                        this.items = items
                        this.stateType = 3
                    } else {
                        if (data?.withdrawRecordsByMonth.isNullOrEmpty()) {
                            pageIndex = pageIndex.minus(1)
                        }
                        this.items = items
                        this.stateType = 1
                    }
                }
            } else {
                pageIndex = pageIndex.minus(1)
                viewStateLiveData.value = ViewState().apply {
                    isloading = true
                    // Response code 103 gives stateType 4; any other failure gives 2.
                    stateType = if(response.code == 103) 4 else 2
                }
            }
        }
    }

    fun refreshRecords(bizLineCode: String?, applyType: Int?, statusList: List<Int>?, startDate: String?, endDate: String?) {
        apiStateLiveData.value = ApiState.showLoading()
        pageIndex = 1
        viewModelScope.launch {
            val pageSize = 20
            val action = WithdrawRecordsAction()
            action.pageIndex = pageIndex
            action.applyStatus = statusList
            action.startDate = startDate
            action.endDate = endDate
            action.pageSize = pageSize
            if (bizLineCode.isNullOrEmpty()) {
                action.action = "account.withdraw.records"
            } else {
                action.action = "account.sub.withdraw.records"
                action.bizLineCode = bizLineCode
                action.applyType = applyType
            }

            val response = BalanceApiClient.queryWithdrawRecords(action)
            // Loading is hidden before the result is inspected, so it closes on every outcome.
            apiStateLiveData.value = ApiState.hideLoading()
            if (response.isSuccess) {
                val data = response.data
                data?.withdrawRecordsByMonth = data?.withdrawRecordsByMonth?.filter { !it.monthTime.isNullOrEmpty() && !it.withdrawRecords.isNullOrEmpty() }
                if (data?.withdrawRecordsByMonth.isNullOrEmpty()) { // 空数据
                    val msg = data?.withdrawDetailBlankMsg ?: ""
                    apiStateLiveData.value = ApiState.emptyState(response.code,msg)
                } else {
                    setRecordData(data)
                    // Positions restart at 0 because this page replaces all earlier items.
                    nextItemIndex = 0
                    sectionMap.clear()
                    apiStateLiveData.value = ApiState.success()
                    viewStateLiveData.value = ViewState().apply {
                        this.items = buildItems(null, data.withdrawRecordsByMonth!!)
                        this.hasMore = data.hasMore == false
                    }
                }
            } else {
                apiStateLiveData.value = ApiState.error(response.code, response.msg ?: "")
            }
        }
    }

    class ViewState {
        companion object {
        }

        var isloading: Boolean = false
        var stateType: Int? = null
        var items: List<WithdrawDetailListItem>? = null
        var hasMore: Boolean = false
    }
}
