/*
 * Request for the "user.msg.settinglist" action; newId defaults to 0, while appName and
 * messagePushMethod default to null.
 */
package com.cytavel.userbundle.business.setting.messagesetting.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.msg.settinglist")
class UserMessageSettingAction(val newId: Long? = 0,
                               val appName: String? = null,
                               val messagePushMethod: String? = null) : BaseAction()
