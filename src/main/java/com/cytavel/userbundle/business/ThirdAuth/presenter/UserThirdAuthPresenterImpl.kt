/*
 * Sends a third-party authorization record to the server and opens any returned redirect page in a
 * web screen. saveThirdAuthInfo shows loading, then builds a request in the presenter's coroutine
 * scope from the platform, the current location and an optional redirect. On success it opens the
 * server's redirect URL through openUrl and closes the activity. Otherwise it passes the code and
 * message to onFailed.
 */
package com.cytavel.userbundle.business.ThirdAuth.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ktx
import com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch
import java.net.URLEncoder

class UserThirdAuthPresenterImpl(
    context: Context,
    var view: UserThirdAuthActivity
) : AbstractPresenter(context, view), UserThirdAuthPresenter {

    override fun openUrl(redirectUrl: String) {
        WebStarter.with(context).url(redirectUrl).start()
    }

    override fun saveThirdAuthInfo(platform: String?, redirectUrl: String?) {
        view.showLoading()
        coroutine.launch {
            val service = UserNetClient.instance.create(UserThirdAuthService::class.java)
            // Longitude is passed before latitude, and both are read from the current position as
            // strings.
            val request = UserThirdAuthSaveRequest(
                platform,
                LocationManager.getInstance().getLatLng().longitude.toString(),
                LocationManager.getInstance().getLatLng().latitude.toString()
            )
            if (!TextUtils.isEmpty(redirectUrl)) {
                // Skipped for null or empty input; encoding turns spaces into '+' and escapes
                // characters such as ':' and '/'.
                request.redirectUrl = URLEncoder.encode(redirectUrl, "UTF-8")
            }
            val hi = service.saveUserThirdAuth(request).ktx()
            // Hidden before the result is checked, so loading ends on both the success and failure
            // paths.
            view.hideLoading()
            if (hi.isSuccess()) {
                hi.data?.redirectUrl?.let {
                    openUrl(it)
                }
                // The activity closes after success even when the response carries no redirect
                // URL.
                view.finish()
            } else {
                onFailed(hi.code, hi.msg)
            }
        }
    }
}
