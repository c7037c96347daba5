/*
 * Drives a paged city medal ranking: a header holding the user's ranking info, and a list loaded
 * one page at a time. fromIndex tracks the offset to request next. Each successful page advances
 * it by the page size, and loadMoreRankingList continues from there. Results come out through
 * separate LiveData flags for end of list, load-more failure and first-page network error.
 */
package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.medal.service.MedalService
import com.cytavel.userbundle.business.medal.model.api.MedalRankingInfoRequest
import com.cytavel.userbundle.business.medal.model.api.MedalRankingListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import com.cytavel.userbundle.network.ApiServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList

class MedalRankingViewModel : ViewModel() {

    var rankingInfoData = MutableLiveData<MedalRankingInfo>()
    var rankingListData = MutableLiveData<ArrayList<MedalRankingListItem>>()
    /**
     * These flags are only ever set to true here and are never reset.
     */
    var loadMoreEndData = MutableLiveData<Boolean>()
    var loadMoreFailData = MutableLiveData<Boolean>()
    var netErrorData = MutableLiveData<Boolean>()

    /**
     * Starts at 0 and is never reset. The one-argument initRankingList also reads it, so after
     * pages have loaded it continues from the current offset instead of restarting.
     */
    private var fromIndex = 0
    private var pageSize = 20

    fun initRankingInfo(userId: String, cityCode: String) {
        ApiServiceLocator.getApiService(MedalService::class.java)
                .getMedalRankingInfo(MedalRankingInfoRequest().apply {
                    userNewId = userId
                    this.cityCode = cityCode
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<MedalRankingInfo>() {
                    override fun onApiSuccess(hiResponse: HiResponse<MedalRankingInfo>) {
                        super.onApiSuccess(hiResponse)
                        rankingInfoData.value = hiResponse.data
                    }
                })
    }

    fun initRankingList(cityCode: String) {
        initRankingList(cityCode, pageSize, fromIndex)
    }

    fun initRankingList(cityCode: String, pageSize: Int, fromIndex: Int) {
        ApiServiceLocator.getApiService(MedalService::class.java)
                .getMedalRankingList(MedalRankingListRequest().apply {
                    this.cityCode = cityCode
                    this.pageSize = pageSize.toString()
                    this.fromIndex = fromIndex.toString()
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<ArrayList<MedalRankingListItem>>() {
                    override fun onApiSuccess(hiResponse: HiResponse<ArrayList<MedalRankingListItem>>) {
                        super.onApiSuccess(hiResponse)
                        rankingListData.value = hiResponse.data
                        // Advances by the requested page size, not by the number of items
                        // received. For example, starting from 0 with pageSize 20, it becomes 20
                        // even if only 5 items came back.
                        this@MedalRankingViewModel.fromIndex += pageSize
                        // A short page marks the end. With pageSize 20, a page of 12 items sets
                        // loadMoreEndData, while a full page of 20 does not, so one more request
                        // follows.
                        if (hiResponse.data.isEmpty() || hiResponse.data.size < pageSize) {
                            loadMoreEndData.value = true
                        }
                    }

                    // The fromIndex tested below is this request's parameter, which shadows the
                    // field.
                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                        // a failure past the first page is a load-more failure, otherwise a network error
                        if (fromIndex > 0) {
                            loadMoreFailData.value = true
                        } else {
                            netErrorData.value = true
                        }
                    }
                })
    }

    /**
     * A failed page leaves fromIndex unchanged, so calling this again retries the same offset.
     */
    fun loadMoreRankingList(cityCode: String) {
        initRankingList(cityCode, pageSize, fromIndex)
    }
}
