package com.cytavel.userbundle.business.ThirdAuth.manager

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.ktx
import com.cytavel.router.ServiceRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity
import com.cytavel.userbundle.business.ThirdAuth.listener.ThirdAuthListener
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.entity.UserThirdAuthInfo
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.business.login.requireLogin
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch
import java.net.URLEncoder

/**
 * A third party's authorization request (platform, redirectUrl) for the bridge its link opens: after
 * the sign-in, the server says what the party asks for (user.auth.info). A party the user has
 * authorized answers with its redirect, which opens at once; otherwise (or with 450, the code that
 * leads to the authorization) the authorization page (/user/thirdAuth) opens with the answer, where
 * the user grants it (user.auth.save). Any other failure shows the server's message.
 */
class ThirdAuthManager(private val activity: Activity) {

    private val coroutine = CoroutineSupport()

    fun requestAuth(params: HashMap<String, Any?>, listener: ThirdAuthListener) {
        val platform = params["platform"] as? String
        val redirectUrl = params["redirectUrl"] as? String
        requireLogin(activity, { listener.onAuthEnd(null, null) }) {
            coroutine.launch {
                val request = UserThirdAuthInfoRequest(platform, LocationManager.getInstance().getLatLng().longitude.toString(),
                    LocationManager.getInstance().getLatLng().latitude.toString())
                if (!redirectUrl.isNullOrEmpty()) {
                    request.redirectUrl = URLEncoder.encode(redirectUrl, "UTF-8")
                }
                val response: HiResponse<UserThirdAuthInfo> =
                    UserNetClient.create(UserThirdAuthService::class.java).getUserThirdAuth(request).ktx()
                val info = response.data
                if (response.isSuccess && !info?.redirectUrl.isNullOrEmpty()) {
                    WebStarter.with(activity).url(info!!.redirectUrl).start()
                    listener.onUrl(info.redirectUrl)
                    listener.onAuthResult(1, info.redirectUrl)
                    listener.onAuthEnd(1, info.redirectUrl)
                } else if (response.isSuccess || response.code == 450) {
                    ServiceRouter.build(activity, "/user/thirdAuth")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra(UserThirdAuthActivity.authScopeKey, info?.authScope ?: arrayListOf<String>())
                        .putExtra(UserThirdAuthActivity.protocolLinkKey, info?.protocolLink ?: "")
                        .putExtra(UserThirdAuthActivity.platformKey, platform)
                        .putExtra(UserThirdAuthActivity.thirdIconKey, info?.logo ?: "")
                        .putExtra(UserThirdAuthActivity.helloIconKey, info?.helloLogo ?: "")
                        .putExtra(UserThirdAuthActivity.thirdNameKey, info?.thirdDesc ?: "")
                        .putExtra(UserThirdAuthActivity.redirectUrlKey, redirectUrl ?: "")
                        .start()
                    listener.onAuthResult(0, info?.protocolLink)
                    listener.onAuthEnd(0, info?.protocolLink)
                } else {
                    HMUIToast.toast(activity, response.msg)
                    listener.onAuthEnd(null, null)
                }
                coroutine.destroy()
            }
        }
    }
}
