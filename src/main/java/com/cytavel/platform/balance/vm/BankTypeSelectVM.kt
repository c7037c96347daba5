/*
 * Loads grouped bank types from BalanceApiClient, keeps the full result in groups, and flattens it
 * into header and bank rows published through items. filterBanks only has data once loadBankTypes
 * has succeeded, and it rebuilds items from either the stored groups or a filtered copy of them.
 * Every build rewrites keyIndexMap, so it always matches the latest items list. state reports
 * loading, error, empty and success to observers.
 */
package com.cytavel.platform.balance.vm

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.cytavel.platform.balance.model.api.BankTypeListAction
import com.cytavel.platform.balance.model.item.BankTypeItem
import com.cytavel.platform.balance.model.response.BankDetail
import com.cytavel.platform.balance.model.response.GroupedBankInfo
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceApiClient

import kotlinx.coroutines.launch

class BankTypeSelectVM(application: Application) : AndroidViewModel(application) {

    var groups: List<GroupedBankInfo>? = null
    val items = MutableLiveData<MutableList<BankTypeItem>>()
    val state = MutableLiveData<ApiState.State>()
    // Position of each group's header row within the built item list
    var keyIndexMap: MutableMap<String, Int> = linkedMapOf()
        private set

    /**
     * index counts every added row, so each key maps to its header's position; groups A (2 banks)
     * and B (1 bank) give rows A, bank, bank, B, bank and map A→0, B→3.
     */
    private fun buildItems(groups: List<GroupedBankInfo>): MutableList<BankTypeItem> {
        keyIndexMap.clear()
        val items = mutableListOf<BankTypeItem>()
        var index = 0
        groups.forEach {
            val keyValue = it.keyValue
            // A group with no key adds no header, so its banks follow the previous group's rows.
            if (!keyValue.isNullOrEmpty()) {
                val item = BankTypeItem()
                item.keyValue = keyValue
                items.add(item)
                // If two groups share a key, the later header's position overwrites the earlier
                // one.
                keyIndexMap[keyValue] = index
                ++index
            }
            var bankDetails: List<BankDetail>? = it.bankDetails
            bankDetails?.forEach {
                val item = BankTypeItem()
                item.bankDetail = it
                items.add(item)
                ++index
            }
        }
        return items
    }

    /**
     * Matching is a case-sensitive substring test on bankName, and banks with a null name never
     * match. If groups is still null, an empty search leaves items unchanged while any other
     * search posts an empty list.
     */
    fun filterBanks(searchStr: String) {
        if (searchStr.isEmpty()) {
            groups?.let {
                items.value = buildItems(it)
            }
            return
        }

        val searchGroups = mutableListOf<GroupedBankInfo>()
        groups?.forEach {
            val bankDetails = it.bankDetails?.filter { bankDetail ->
                return@filter bankDetail.bankName?.contains(searchStr) == true
            }
            if (!bankDetails.isNullOrEmpty()) {
                // A new group holds the filtered banks, so the stored groups keep their full
                // lists.
                val searchGroup = GroupedBankInfo().apply {
                    keyValue = it.keyValue
                    this.bankDetails = bankDetails
                }
                searchGroups.add(searchGroup)
            }
        }
        items.value = buildItems(searchGroups)
    }

    fun loadBankTypes() {
        state.value = ApiState.showLoading()
        viewModelScope.launch {
            val resp = BalanceApiClient.queryBankTypeList(BankTypeListAction())
            state.value = ApiState.hideLoading()
            // A null isSuccess is not treated as failure and falls through to the data check.
            if (resp.isSuccess == false) {
                val code = resp.code
                val msg = resp.msg ?: ""
                state.value = ApiState.error(code, msg)
                return@launch
            }
            val data = resp.data
            val code = resp.code
            val groupList = data?.groupedBankInfoList
            // Null data, a null list and an empty list all end here; groups and items keep their
            // earlier values.
            if (groupList.isNullOrEmpty()) {
                state.value = ApiState.emptyState(code, "没找到数据~")
                return@launch
            }
            state.value = ApiState.success()
            // Stored here so that later searches run against this response.
            groups = groupList
            groups?.let {
                items.value = buildItems(it)
            }
        }
    }
}
