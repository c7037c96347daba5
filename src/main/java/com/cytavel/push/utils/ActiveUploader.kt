/*
 * Sends a third-party activation report without blocking the caller. A coroutine on a shared,
 * lazily created scope builds the request from the client id and channel, sends it, and observes
 * the response on the main thread with an empty subscriber.
 */
package com.cytavel.push.utils

import android.content.Context
import android.util.Log
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.livenotice.api.ActiveUploadApi
import com.cytavel.livenotice.api.LiveNoticeApiFactory
import com.cytavel.livenotice.api.req.ThirdActiveUploadReq
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

object ActiveUploader {
    /**
     * One scope, created on first use, is shared by every upload.
     */
    private val bundleLazy by lazy {
        JobCoroutineScope()
    }

    private fun getBundle() = bundleLazy

    fun uploadActive(context: Context?, thirdName: String?) {
        getBundle().launch {
            val service = LiveNoticeApiFactory.create(ActiveUploadApi::class.java)
            val req = ThirdActiveUploadReq()
            // With a null context, the request is sent without a client id.
            context?.let {
                req.clientId = ClientIdUtil.getClientId(it)
            }
            req.channel = thirdName
            // If the API returns null, nothing is subscribed.
            service.uploadActive(req)?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : ResponseSubscriber<Any>() {})
        }
        // This logs when the upload is launched, not when it finishes.
        Log.d("activeUpload", "activeUpload running")
    }
}
