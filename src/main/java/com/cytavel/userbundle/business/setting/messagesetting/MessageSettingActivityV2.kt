/*
 * Hosts the message-setting screen: init logs a page show, builds a list with a push-settings
 * header, then asks the presenter for settings, which arrive through showSettings and are kept in
 * models. Confirming the header's dialog rewrites every capsule's status from its group's
 * isNotImportant flag and redraws the list. The top bar, the back key and a resume with
 * notifications disabled all leave through saveAndFinish, which hands the closed capsules back as
 * JSON to the activity that called start.
 */
package com.cytavel.userbundle.business.setting.messagesetting

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.setting.messagesetting.adapter.MessageSettingAdapter
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTracker
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageSettingContract2
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageSettingPresenter2
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageNotificationDialogView
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessagePushViewV2
import com.cytavel.userbundle.utils.AppUtils

import kotlin.jvm.JvmStatic

class MessageSettingActivityV2 : BaseBackActivity(), MessageSettingContract2.View2 {

    private var messageRecyclerView: RecyclerView? = null

    private var pushView: MessagePushViewV2? = null

    private var adapter: MessageSettingAdapter? = null

    /**
     * Stays null until showSettings gets a non-empty list; while null, applyCapsuleStatus changes
     * nothing and saveAndFinish returns a result with no extra.
     */
    private var models: List<UserCapsuleMessageSettingsModel>? = null

    override fun getContentView(): Int {
        return R.layout.user_activity_message_setting
    }

    private val presenter: MessageSettingPresenter2 by lazy {
        MessageSettingPresenter2(this, this)
    }

    override fun init() {
        super.init()
        MessageSettingTracker.trackPageShow()
        initViews()
        // Runs after initViews, because showSettings writes into the adapter and would drop the
        // data while the adapter is still null.
        presenter.loadSettings()
    }

    private fun initViews() {
        messageRecyclerView = findViewById(R.id.message_setting_rv)
        pushView = MessagePushViewV2(this)
        adapter = MessageSettingAdapter(this)
        pushView?.setCallback(object : MessageNotificationDialogView.OnClickCallback {
            override fun onClickCancel() {

            }

            override fun onClickConfirm() {
                // Statuses are applied and the list redrawn before the confirmation toast appears.
                applyCapsuleStatus()
                HMUIToast.toast(
                    this@MessageSettingActivityV2, resources.getString(R.string.user_message_save_important_toast_text)
                )
            }
        })
        // The push view becomes the list header, above all group rows.
        adapter!!.setHeaderView(pushView)
        val linearLayoutManager = LinearLayoutManager(this@MessageSettingActivityV2)
        messageRecyclerView?.layoutManager = linearLayoutManager
        messageRecyclerView?.adapter = adapter
        val topBar = findViewById<TopBar>(R.id.top_bar)
        topBar?.setOnLeftClickListener {
            saveAndFinish()
        }
    }

    private fun applyCapsuleStatus() {
        models?.forEach {
            // The group flag decides every capsule in it, overriding earlier choices: a group
            // whose isNotImportant() is true with three capsules ends with all three closed, and
            // any other group ends with all open.
            val importantFlag = it.isNotImportant()
            it.capsuleGroup?.forEach { capsuleModel ->
                if (importantFlag) {
                    capsuleModel.setStatusClose()
                } else {
                    capsuleModel.setStatusOpen()
                }
            }
        }
        // Rebinding makes the item views show the new statuses.
        adapter?.setNewData(models)
    }

    /**
     * 将关闭状态的消息设置回传并结束页面
     */
    private fun saveAndFinish() {
        val intent = Intent()
        val gson = Gson()
        // Capsules from all groups are flattened and only closed ones kept, e.g. groups [open,
        // closed] and [closed] give a two-element array; with no closed capsules an empty list is
        // still sent, and only a null models skips the extra.
        models?.flatMap { it.capsuleGroup ?: emptyList() }?.filter { it.isStatusClose() }?.apply {
            intent.putExtra("UserCapsuleMessageSettings", gson.toJson(this))
        }
        // RESULT_OK is set even when no extra was added.
        setResult(Activity.RESULT_OK, intent)
        MessageSettingTracker.trackPageExit()
        finish()
    }

    override fun showSettings(data: List<UserCapsuleMessageSettingsModel>?) {
        // A null or empty reply leaves the previous models and list untouched.
        if (data.isNullOrEmpty()) {
            return
        }
        models = data
        adapter?.setNewData(models)
    }

    override fun onRetry() {
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // The result is set before the default back handling runs.
        saveAndFinish()
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Every resume, the first one included, closes the page at once with the current result if
        // notifications are disabled.
        if (!AppUtils.isNotificationEnabled(this)) {
            saveAndFinish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pushView?.let {
            pushView = null
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, MessageSettingActivityV2::class.java)
            // The caller receives the closed-capsule JSON in onActivityResult under request code
            // 0x02.
            activity.startActivityForResult(intent, 0x02)
        }
    }

}
