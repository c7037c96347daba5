package com.cytavel.userbundle.business.medal.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.medal.model.api.MedalShareListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import com.cytavel.userbundle.business.medal.service.MedalService
import com.cytavel.userbundle.network.ApiServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers

/** The medals of the share card's list (aquarius.user.medalShareList); set only on success. */
class MedalShareViewModel : ViewModel() {

    private val medalList = MutableLiveData<ArrayList<MedalShareListItem>>()

    fun getMedalList() = medalList

    fun loadMedalList() {
        ApiServiceLocator.getApiService(MedalService::class.java)
            .getMedalShareList(MedalShareListRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<ArrayList<MedalShareListItem>>() {
                override fun onApiSuccess(hiResponse: HiResponse<ArrayList<MedalShareListItem>>) {
                    super.onApiSuccess(hiResponse)
                    medalList.value = hiResponse.data
                }
            })
    }
}
