/*
 * Dialog body that shows a top image loaded from a fixed remote address, a title, styled content
 * and two buttons, and forwards button taps to an OnClickCallback. The caller creates the view,
 * places it in a dialog, then calls setupView. setupView fills the views, stores the callback and
 * only then attaches the click listeners, so the buttons do nothing before it runs.
 */
package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.content.Context
import android.text.SpannableString
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.imageloader.ImageLoader2
import com.cytavel.rentcar.R
import com.cytavel.userbundle.widget.SafeRatioImageView

class MessageNotificationDialogView(context: Context) : RelativeLayout(context) {
    private var messageNotificationDialogImgV2: SafeRatioImageView? = null
    private var messageNotificationDialogTitle: TextView? = null
    private var messageNotificationDialogContent: TextView? = null
    private var messageNotificationDialogBlueBtn: TextView? = null
    private var messageNotificationDialogWhiteBtn: TextView? = null
    /**
     * Read when a button is tapped, so a later setupView also changes where earlier taps would go.
     */
    private var callback: OnClickCallback? = null

    init {
        inflate(context, R.layout.dialog_message_notification_view, this)
        messageNotificationDialogImgV2 = findViewById(R.id.message_notification_dialog_img_V2)
        messageNotificationDialogTitle = findViewById(R.id.message_notification_dialog_title)
        messageNotificationDialogContent = findViewById(R.id.message_notification_dialog_content)
        messageNotificationDialogBlueBtn = findViewById(R.id.message_notification_dialog_btn1)
        messageNotificationDialogWhiteBtn = findViewById(R.id.message_notification_dialog_btn2)
    }

    /**
     * Each call replaces the previous listeners. The lambdas read the field, so a null callback
     * turns taps into no-ops.
     */
    private fun setupBtnActions() {
        messageNotificationDialogBlueBtn?.setOnClickListener {
            callback?.onClickConfirm()
        }

        messageNotificationDialogWhiteBtn?.setOnClickListener {
            callback?.onClickCancel()
        }
    }

    fun setupView(
        title: String, content: SpannableString, blueBtnText: String, whiteBtnText: String, callback: OnClickCallback?,
    ) {
        // The image loads only if the layout contains the view with that id.
        messageNotificationDialogImgV2?.let {
            ImageLoader2.loadImage(
                "https://resource.example/homepage_msgsetting_topimg@3x.png",
                it
            )
        }
        messageNotificationDialogTitle?.text = title
        // A SpannableString keeps its color spans when it is set as TextView text.
        messageNotificationDialogContent?.text = content
        messageNotificationDialogBlueBtn?.text = blueBtnText
        messageNotificationDialogWhiteBtn?.text = whiteBtnText
        this.callback = callback
        setupBtnActions()
    }


    /**
     * Confirm belongs to the blue (first) button and cancel to the white (second) one.
     */
    interface OnClickCallback {
        fun onClickConfirm()
        fun onClickCancel()
    }
}
