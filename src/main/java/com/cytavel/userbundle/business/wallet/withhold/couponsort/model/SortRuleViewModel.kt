/*
 * Loads and saves the coupon sort rule through SortRuleApi, and each call suspends on await.
 * getSortRuleBean posts the bean to sortRuleLiveData only when the call succeeds, so a failure
 * keeps the previous value. upDateSortRule sends the expiring-priority flag and the rule types in
 * order, and returns whether the server reported success.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.wallet.withhold.couponsort.service.SortRuleApi
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api.SortRuleGetRequest
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api.SortRuleUpdateRequest
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity.SortRuleBean
import com.cytavel.userbundle.network.ApiServiceLocator

class SortRuleViewModel : ViewModel() {
    val sortRuleLiveData = MutableLiveData<SortRuleBean>()

    suspend fun getSortRuleBean(){
        val data = ApiServiceLocator.create(SortRuleApi::class.java).getSortRule(SortRuleGetRequest()).await()

        if (data.isSuccess()) {
            // LiveData's value setter must run on the main thread, so the caller's coroutine has
            // to be on it.
            sortRuleLiveData.value=data.getData()
        }
    }

    suspend fun upDateSortRule(useExpiringPriority: Boolean, orderingRuleList: MutableList<Int>):Boolean{
        val data = ApiServiceLocator.create(SortRuleApi::class.java).updateSortRule(SortRuleUpdateRequest(useExpiringPriority,orderingRuleList)).await()

        return data.isSuccess()
    }

}
