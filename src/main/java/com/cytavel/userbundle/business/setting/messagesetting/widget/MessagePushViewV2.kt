/*
 * Header row that, when tapped, records a tracking event and opens a cancelable dialog built from
 * MessageNotificationDialogView about push notifications. The blue button dismisses the dialog and
 * forwards to the callback given through setCallback. The white button dismisses it and starts
 * AndPermission's notification permission request. Each button tap and each showing of the dialog
 * are also reported to MessageSettingTracker.
 */
package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.app.AlertDialog
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTracker
import com.yanzhenjie.permission.AndPermission

class MessagePushViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read when the blue button is tapped, so setCallback may come before or after the header tap.
     * If it is never set, confirm only dismisses the dialog and tracks the tap.
     */
    private var callback: MessageNotificationDialogView.OnClickCallback? = null

    init {
        setupView(context)
    }

    fun setCallback(callback: MessageNotificationDialogView.OnClickCallback) {
        this.callback = callback
    }

    private fun setupView(context: Context) {
        inflate(context, R.layout.view_message_push_header, this)
        // Each tap builds a new view and dialog, and no reference to earlier dialogs is kept.
        findViewById<RelativeLayout>(R.id.new_message_push_setting_layout).setOnClickListener {
            // The same tracking call used for item switches, given the header label as key and an
            // empty string as status.
            MessageSettingTracker.trackPushSettingClick(
                resources.getString(R.string.user_message_setting_new_message_push_text),
                ""
            )
            // The trimmed text must be at least 28 characters long, or setSpan below throws
            // IndexOutOfBoundsException.
            val spannableString = SpannableString(resources.getString(R.string.user_message_push_view_content_text).trim())
            val color = resources.getColor(R.color.user_message_setting_show_example_bg)
            // Highlight a fixed part of the content text
            spannableString.setSpan(
                ForegroundColorSpan(color),
                19,
                28,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The dialog is built before setupView so the callback object below can capture it.
            val view = MessageNotificationDialogView(context)
            val dialog = HMUIDialogHelperV2.ContentViewBuilder(context).setCancelable(true).setContentView(view).build()
            view.setupView(
                resources.getString(R.string.user_message_notifications_setting_title),
                spannableString,
                resources.getString(R.string.user_message_push_view_title_text),
                resources.getString(R.string.user_message_push_view_btn2_text),
                object :
                    MessageNotificationDialogView.OnClickCallback {
                    override fun onClickConfirm() {
                        // The dialog is dismissed before forwarding, so the outer callback runs
                        // after the dialog has been asked to close.
                        dismissSafely(dialog)
                        dialog.dismiss()
                        callback?.onClickConfirm()
                        // "1" marks the blue button here and "0" marks the white button in
                        // onClickCancel.
                        MessageSettingTracker.trackNotificationDialogClick("1")
                    }

                    override fun onClickCancel() {
                        dismissSafely(dialog)
                        // Instead of only closing, this button starts the notification permission
                        // flow for this context.
                        AndPermission.with(context).notification().permission().start()
                        MessageSettingTracker.trackNotificationDialogClick("0")
                    }
                })
            // Shown after setupView, so both buttons already have listeners when the user sees
            // them.
            dialog.show()
            MessageSettingTracker.trackNotificationDialogShow()
        }
    }

    /**
     * Any exception from dismiss is printed and swallowed, so the rest of the click handler,
     * including tracking, still runs.
     */
    private fun dismissSafely(dialog: AlertDialog) {
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
