/*
 * Request for the "user.msg.set.upload" action, carrying the push method, app name and capsule
 * settings to upload; every field defaults to null.
 */
package com.cytavel.userbundle.business.setting.messagesetting.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel

@ActionValue("user.msg.set.upload")
class ReportMessageSettingAction(val messagePushMethod: String? = null,
                                 val appName: String? = null,
                                 val reportUserCapsuleMessageSettings: List<CapsuleMessageSettingsModel>? = null) : BaseAction()
