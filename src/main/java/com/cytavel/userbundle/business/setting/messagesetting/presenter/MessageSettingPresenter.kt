package com.cytavel.userbundle.business.setting.messagesetting.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.userbundle.business.setting.SettingService
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The in-app messages' switches (all groups' messages in one list); the push page's changes sent on. */
class MessageSettingPresenter(context: Context, private val view: MessageSettingContract.View2) :
    AbstractPresenter(context, view), MessageSettingContract {

    override fun loadSettings() {
        UserNetClient.create(SettingService::class.java)
            .getMessageSettings(UserMessageSettingAction(appName = APP_NAME, messagePushMethod = "TOAST"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ResponseSubscriber<ArrayList<UserCapsuleMessageSettingsModel>>(this) {
                override fun onApiSuccess(groups: ArrayList<UserCapsuleMessageSettingsModel>?) {
                    super.onApiSuccess(groups)
                    val models = groups?.flatMap { it.capsuleGroup ?: emptyList() }
                    if (models.isNullOrEmpty()) view.onEmpty() else view.showSettings(models)
                }
            })
    }

    override fun updateSettings(models: List<CapsuleMessageSettingsModel>) {
        UserNetClient.create(SettingService::class.java)
            .reportMessageSetting(ReportMessageSettingAction("PUSH", APP_NAME, models))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ResponseSubscriber<String>(this) {})
    }

    companion object {
        const val APP_NAME = "cytavel"
    }
}
