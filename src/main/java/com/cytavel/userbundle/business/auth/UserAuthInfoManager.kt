/*
 * Sends two authorization requests through the account info network service and reports each
 * result to a caller's listener, tied to one Activity's lifecycle. bindActivity must be called
 * first: it stores the Activity and registers this object as its lifecycle observer, and until
 * then both request methods do nothing. Each request method builds a request object, launches on
 * the shared scope, awaits the response and calls the listener only if the Activity is still
 * alive. On the Activity's ON_DESTROY event, cancelRequest cancels that shared scope.
 */
package com.cytavel.userbundle.business.auth

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.net.AccountInfoService
import com.cytavel.user.service.services.account.userinfo.listener.UserAllowAuthListener
import com.cytavel.userbundle.business.auth.listener.AuthCodeListener
import com.cytavel.userbundle.business.auth.model.api.GetUserAuthCodeRequest
import com.cytavel.userbundle.business.auth.model.api.UserAllowAuthRequest
import com.cytavel.userbundle.business.auth.model.service.UserAuthInfoService
import kotlinx.coroutines.launch

class UserAuthInfoManager : LifecycleObserver {
    private val scope = CoroutineScopeHolder()
    private var activity: Activity? = null

    fun bindActivity(activity: Activity) {
        (activity as LifecycleOwner).lifecycle.addObserver(this)
        this.activity = activity
    }

    fun userAllowAuth(secretId: String, accessLevel: String, listener: UserAllowAuthListener) {
        // Liveness is checked before launching, so no request is sent while the Activity is
        // finishing or destroyed.
        activity?.takeUnless { it.isDestroyed || it.isFinishing }?.let {
            scope.launch {
                val service = AccountInfoService.create(UserAuthInfoService::class.java)
                val request = UserAllowAuthRequest().apply {
                    this.secretId = secretId
                    this.accessLevel = accessLevel
                }
                val resp = service.userAuthRequest(request).awaitHiResponse()

                if (resp.isSuccess) {
                    // Checked again after the await because the Activity may have finished while
                    // the request was in flight; in that case the listener is never called.
                    if (it.isDestroyed || it.isFinishing) {
                        return@launch
                    }
                    listener.onSuccess(resp.data)
                }

                // Any response that is not a success, API failure or otherwise, reaches the
                // listener as a failure.
                if (!resp.isSuccess) {
                    if (it.isDestroyed || it.isFinishing) {
                        return@launch
                    }
                    listener.onFailed(resp.code, resp.msg)
                }
            }
        }
    }

    fun getUserAuthInfo(secretId: String, accessLevel: String, listener: AuthCodeListener) {
        // Unlike userAllowAuth, there is no liveness check before sending, so only the check after
        // the response guards the listener.
        activity?.let {
            scope.launch {
                val service = AccountInfoService.create(UserAuthInfoService::class.java)
                val request = GetUserAuthCodeRequest().apply {
                    this.secretId = secretId
                    this.accessLevel = accessLevel
                }
                val resp = service.getUserAuthInfoRequest(request).awaitHiResponse()

                if (resp.isSuccess) {
                    if (it.isDestroyed || it.isFinishing) {
                        return@launch
                    }
                    listener.onSuccess(resp.data)
                }

                if (!resp.isSuccess) {
                    if (it.isDestroyed || it.isFinishing) {
                        return@launch
                    }
                    // these two codes are reported with the authorized copy from the response data
                    when (resp.code) {
                        // For example, a failed response with code 1102 calls
                        // onAuthorizedCopy(1102, data.authorizedCopy, "") instead of onFailed.
                        CODE_AUTH_EXISTS, CODE_AUTH_PENDING -> {
                            listener.onAuthorizedCopy(resp.code, resp.data.authorizedCopy, "")
                        }
                        else -> {
                            listener.onFailed(resp.code, resp.msg)
                        }
                    }
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {
        // Nothing is cancelled if no Activity was bound; cancelling the shared scope stops
        // coroutines from both request methods that are still awaiting a response.
        activity?.let {
            scope.cancel()
        }
    }

    /**
     * These are the response codes compared with resp.code; getUserAuthInfo sends 1101 and 1102 to
     * onAuthorizedCopy.
     */
    companion object {
        const val CODE_TOKEN_EXPIRED = 1001
        const val CODE_UNKNOWN = -1
        const val CODE_AUTH_EXISTS = 1101
        const val CODE_AUTH_PENDING = 1102
        const val CODE_AUTH_DENIED = 1103
        const val CODE_AUTH_EXPIRED = 1104
    }

}
