/*
 * Requests detail URL entries from the balance API on a coroutine tied to the view model and
 * publishes the outcome through the single detailUrls LiveData, which a screen observes after
 * calling fetchDetailUrl.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.net.BalanceApiClient
import kotlinx.coroutines.launch

class DetailUrlVM : ViewModel() {

    val detailUrls = MutableLiveData<List<DetailUrlData>?>()

    fun fetchDetailUrl(pageId: String, bizLineCode: String?, identityType: Int?, moneyType: Int?) {
        viewModelScope.launch {
            val action = GetDetailUrlAction().also {
                it.fromPage = pageId
                it.bizLineCode = bizLineCode
                it.identityType = identityType
                it.moneyType = moneyType
            }
            val resp = BalanceApiClient.queryDetailUrl(action)
            if (resp.isSuccess()) {
                detailUrls.value = resp.getData()
            } else {
                // A failed response replaces any earlier list with null instead of keeping stale
                // results, so observers treat null as nothing to show.
                detailUrls.value = null
            }
        }
    }
}
