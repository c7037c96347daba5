/*
 * Fetches one medal's details for a user and exposes them as LiveData. The view observes
 * getMedalDetail and then calls init. The response is moved to the main thread before it is
 * stored.
 */
package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.medal.service.MedalService
import com.cytavel.userbundle.business.medal.model.api.MedalDetailRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalDetails
import com.cytavel.userbundle.network.ApiServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers

class MedalDetailsViewModel : ViewModel() {

    private var medalLiveData = MutableLiveData<MedalDetails>()

    fun getMedalDetail() = medalLiveData

    /**
     * The subscription is not kept, so each call starts its own request and the last response to
     * arrive wins.
     */
    fun init(userNewId: String?, medalId: String) {
        ApiServiceLocator.getApiService(MedalService::class.java)
                .getMedalDetail(MedalDetailRequest(userNewId, medalId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<MedalDetails>() {
                    override fun onApiSuccess(hiResponse: HiResponse<MedalDetails>) {
                        super.onApiSuccess(hiResponse)
                        // Assigning value is allowed only on the main thread, which the observeOn
                        // above ensures. A failed call leaves the previous value in place.
                        medalLiveData.value = hiResponse.data
                    }
                })
    }
}
