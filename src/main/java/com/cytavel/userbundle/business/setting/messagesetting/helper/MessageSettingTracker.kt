package com.cytavel.userbundle.business.setting.messagesetting.helper

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * The message settings' UBT events (page "platform_message_setting"); a switch's events carry the
 * message key and its status ("open"/"close").
 */
object MessageSettingTracker {
    private const val CATEGORY = "platform"
    private const val PAGE = "platform_message_setting"

    /** The settings page's message notification entry. */
    fun trackEntryExpose() = track(ExposeEvent(CATEGORY, "platform_setting", "message_setting_entry", "message_setting_entry", 1))

    fun trackEntryClick() = track(ClickButtonEvent(CATEGORY, "platform_setting", "message_setting_entry"))

    fun trackPageShow() = track(PageViewEvent(CATEGORY, PAGE))

    fun trackPageExit() = track(PageViewOutEvent(CATEGORY, PAGE))

    fun trackSaveAndFinish() = trackPageExit()

    fun trackShowExampleClick() = click("show_example")

    fun trackAppCloseClick() = click("app_close_guide")

    fun trackAppOpenClick() = click("app_open_guide")

    fun trackNotificationDialogShow() = track(ExposeEvent(CATEGORY, PAGE, "notification_dialog", "notification_dialog", 1))

    /** [choice]: "1" the dialog's confirm, "0" its way to the system settings. */
    fun trackNotificationDialogClick(choice: String) = track(ClickButtonEvent(CATEGORY, PAGE, "notification_dialog").putBusinessInfo("choice", choice))

    fun trackPushStatusShow(key: String?, status: String?) = track(item(ExposeEvent(CATEGORY, PAGE, "push_status", "push_status", 1), key, status))

    fun trackItemShow(key: String?, status: String?) = track(item(ExposeEvent(CATEGORY, PAGE, "message_item", "message_item", 1), key, status))

    fun trackPushSwitchClick(key: String?, status: String?) = track(item(ClickButtonEvent(CATEGORY, PAGE, "push_switch"), key, status))

    fun trackPushSettingClick(key: String?, status: String?) = track(item(ClickButtonEvent(CATEGORY, PAGE, "push_setting"), key, status))

    fun trackToastSettingSwitch(key: String?, status: String?) = track(item(ClickButtonEvent(CATEGORY, PAGE, "toast_setting"), key, status))

    private fun click(button: String) = track(ClickButtonEvent(CATEGORY, PAGE, button))

    private fun item(event: BaseUbtEvent, key: String?, status: String?): BaseUbtEvent =
        event.putBusinessInfo("key", key ?: "").putBusinessInfo("status", status ?: "")

    private fun track(event: BaseUbtEvent) {
        UbtTracker.getInstance().track(event)
    }
}
