/*
 * Row view that binds one CapsuleMessageSettingsModel to a title, a description and a switch, and
 * writes switch changes back into the model as "open" or "close". setupData stores the item and
 * the push method, then refreshData moves the model into the views. Switch changes after the first
 * are reported to MessageSettingTracker by push method.
 */
package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTracker
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel

class MessageSettingItemViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var titleTv: TextView? = null
    private var contentTv: TextView? = null
    private var switchButton: SwitchButton? = null
    private var lineView: View? = null
    /**
     * Cleared by the first checked-change callback, whatever caused it, and never reset, so
     * binding a second item does not skip another event.
     */
    private var isFirstFlag = true

    private var item: CapsuleMessageSettingsModel? = null
    /**
     * Only "TOAST" and "PUSH" lead to tracking. Any other value, including the empty default,
     * records nothing.
     */
    private var messagePushMethod = ""


    init {
        setupView(context)
    }

    fun setLineGone() {
        lineView?.visibility = View.GONE
    }

    private fun setupView(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.user_message_setting_item2, this, true)

        titleTv = findViewById(R.id.item2_title_tv)
        contentTv = findViewById(R.id.item2_content_tv)
        switchButton = findViewById(R.id.item2_switch)
        lineView = findViewById(R.id.item2_line)

        // The model is updated even on the untracked first event, so the item follows the switch
        // state.
        switchButton?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                item?.setStatusOpen()
            } else {
                item?.setStatusClose()
            }

            // The first change is not tracked
            if (isFirstFlag) {
                isFirstFlag = false
            } else {
                clickTracks()
            }
        }
    }

    /**
     * Stores a reference to the caller's model, so later switch changes mutate that same object.
     */
    fun setupData(item: CapsuleMessageSettingsModel?, messagePushMethod: String) {
        this.item = item
        this.messagePushMethod = messagePushMethod
        refreshData()
    }

    private fun clickTracks() {
        if (messagePushMethod == "TOAST") {
            MessageSettingTracker.trackToastSettingSwitch(item?.capsuleKey, item?.capsuleTypeStatus)
        } else if (messagePushMethod == "PUSH") {
            MessageSettingTracker.trackPushSettingClick(item?.capsuleKey, item?.capsuleTypeStatus)
        }
    }

    private fun refreshData() {
        titleTv?.text = item?.capsuleKeyName
        contentTv?.text = item?.capsuleDesc
        // A null item or any status other than "open" leaves the switch off.
        switchButton?.isChecked = item?.isStatusOpen() ?: false
    }
}
