package com.cytavel.userbundle.business.setting.messagesetting.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel

/** The message notification page: the in-app ("TOAST") messages' switches. */
interface MessageSettingContract : BasePresenter {

    fun loadSettings()

    /** Sends the push messages' settings the push page hands back (the closed ones). */
    fun updateSettings(models: List<CapsuleMessageSettingsModel>)

    interface View2 : ErrorView {
        fun showSettings(models: List<CapsuleMessageSettingsModel>?)

        fun onEmpty()
    }
}
