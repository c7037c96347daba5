/*
 * Binds each message-setting group to one row, putting the group name in the title and building
 * one item view per capsule into the row's container. The container is emptied first because rows
 * are reused, and without that old capsule views would pile up. Every capsule is reported to the
 * tracker with its key and status each time it is bound, so a rebind after setNewData reports it
 * again.
 */
package com.cytavel.userbundle.business.setting.messagesetting.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTracker
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageSettingItemViewV2

class MessageSettingAdapter(private val context: Context) :
    BaseQuickAdapter<UserCapsuleMessageSettingsModel, BaseViewHolder>(R.layout.user_message_setting_item1) {

    override fun convert(helper: BaseViewHolder, item: UserCapsuleMessageSettingsModel) {
        bindCapsuleGroup(helper, item)
    }

    fun getContext(): Context {
        return context
    }

    protected fun bindCapsuleGroup(helper: BaseViewHolder?, model: UserCapsuleMessageSettingsModel?) {
        val convertView = helper?.itemView
        convertView?.let{ v ->
            val titleTv = v.findViewById<TextView>(R.id.message_setting_item_small_title)
            titleTv.text = model?.groupName
            val itemLayout = v.findViewById<LinearLayout>(R.id.message_setting_item_layout)
            itemLayout.removeAllViews()
            val capsuleGroup = model?.capsuleGroup
            capsuleGroup?.forEachIndexed { index, capsuleModel ->
                val itemView = MessageSettingItemViewV2(getContext())
                itemView.setupData(capsuleModel, "PUSH")
                // The last capsule hides its divider; with three capsules, only the one at index 2
                // does.
                if (index == capsuleGroup.size - 1) {
                    itemView.setLineGone()
                }
                MessageSettingTracker.trackItemShow(capsuleModel.capsuleKey, capsuleModel.capsuleTypeStatus)
                itemLayout.addView(itemView)
            }
        }
    }
}
