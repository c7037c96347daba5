package com.cytavel.userbundle.business.setting.messagesetting.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.userbundle.business.setting.SettingService
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The push messages' switches by group, as the server keeps them. */
class MessageSettingPresenter2(context: Context, private val view: MessageSettingContract2.View2) :
    AbstractPresenter(context, view), MessageSettingContract2 {

    override fun loadSettings() {
        UserNetClient.create(SettingService::class.java)
            .getMessageSettings(UserMessageSettingAction(appName = MessageSettingPresenter.APP_NAME, messagePushMethod = "PUSH"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ResponseSubscriber<ArrayList<UserCapsuleMessageSettingsModel>>(this) {
                override fun onApiSuccess(groups: ArrayList<UserCapsuleMessageSettingsModel>?) {
                    super.onApiSuccess(groups)
                    view.showSettings(groups)
                }
            })
    }
}
