/*
 * Asks the server for a client id once privacy consent is given, stores it and then starts push. A
 * companion AtomicBoolean lets only one request be in flight or completed per process. run claims
 * it, and the claim is released on a dispatch exception, an API failure or an empty result, so a
 * later run can retry. Both success and failure report an apmError_init_client_id event and then
 * start push through PushTask.
 */
package com.cytavel.atlas.application.task.delaytask

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.SystemClock
import com.cytavel.android.component.logger.core.AppLogger
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.application.task.asyn.PushTask
import com.cytavel.atlas.business.splash.HuaweiReferrerHelper
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi
import com.cytavel.atlas.service.ServiceLocator
import com.cytavel.atlas.utils.ClientIdCleaner
import com.cytavel.atlas.utils.PrivacyPolicyPrefs
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.startup.task.Task
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class InitClientTask(val context: Context) : Task() {

    override fun dependsOn(): MutableList<Class<out Task>> = Collections.singletonList(NetTask::class.java)

    @SuppressLint("CheckResult")
    override fun run() {
        // Without consent, nothing is sent and the claim is left untouched, so a run after
        // agreement can still go ahead.
        if (!PrivacyPolicyPrefs.isPrivacyAgreed(context)) {
            return
        }
        // Only the first caller changes false to true. A second run while the claim is held logs
        // and returns.
        if (!requestClaimed.compareAndSet(false, true)) {
            AppLogger.info(TIMING_TAG, "client_init skip=already_requested")
            return
        }
        // Uses elapsed realtime rather than wall-clock time, so the costMs logged later is not
        // affected by clock changes.
        val requestStartRealtime = SystemClock.elapsedRealtime()
        AppLogger.info(TIMING_TAG, "client_init dispatch")
        try {
            getClientId(requestStartRealtime)
        } catch (e: Exception) {
            // Releasing the claim before rethrowing keeps a synchronous failure in building or
            // sending the request from blocking every later attempt.
            requestClaimed.set(false)
            throw e
        }
    }

    private fun initPushAfterAgreePrivacy() {
        // Checked again when a response arrives, and without consent push is not started.
        if (PrivacyPolicyPrefs.isPrivacyAgreed(context)) {
            AppLogger.info(TIMING_TAG, "push_init after_client_result")
            // PushTask is created and run directly here, outside the startup framework, and then
            // its tags and alias are set.
            PushTask.create().apply {
                // a task StartupManager does not run has no context of its own
                setContext(context.applicationContext as Application)
                run()
                setJPushTagAndAlias()
            }
        }

    }

    @SuppressLint("CheckResult")
    private fun getClientId(requestStartRealtime: Long) {
        val request = InitClientIdApiRequest(context).apply {
            // The currently stored id is sent with the request.
            clientId = ClientIdUtil.getClientId(context)
        }
        HuaweiReferrerHelper.fillDeliveryInfo(context, request)
        ServiceLocator.getService(NewInitClientIdApi::class.java).getClientInfo(request).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<String>() {
            override fun onApiSuccess(result: String?) {
                super.onApiSuccess(result)
                try {
                    // Read before saving, so the event carries the previously stored id next to
                    // the server's new one.
                    val spClientId = ClientIdUtil.getClientId(context)
                    ClientIdUtil.saveClientId(context, result)
                    // Set even when the result is null or empty.
                    PushTask.isClientIdReady = true
                    AppLogger.info(TIMING_TAG, "client_init saved present=${result.isNullOrEmpty().not()} costMs=${SystemClock.elapsedRealtime() - requestStartRealtime}")
                    val pointEvent = UbtPointEvent("apmError_init_client_id", "platform")
                    pointEvent.putBusinessInfo("data", result)
                    pointEvent.putBusinessInfo("SPClientId", spClientId)
                    HiUbtManager.getInstance().trackEvent(pointEvent)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Push starts whether or not saving or tracking threw.
                    try {
                        initPushAfterAgreePrivacy()
                    } finally {
                        // an empty client id allows a later retry
                        if (result.isNullOrEmpty()) {
                            requestClaimed.set(false)
                        }
                    }
                }
            }

            override fun onApiFailed(code: Int, msg: String?) {
                // Released first, so the claim is freed even if anything after it throws.
                requestClaimed.set(false)
                super.onApiFailed(code, msg)
                AppLogger.info(TIMING_TAG, "client_init failed code=$code costMs=${SystemClock.elapsedRealtime() - requestStartRealtime}")
                try {
                    val pointEvent = UbtPointEvent("apmError_init_client_id", "platform")
                    pointEvent.putBusinessInfo("SPClientId", ClientIdUtil.getClientId(context))
                    pointEvent.putBusinessInfo("errMsg", msg)
                    HiUbtManager.getInstance().trackEvent(pointEvent)
                    // The stored client id is cleared after a failed request, before push starts.
                    ClientIdCleaner.clearClientId(context)
                    initPushAfterAgreePrivacy()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    companion object {
        private const val TIMING_TAG = "RentActivationTiming"
        /**
         * Shared by every InitClientTask instance in the process, because it lives in the
         * companion.
         */
        private val requestClaimed = AtomicBoolean(false)
    }
}
