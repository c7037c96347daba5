/*
 * Loads a paginated bill history and flattens it into month header rows followed by record rows.
 * loadBillRecords restarts from page 1 and rebuilds the section map. loadMore fetches the next
 * page after a given row and merges it into lastBillData through mergeBillRecords and
 * buildDetailItems. pageIndex, itemIndex, sectionMap and lastBillData carry over between calls, so
 * loadMore relies on a prior non-empty loadBillRecords. Status goes out on stateLiveData and rows
 * on listLiveData.
 */
package com.cytavel.platform.balance.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BillRecordsAction
import com.cytavel.platform.balance.model.item.BillDetailListItem
import com.cytavel.platform.balance.model.item.BillHeadData
import com.cytavel.platform.balance.model.response.BillRecord
import com.cytavel.platform.balance.model.response.BillRecordData
import com.cytavel.platform.balance.model.response.BillRecordsByMonth
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceApiClient
import kotlinx.coroutines.launch

class BillDetailListVM(application: Application) : AndroidViewModel(application) {

    /**
     * Snapshot posted to listLiveData; loading and code are set only by loadMore, so loading false
     * marks a fresh first page.
     */
    class ListState {
        var loading = false
        var code: Int? = null
        var items: List<BillDetailListItem>? = null
        // 为 true 表示服务端返回 hasMore == false
        var hasMore: Boolean = false
    }

    /**
     * Last page requested; loadMore raises it before the request and lowers it again when the page
     * fails or adds nothing, so that page is asked for again next time.
     */
    private var pageIndex = 1
    /**
     * Running flat position over all pages, counting headers and records alike; reset only on a
     * non-empty first page.
     */
    private var itemIndex: Int = 0
    val listLiveData = MutableLiveData<ListState>()

    val stateLiveData: MutableLiveData<ApiState.State> = MutableLiveData()
    /**
     * Maps each flat position, header or record, to the header item of its month; insertion order
     * makes the last value the newest month's header.
     */
    val sectionMap = linkedMapOf<Int, BillDetailListItem>()
    /**
     * Month data of all loaded pages; mergeBillRecords extends it in place.
     */
    var lastBillData: BillRecordData? = null

    fun loadBillRecords(payType: String?, payChannel: String?, startDate: String?, endDate: String?) {

        stateLiveData.value = ApiState.showLoading()

        pageIndex = 1
        this.viewModelScope.launch {
            val billRecordsAction = BillRecordsAction()
            billRecordsAction.pageIndex = pageIndex
            billRecordsAction.pageSize = 20
            billRecordsAction.startDate = startDate
            billRecordsAction.endDate = endDate
            if (!payChannel.isNullOrEmpty()) {
                billRecordsAction.payChannel = payChannel
            }

            if (!payType.isNullOrEmpty()) {
                billRecordsAction.payType = payType
            }

            val response = BalanceApiClient.queryBillRecords(billRecordsAction)
            stateLiveData.value = ApiState.hideLoading()
            if (response.isSuccess()) {
                val billRecordData = response.data
                // Months without a label or without records are dropped, so no empty section
                // header is built.
                billRecordData?.billRecordsByMonth = billRecordData?.billRecordsByMonth?.filter {
                    !it.monthTime.isNullOrEmpty() && !it.billRecords.isNullOrEmpty()
                }
                val monthList = billRecordData?.billRecordsByMonth
                sectionMap.clear()
                if (monthList.isNullOrEmpty()) {
                    stateLiveData.value = ApiState.emptyState(response.code, billRecordData?.billRecordBlankMsg ?: "")
                } else {

                    lastBillData = billRecordData
                    itemIndex = 0
                    stateLiveData.value = ApiState.success()
                    val listState = ListState()
                    listState.items = buildDetailItems(null, monthList!!)
                    listState.hasMore = billRecordData!!.hasMore == false
                    listLiveData.value = listState
                }
            } else {
                stateLiveData.value = ApiState.error(response.code, response.msg ?: "")
            }
        }
    }

    fun loadMore(payType: String?, payChannel: String?, lastItem: BillDetailListItem, startDate: String?, endDate: String?) {
        pageIndex += 1
        this.viewModelScope.launch {
            val billRecordsAction = BillRecordsAction()
            billRecordsAction.pageIndex = pageIndex
            billRecordsAction.pageSize = 20
            if (!payChannel.isNullOrEmpty()) {
                billRecordsAction.payChannel = payChannel
            }

            if (!payType.isNullOrEmpty()) {
                billRecordsAction.payType = payType
            }
            // The cursor comes from the row passed in; for a header row billRecord is null and
            // both fields are sent as null.
            billRecordsAction.lastFundTradeNo = lastItem.billRecord?.fundTradeNo
            billRecordsAction.lastFinishTime = lastItem.billRecord?.finishTime
            billRecordsAction.startDate = startDate
            billRecordsAction.endDate = endDate

            val response = BalanceApiClient.queryBillRecords(billRecordsAction)
            if (response.isSuccess()) {
                val billRecordData = response.data
                billRecordData?.billRecordsByMonth = billRecordData?.billRecordsByMonth?.filter {
                    !it.monthTime.isNullOrEmpty() && !it.billRecords.isNullOrEmpty()
                }
                // Holds only the new page's rows, or null when the stored or the new month list is
                // empty, in which case items stays null.
                val monthsBlock = mergeBillRecords(lastBillData, billRecordData)
                val listState = ListState()
                listState.loading = true
                listState.items = monthsBlock
                var code: Int
                // Code 3 ends paging and keeps pageIndex on the last page; code 1 means more
                // pages, but an empty page still lowers pageIndex so it is fetched again.
                if (billRecordData?.hasMore == false) {
                    --pageIndex
                    code = 3
                } else {
                    code = 1
                    if (billRecordData?.billRecordsByMonth.isNullOrEmpty()) {
                        --pageIndex
                    }
                }

                listState.code = code
                listLiveData.value = listState
            } else {
                --pageIndex
                val listState = ListState()
                listState.loading = true
                // A failure lowers pageIndex and reports code 4 for server code 103, otherwise 2.
                listState.code = if (response.code == 103) 4 else 2

                listLiveData.value = listState
            }
        }
    }

    /**
     * Adds a header row per month and a row per record, registering each in sectionMap under
     * itemIndex. With lastItem set, the first month continues that section and gets no header.
     * Example: A(2 records), B(1) and no lastItem give [hA, a1, a2, hB, b1] and itemIndex 5; a
     * next page B(1), C(1) with lastItem hB gives [b2, hC, c1], with b2 mapped to hB at position
     * 5.
     */
    private fun buildDetailItems(lastItem: BillDetailListItem?, months: List<BillRecordsByMonth>): MutableList<BillDetailListItem> {
        val monthsBlock = mutableListOf<BillDetailListItem>()
        months.forEachIndexed { index, item ->

            var month: BillDetailListItem
            if (lastItem == null || index != 0) {
                month = BillDetailListItem()
                month.headData = BillHeadData().also {
                    it.monthTime = item.monthTime
                    it.totalInAmount = item.totalInAmount
                    it.totalOutAmount = item.totalOutAmount
                }
                this.sectionMap[itemIndex] = month
                itemIndex = itemIndex.inc()
                monthsBlock.add(month)
            } else {
                month = lastItem
            }

            item.billRecords?.forEachIndexed { bIndex, record ->
                val haveFirst = (lastItem == null && bIndex == 0) || (index > 0 && bIndex == 0)
                monthsBlock += BillDetailListItem().apply {
                    billRecord = record
                    isFirstInSection = haveFirst
                }
                this.sectionMap[itemIndex] = month
                itemIndex = itemIndex.inc()
            }
        }
        return monthsBlock
    }

    private fun concatMonths(list1: List<BillRecordsByMonth>?, list2: List<BillRecordsByMonth>?): List<BillRecordsByMonth> {
        return mutableListOf<BillRecordsByMonth>().apply {
            list1?.let { addAll(it) }
            list2?.let { addAll(it) }
        }
    }

    private fun mergeBillRecords(oldData: BillRecordData?, newData: BillRecordData?): MutableList<BillDetailListItem>? {
        val monthList = oldData?.billRecordsByMonth
        val newMonthList = newData?.billRecordsByMonth
        if (!monthList.isNullOrEmpty() && !newMonthList.isNullOrEmpty()) {
            // 新一页的第一个月与已加载的最后一个月相同时，记录并入该月分组
            val lastMonth = monthList.last()
            val newFirstMonth = newMonthList[0]
            // lastMonth lives inside oldData, so replacing its billRecords updates lastBillData
            // directly.
            if (lastMonth.monthTime == newFirstMonth.monthTime) {
                val billRecords = mutableListOf<BillRecord>()
                lastMonth.billRecords?.let { billRecords.addAll(it) }
                newFirstMonth.billRecords?.let { billRecords.addAll(it) }
                lastMonth.billRecords = billRecords

                // The month list itself only needs extending when the page has further months.
                if (newMonthList.size > 1) {
                    oldData!!.billRecordsByMonth = concatMonths(monthList, newMonthList.subList(1, newMonthList.size))
                }
                // The whole new list is passed because its first month still holds only the new
                // records, which are appended under the last header.
                return buildDetailItems(sectionMap.values.last(), newMonthList)
            } else {
                oldData!!.billRecordsByMonth = concatMonths(monthList, newMonthList)
                return buildDetailItems(null, newMonthList)
            }
        }
        return null
    }
}
