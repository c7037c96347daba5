package com.cytavel.userbundle.business.setting.messagesetting.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel

/** The push messages' page: their switches by group. */
interface MessageSettingContract2 : BasePresenter {

    fun loadSettings()

    interface View2 : ErrorView {
        fun showSettings(data: List<UserCapsuleMessageSettingsModel>?)

        fun onRetry()
    }
}
