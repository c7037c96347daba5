/*
 * Loads a user's balance records page by page and flattens them into list items: a month header
 * item followed by one item per record. refreshRecords fetches page 1, replaces recordData and
 * rebuilds the list and sectionMap from position 0. loadMore fetches the page after the last shown
 * record, merges it into recordData and emits only the new items to append. buildItems gives each
 * emitted item the next itemIndex and records in sectionMap which month header it belongs to, so
 * refreshRecords must succeed before loadMore for merging and positions to line up. Results reach
 * the UI through stateLiveData for list contents and apiStateLiveData for loading, error and empty
 * screens.
 */
package com.cytavel.platform.balance.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BalanceRecordsAction
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.model.item.BalanceHeadData
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.model.response.BalanceRecordData
import com.cytavel.platform.balance.model.response.BalanceRecordsByMonth
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceApiClient
import kotlinx.coroutines.launch

class BalanceDetailListVM(application: Application) : AndroidViewModel(application) {
    /**
     * All months loaded since the last successful refresh; mergeRecordData extends it and also
     * changes its last month's record list in place.
     */
    var recordData: BalanceRecordData? = null
    /**
     * Page number of the last requested page; loadMore raises it before the request and lowers it
     * again on failure, on hasMore false, or on an empty page.
     */
    private var pageIndex: Int = 1
    /**
     * Next flat list position to assign, equal to the number of items emitted since the last
     * successful refresh.
     */
    private var itemIndex = 0
    val stateLiveData = MutableLiveData<BalanceDetailListState>()
    val apiStateLiveData = MutableLiveData<ApiState.State>()
    /**
     * Maps each flat list position to its month header item, with headers mapping to themselves;
     * insertion order makes values.last() the header of the newest month.
     */
    val sectionMap = LinkedHashMap<Int, BalanceDetailListItem>()

    companion object {
        const val PAGE_SIZE = 60
    }

    /**
     * Example with item null and itemIndex 0, months [Jan with 2 records, Feb with 1]: positions 0
     * Jan header, 1 and 2 Jan records, 3 Feb header, 4 Feb record, leaving itemIndex at 5. With
     * item as the Feb header and months [Feb with 2, Mar with 1], positions 5 and 6 are Feb
     * records under the reused header, 7 is the Mar header and 8 its record.
     */
    private fun buildItems(item: BalanceDetailListItem?, monthList: List<BalanceRecordsByMonth>): List<BalanceDetailListItem> {
        val items = mutableListOf<BalanceDetailListItem>()
        for (i in monthList.indices) {
            val monthData = monthList[i]
            // 构建月份数据
            val monthItem: BalanceDetailListItem
            // When merging, the first month continues the section already shown, so its header is
            // reused and is neither emitted again nor given a new position.
            if (null != item && i == 0) {//需要合并第一条的月份item，复用传入的item
                monthItem = item
            } else {
                monthItem = BalanceDetailListItem()
                val headData = BalanceHeadData()
                headData.monthTime = monthData.monthTime
                headData.totalInAmount = monthData.totalInAmount
                headData.totalOutAmount = monthData.totalOutAmount
                monthItem.headData = headData
                sectionMap[itemIndex] = monthItem
                itemIndex++
                items.add(monthItem)
            }
            // 构建记录数据
            val records = monthData.balanceRecords ?: continue
            for (j in records.indices) {
                val record = records[j]
                val recordItem = BalanceDetailListItem()
                recordItem.balanceRecord = record
                // True for the first record under each newly emitted header, false for records
                // appended under a reused header.
                recordItem.isFirstInSection = (item == null && j == 0) || (i > 0 && j == 0)
                sectionMap[itemIndex] = monthItem
                itemIndex++
                items.add(recordItem)
            }
        }
        return items
    }

    /**
     * Returns null and leaves recordData unchanged if either side has no months. If the last
     * loaded month equals the first new month, for example loaded ending in Mar and new [Mar,
     * Apr], the new Mar records are appended to the loaded Mar, Apr is added to recordData and
     * items are built under the existing Mar header; for new [Apr] the months are simply
     * concatenated and fresh headers are built.
     */
    private fun mergeRecordData(lastData: BalanceRecordData?, newData: BalanceRecordData?): List<BalanceDetailListItem>? {
        val lastList = lastData?.balanceRecordsByMonth
        val newList = newData?.balanceRecordsByMonth
        if (lastList.isNullOrEmpty() || newList.isNullOrEmpty()) {
            return null
        }
        //合并recordData
        val lastMonthData = lastList.last()
        val newMonthData = newList.first()
        val samePageItem = lastMonthData.monthTime == newMonthData.monthTime
        if (samePageItem) {//上个列表的最后一页
            val records = mutableListOf<BalanceRecord>()
            lastMonthData.balanceRecords?.let { records.addAll(it) }
            newMonthData.balanceRecords?.let { records.addAll(it) }
            // Updates the loaded month object itself, so recordData stays complete without
            // rebuilding its month list when only one new month arrives.
            lastMonthData.balanceRecords = records
            if (newList.size > 1) {
                lastData?.balanceRecordsByMonth = concatMonths(lastList, newList.subList(1, newList.size))
            }
            // The last value in sectionMap belongs to the last emitted row, which is the month
            // being continued.
            val headerItem = sectionMap.values.last()
            return buildItems(headerItem, newList)
        } else {
            lastData?.balanceRecordsByMonth = concatMonths(lastList, newList)
            return buildItems(null, newList)
        }
    }

    /**
     * Builds a new list and leaves both inputs unchanged; a null side adds nothing.
     */
    private fun concatMonths(lastList: List<BalanceRecordsByMonth>?, newList: List<BalanceRecordsByMonth>?): List<BalanceRecordsByMonth> {
        val list = mutableListOf<BalanceRecordsByMonth>()
        lastList?.let { list.addAll(it) }
        newList?.let { list.addAll(it) }
        return list
    }

    /**
     * 加载更多收支纪录，其中最后一个item必须为收支纪录
     */
    fun loadMore(bizLineCode: String?, moneyType: Int?, type: Int?, lastItem: BalanceDetailListItem, startDate: String?, endDate: String?) {
        // Raised before the request so the new page number is sent; the failure and end-of-data
        // paths below lower it again.
        pageIndex++
        viewModelScope.launch {
            val action = BalanceRecordsAction()
            action.pageIndex = pageIndex
            action.pageSize = PAGE_SIZE
            if (null != type && type > 0) {
                action.direction = type
            }
            // Paging cursor taken from lastItem's record, so passing a header item sends null
            // values.
            action.lastGuid = lastItem.balanceRecord?.guid
            action.lastCreateDate = lastItem.balanceRecord?.createDate
            action.startDate = startDate
            action.endDate = endDate

            // An empty or null bizLineCode queries the overall records; otherwise the business
            // line's records are queried with its moneyType.
            if (bizLineCode.isNullOrEmpty()) {
                action.action = "account.balance.records"
            } else {
                action.action = "account.sub.balance.records"
                action.bizLineCode = bizLineCode
                action.moneyType = moneyType
            }

            val resultResponse = BalanceApiClient.queryBalanceRecords(action)
            if (!resultResponse.isSuccess) {
                pageIndex--
                val detailListState = BalanceDetailListState()
                detailListState.isLoading = true
                // Response code 103 is reported as CODE_NO_DATA and every other failure as
                // CODE_ON_ERROR; no items are set.
                detailListState.code = if (resultResponse.code == 103) BalanceDetailListState.CODE_NO_DATA else BalanceDetailListState.CODE_ON_ERROR
                stateLiveData.setValue(detailListState)
            } else {
                val data = resultResponse.data
                // Drops months with no month time or no records so buildItems never emits empty
                // sections.
                data?.balanceRecordsByMonth = data?.balanceRecordsByMonth?.filter { !it.monthTime.isNullOrEmpty() && !it.balanceRecords.isNullOrEmpty() }
                // Null when recordData was never loaded or when the filtered page has no months.
                val items = mergeRecordData(recordData, data)
                val detailListState = BalanceDetailListState()
                if (data?.hasMore == false) {//没有数据了
                    pageIndex--
                    detailListState.isLoading = true
                    detailListState.items = items
                    detailListState.code = BalanceDetailListState.CODE_NO_MORE_DATA
                } else {//更多数据
                    // 如果最后一页为空
                    if (data?.balanceRecordsByMonth.isNullOrEmpty()) {
                        pageIndex--
                    }
                    detailListState.isLoading = true
                    detailListState.items = items
                    detailListState.code = BalanceDetailListState.CODE_HAS_MORE_DATA
                }
                stateLiveData.setValue(detailListState)
            }
        }
    }

    /**
     * 全部收支的数据有一部分数据是放到对应业务线的，bizLineCode不为空时查询对应业务线的收支纪录
     */
    fun refreshRecords(bizLineCode: String?, moneyType: Int?, type: Int?, startDate: String?, endDate: String?) {
        // Setting values here and inside the coroutine relies on viewModelScope running on the
        // main thread.
        apiStateLiveData.value = ApiState.showLoading()
        pageIndex = 1
        viewModelScope.launch {
            val action = BalanceRecordsAction()
            action.pageIndex = pageIndex
            action.pageSize = PAGE_SIZE
            action.startDate = startDate
            action.endDate = endDate
            if (null != type && type > 0) {
                action.direction = type
            }

            if (bizLineCode.isNullOrEmpty()) {
                action.action = "account.balance.records"
            } else {
                action.action = "account.sub.balance.records"
                action.bizLineCode = bizLineCode
                action.moneyType = moneyType
            }

            val resultResponse = BalanceApiClient.queryBalanceRecords(action)
            apiStateLiveData.value = ApiState.hideLoading()
            if (!resultResponse.isSuccess) {
                val errorMsg = resultResponse.msg ?: ""
                apiStateLiveData.value = ApiState.error(resultResponse.code, errorMsg)
                return@launch
            }

            val data = resultResponse.data
            data?.balanceRecordsByMonth = data?.balanceRecordsByMonth?.filter { !it.monthTime.isNullOrEmpty() && !it.balanceRecords.isNullOrEmpty() }
            val balanceRecordsByMonth = data?.balanceRecordsByMonth
            // An empty result after filtering shows the empty screen and keeps the previous
            // recordData and sectionMap.
            if (balanceRecordsByMonth.isNullOrEmpty()) {
                val emptyMsg = data?.balanceDetailBlankMsg ?: ""
                apiStateLiveData.value = ApiState.emptyState(resultResponse.code, emptyMsg)
                return@launch
            }
            // Previous state is replaced only here, and itemIndex and sectionMap restart at 0 so
            // positions match the new list.
            recordData = data
            itemIndex = 0
            sectionMap.clear()
            apiStateLiveData.value = ApiState.success()
            val detailListState = BalanceDetailListState()
            detailListState.items = buildItems(null, balanceRecordsByMonth)
            detailListState.hasMore = data?.hasMore == false

            stateLiveData.setValue(detailListState)
        }
    }

    /**
     * State posted to stateLiveData. States from loadMore always set isLoading to true and set a
     * code, while the refresh state leaves isLoading false and code null and sets hasMore instead.
     */
    class BalanceDetailListState {
        var isLoading = false
        var code: Int? = null
        var items: List<BalanceDetailListItem>? = null
        var hasMore = false

        companion object {
            const val CODE_ON_ERROR = 2
            const val CODE_NO_MORE_DATA = 3
            const val CODE_HAS_MORE_DATA = 1
            const val CODE_NO_DATA = 4
        }
    }
}
