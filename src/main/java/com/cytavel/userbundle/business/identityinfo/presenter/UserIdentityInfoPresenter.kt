/*
 * Fetches the user's identity data from the server and pushes it to the view. Each onResume calls
 * loadIdentityInfo. That method shows loading, then awaits the desensitization request in the
 * presenter's coroutine. On success it hides loading and passes the name and ID to the view.
 */
package com.cytavel.userbundle.business.identityinfo.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.identityinfo.api.IdentityDesensitizationApi
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

class UserIdentityInfoPresenter(context: Context,
                                val view: IdentityInfoContract.IdentityInfoView
) : AbstractPresenter(context, view), IdentityInfoContract {

    private fun loadIdentityInfo() {
        val action = GetUserInfoDesensitizationAction()
        view.showLoading()
        coroutine.launch {
            val response = PlatformServiceLocator.instance.createService(IdentityDesensitizationApi::class.java).getUserInfoDesensitization(action).awaitHiResponse(this@UserIdentityInfoPresenter)
            // Only success is handled here; on any other result, this block calls neither
            // hideLoading nor showIdentityInfo.
            when {
                response.isSuccess() -> {
                    view.hideLoading()
                    val resDesensitizationInfo = response.getData()
                    // Null fields become empty strings because the view accepts only non-null
                    // text.
                    view.showIdentityInfo(resDesensitizationInfo.realName
                            ?: "", resDesensitizationInfo.personalId ?: "")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loadIdentityInfo()
    }
}
