/*
 * Loads the user's medal list and the medal dialog info, two independent pieces of medal data,
 * each into its own LiveData. Each init method sends one request through the shared service
 * locator and moves the result to the main thread. Only successful responses are stored, so a
 * failure leaves observers with no new value. The two requests can run in any order.
 */
package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.medal.service.MedalService
import com.cytavel.userbundle.business.medal.model.api.MedalDialogInfoRequest
import com.cytavel.userbundle.business.medal.model.api.MedalListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalDialogInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalList
import com.cytavel.userbundle.network.ApiServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers

class MedalListViewModel : ViewModel() {

    private var medalListLiveData = MutableLiveData<MedalList>()

    private var medalDialogLiveData = MutableLiveData<MedalDialogInfo>()

    fun getMedalInfo() = medalListLiveData

    fun getMedalDialogInfo() = medalDialogLiveData

    /**
     * The request object reads the city and area codes from BundleManager when it is built, which
     * is why this method takes no arguments.
     */
    fun initMedalDialogInfo() {
        ApiServiceLocator.getApiService(MedalService::class.java)
                .getMedalDialogInfo(MedalDialogInfoRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<MedalDialogInfo>() {
                    override fun onApiSuccess(hiResponse: HiResponse<MedalDialogInfo>) {
                        super.onApiSuccess(hiResponse)
                        medalDialogLiveData.value = hiResponse.data
                    }
                })
    }

    /**
     * A null customerUserId is sent as a null customerId, the request's default.
     */
    fun initMedalInfo(customerUserId: String?) {
        ApiServiceLocator.getApiService(MedalService::class.java)
                .getMedalList(MedalListRequest(customerUserId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<MedalList>() {
                    override fun onApiSuccess(hiResponse: HiResponse<MedalList>) {
                        super.onApiSuccess(hiResponse)
                        medalListLiveData.value = hiResponse.data
                    }
                })
    }
}
