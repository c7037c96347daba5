/*
 * Loads a reward video ad for one AdSlot. Each setListener call stores the listener and starts a
 * new request through an anonymous BaseRequestListener. That listener builds an adapter with
 * AdapterFactory and passes request errors on to the stored listener. On destroy, the pending
 * adapters, the adapters mapped by request and the current ad are released and cleared, and then
 * the listener is dropped.
 */
package com.cytavel.rewardad.loader

import android.content.Context
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.adapter.AdapterFactory
import com.cytavel.rewardad.loader.control.AdapterHolder
import com.cytavel.rewardad.loader.request.BaseRequestListener
import com.cytavel.rewardad.loader.request.RequestInfo
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap

class RewardVideoAdLoaderImpl(context: Context, adSlot: AdSlot) :
    BaseLifecycle(context), AdLoader {

    private val adSlot: AdSlot
    private var currentAd: AdapterHolder? = null
    private var listener: LoadListener? = null

    private val requestMap = ConcurrentHashMap<RequestInfo, AdapterHolder>()

    /**
     * Bounded to 1024 entries.
     */
    private val pendingQueue = ArrayBlockingQueue<AdapterHolder>(1024)

    init {
        this.adSlot = adSlot
    }

    override fun setListener(listener: LoadListener?) {
        this.listener = listener

        val requestInfo = RequestInfo(adSlot)

        object : BaseRequestListener() {
            override fun sendRequest(reqInfo: RequestInfo) {
                val context = context
                // The context is weakly held; once it has been collected, the request is dropped
                // and no error reaches the listener.
                if (context == null) {
                    return
                } else {
                    AdapterFactory.create(context, reqInfo, this)?.load()
                }
            }

            override fun onRequestError(reqInfo: RequestInfo, sdkType: SDKType, code: Int, msg: String?) {
                super.onRequestError(reqInfo, sdkType, code, msg)
                // The outer listener is read when the error arrives, so a later setListener or
                // destroy changes who gets the error, or whether anyone does.
                this@RewardVideoAdLoaderImpl.listener?.onError(code, msg)
            }

        }.startRequest(requestInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
        listener = null
    }

    private fun releaseResources() {
        if (!pendingQueue.isEmpty()) {
            for (ad in pendingQueue) {
                ad.release()
            }
        }
        pendingQueue.clear()
        if (!requestMap.isEmpty()) {
            val iterator = requestMap.entries.iterator()
            while (iterator.hasNext()) {
                iterator.next().value.release()
            }
        }
        requestMap.clear()
        currentAd?.release()
        currentAd = null
    }

}
