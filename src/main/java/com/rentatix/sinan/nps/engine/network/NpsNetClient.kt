/*
 * Sends NPS requests through a process-wide client built from the Retrofit instance in
 * EngineConfig. initialize must run before getInstance, because the lateinit instance throws until
 * it is assigned. Each public method wraps its argument in a request object, creates NpsApiService
 * from Retrofit and subscribes to the result. Save and template calls report through nested
 * observers. These observers treat a transport error or a nonzero HiResponse code as failure and
 * otherwise call onSuccess on the optional callback. cancelAd sends its request with no callback.
 */
package com.rentatix.sinan.nps.engine.network

import android.util.Log
import com.cytavel.networking.http.core.HiResponse
import com.rentatix.sinan.engine.EngineConfig
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo
import com.rentatix.sinan.nps.engine.network.model.NPSTemplateInfo
import com.rentatix.sinan.nps.engine.network.req.NPSCancelRequest
import com.rentatix.sinan.nps.engine.network.req.NPSSaveDataRequest
import com.rentatix.sinan.nps.engine.network.req.NPSTemplateRequest
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmStatic
import retrofit2.Retrofit

class NpsNetClient private constructor(config: EngineConfig) {
    companion object {

        /**
         * Volatile so that a client set by initialize on one thread is seen by getInstance on
         * other threads; calling initialize again replaces the instance.
         */
        @Volatile private lateinit var client: NpsNetClient

        @JvmStatic
        fun getInstance(): NpsNetClient {
            return client
        }

        @JvmStatic
        fun initialize(config: EngineConfig) {
            client = NpsNetClient(config)
        }
    }
    /**
     * Read once at construction, and every request below builds its service from this Retrofit.
     */
    private val retrofit: Retrofit = config.platformRetrofit

    interface SaveCallback {
        fun onSuccess()
        fun onFailure()
    }

    interface TemplateCallback {
        fun onSuccess(info: NPSTemplateInfo)
        fun onFailure()
    }

    /**
     * The result arrives through SaveDataObserver: onFailure on a network error or a nonzero code,
     * onSuccess when the code is 0; a null callback simply drops the result.
     */
    fun uploadSaveData(npsSaveData: NPSSaveDataInfo, callback: SaveCallback?) {
        val request = NPSSaveDataRequest(npsSaveData)
        val service = retrofit.create(NpsApiService::class.java)

        val observable: Observable<HiResponse<Any>> = service.send(request)
        observable.subscribe(SaveDataObserver(callback))

    }

    fun cancelAd(adGuid: String) {
        val request = NPSCancelRequest(adGuid)
        val service = retrofit.create(NpsApiService::class.java)
        // The response is never inspected; an error is only logged.
        val observable = service.send(request)
        observable.subscribe({ }, { e -> Log.e("NPSNetClient", "cancelAd...error " + e.message) })
    }

    /**
     * Results go through TemplateObserver, which hands the decoded template to onSuccess.
     */
    fun loadTemplate(adGuid: String, callback: TemplateCallback?) {
        val request = NPSTemplateRequest(adGuid)
        val service = retrofit.create(NpsApiService::class.java)
        val observable = service.send(request)
        observable.subscribe(TemplateObserver(callback))
    }

    class SaveDataObserver(
        private val callback: SaveCallback?
    ) : Observer<Any> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onError(e: Throwable) {
            Log.e("NPSNetClient", "uploadSaveData...error " + e.message)
            if (callback != null) {
                callback.onFailure()
            }
        }

        override fun onComplete() {

        }

        /**
         * The cast relies on the service emitting HiResponse items.
         */
        override fun onNext(o: Any) {
            handleResponse(o as HiResponse<Any>)
        }

        fun handleResponse(resp: HiResponse<Any>) {
            Log.d("NPSNetClient", "get response {$resp}")

            // Code 0 is the only success value; for example, code 1 logs msg and code, then calls
            // onFailure and stops.
            if (resp.code != 0) {
                Log.e("NPSNetClient", "get response fail msg = " + resp.msg + " , code = " + resp.code)
                if (callback != null) {
                    callback.onFailure()
                }
                return
            }
            if (callback != null) {
                callback.onSuccess()
            }
        }
    }

    class TemplateObserver(
        private val callback: TemplateCallback?
    ) : Observer<Any> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onError(e: Throwable) {
            Log.e("NPSNetClient", "loadNPSTemplate...error " + e.message)
            if (callback != null) {
                callback.onFailure()
            }
        }

        override fun onComplete() {

        }

        /**
         * Same cast as in SaveDataObserver, but typed with NPSTemplateInfo so that data can be
         * handed to onSuccess.
         */
        override fun onNext(o: Any) {
            handleResponse(o as HiResponse<NPSTemplateInfo>)
        }

        fun handleResponse(resp: HiResponse<NPSTemplateInfo>) {
            Log.d("NPSNetClient", "get response {$resp}")
            if (resp.code != 0) {
                if (callback != null) {
                    callback.onFailure()
                }
                Log.e("NPSNetClient", "get response fail msg = " + resp.msg + " , code = " + resp.code)
                return
            }

            // On code 0 the payload goes to onSuccess as received.
            val data = resp.data
            if (callback != null) {
                callback.onSuccess(data)
            }

        }
    }
}
