/*
 * Fetches the user's desensitized identity details and checks whether a rename is allowed, each in
 * a coroutine launched on the inherited coroutine scope. Both calls show loading first and hide it
 * once the response arrives. The identity call then passes the data to the view. When the rename
 * check succeeds, it opens AutonymActivity with the name and ID the caller supplied. The view is
 * kept in its own nullable field, so view calls are skipped without error when it is null. The
 * lifecycle hooks do nothing.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.autonym.AutonymApi
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymCanRenameAction
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.identityinfo.api.IdentityDesensitizationApi
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

class AutonymPresenterImpl2 (context: Context, view: AutonymPresenter.AutonymView?):LoginPresenter(context, view), AutonymPresenter{
    private var view: AutonymPresenter.AutonymView? = view
    // open type handed to AutonymActivity once the rename check passes
    private val OPEN_TYPE = 1007

    override fun loadUserInfo(){
        view?.showLoading()
        coroutine.launch {
            val response = PlatformServiceLocator.createService(IdentityDesensitizationApi::class.java).getUserInfoDesensitization(GetUserInfoDesensitizationAction())
            val awaitHiResponse = response.awaitHiResponse()
            view?.hideLoading()
            if (awaitHiResponse.isSuccess) {
                val realName= awaitHiResponse.getData()?.realName ?: ""
                val personalId= awaitHiResponse.getData()?.personalId ?: ""
                // Despite its name, this value is the certificate type name, and it becomes the
                // view's third argument.
                val oldRealName = awaitHiResponse.getData()?.certificateTypeName ?: ""
                view?.showUserInfo(realName,personalId,oldRealName)
            } else if (awaitHiResponse.isApiFailed) {
                view?.showUserInfo("","","")
            }
        }
    }

    override fun checkRename(realName:String,personalId:String){
        view?.showLoading()
        coroutine.launch {
            val response = PlatformServiceLocator.createService(AutonymApi::class.java).checkCanRename(AutonymCanRenameAction())
            val awaitHiResponse = response.awaitHiResponse()
            view?.hideLoading()
            if (awaitHiResponse.isSuccess){
                val bundle = Bundle()
                // AutonymActivity gets open type 1007 together with the name and ID exactly as
                // passed to this method.
                bundle.putInt("openType",OPEN_TYPE)
                bundle.putString("realName",realName)
                bundle.putString("personalId",personalId)
                AutonymActivity.start(context, bundle)
            }else if (awaitHiResponse.isApiFailed) {
                val errorMsg = awaitHiResponse.getMsg()
                // A null message shows no error at all.
                errorMsg?.let { view?.showError3(it) }
            }
        }
    }

    override fun onCreate() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    override fun onLowMemory() {
    }
}
