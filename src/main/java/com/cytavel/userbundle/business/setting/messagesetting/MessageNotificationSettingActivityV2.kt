/*
 * Settings screen that shows whether system notifications are enabled for the app, lists capsule
 * message settings from the presenter, and hands the closed ones back to the screen that opened
 * it. init reads the notification state, binds views and click handlers, fills the texts and asks
 * the presenter to load. The presenter answers through showSettings, which also keeps the list for
 * saving. A child screen returns changed settings as JSON in onActivityResult, and these go back
 * through the presenter. Leaving through the top bar or the back key runs saveAndFinish to write
 * the result, and onResume re-reads the notification state.
 */
package com.cytavel.userbundle.business.setting.messagesetting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.efs.sdk.launch.LaunchManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTracker
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageSettingContract
import com.cytavel.userbundle.business.setting.messagesetting.presenter.MessageSettingPresenter
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageAppStatusViewV2
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageSettingItemViewV2
import com.cytavel.userbundle.utils.AppUtils
import com.umeng.pagesdk.PageManger
import com.yanzhenjie.permission.AndPermission
import java.lang.reflect.Type
import java.util.Calendar

/**
 * 消息通知Activity
 */
class MessageNotificationSettingActivityV2 : BaseBackActivity(),
    MessageSettingContract.View2 {

    /**
     * Created on first use, which is the loadSettings call in init; the activity is passed as both
     * constructor arguments.
     */
    private val presenter: MessageSettingPresenter by lazy {
        MessageSettingPresenter(
            this,
            this
        )
    }

    /**
     * Time of the last accepted click for isDoubleClick; starting at 0 lets the first click
     * through.
     */
    private var lastClickTime: Long = 0
    private var showExampleTextView: TextView? = null
    private var pushStatusTextView: TextView? = null
    private var closeGuideImageView: ImageView? = null
    private var openGuideImageView: ImageView? = null
    private var newMessageLayout: RelativeLayout? = null
    private var messageListLayout: LinearLayout? = null

    //消息通知是否打开
    private var pushEnabled: Boolean? = true
    /**
     * Last non-empty list shown by showSettings; saveAndFinish filters it for the result, and it
     * stays null if nothing was shown.
     */
    private var capsuleSettings: List<CapsuleMessageSettingsModel>? = null

    companion object {
        @JvmStatic
        fun start(activity: Activity?) {
            if (activity == null){
                return
            }
            val intent = Intent(activity, MessageNotificationSettingActivityV2::class.java)
            // Started for a result with request code 1, so the caller can receive the list written
            // by saveAndFinish; a null activity does nothing.
            activity.startActivityForResult(intent, 1)
        }
    }

    override fun init() {
        super.init()
        // Read before refreshViews so the first status text and its tracking event reflect the
        // current system setting.
        pushEnabled = AppUtils.isNotificationEnabled(this)
        MessageSettingTracker.trackPageShow()
        bindViews()
        bindClickListeners()
        refreshViews()
        presenter.loadSettings()
    }

    private fun bindViews() {
        showExampleTextView = findViewById(R.id.show_example_tv)
        closeGuideImageView = findViewById(R.id.app_close_guide)
        openGuideImageView = findViewById(R.id.app_open_guide)
        newMessageLayout = findViewById(R.id.new_message_layout)
        pushStatusTextView = findViewById(R.id.new_message_push_switch)
        messageListLayout = findViewById(R.id.message_notifications_layout)
        findViewById<TopBar>(R.id.top_bar)?.setOnLeftClickListener { onLeftClick() }

    }

    /**
     * 消息通知状态文本
     */
    private fun updatePushStatusText() {
        // pushEnabled is nullable, so anything but true, including null, shows the closed text.
        val spannableString = if (pushEnabled == true) {
            SpannableString(resources.getString(R.string.user_message_notifications_new_message_push_status_open))
        } else {
            SpannableString(resources.getString(R.string.user_message_notifications_new_message_push_status_close))
                .apply {
                    // Colors only characters 0 to 3 of the closed text; the open text gets no
                    // span.
                    setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.user_message_setting_show_example_bg)),
                        0,
                        3,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
        }
        // Tracked each time the text is rebuilt, which happens in init and on every onResume.
        MessageSettingTracker.trackPushStatusShow(
            resources.getString(R.string.user_message_notifications_new_message_push_text),
            getPushStatus()
        )
        pushStatusTextView?.text = spannableString
    }

    private fun getPushStatus(): String {
        return if (pushEnabled == true) "open" else "close"
    }

    /**
     * 查看示例态文本
     */
    private fun setExampleSpan() {
        SpannableString(resources.getString(R.string.user_message_notifications_show_example_text)).apply {
            // Colors characters 24 to 28 of the example text; the string resource must be at least
            // 28 characters long or setSpan throws.
            setSpan(
                ForegroundColorSpan(resources.getColor(R.color.user_message_setting_show_example_bg)),
                24,
                28,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }.also { showExampleTextView?.text = it }
    }

    /**
     * 查看示例
     */
    private fun onShowExampleClick(view: View) {
        MessageSettingTracker.trackShowExampleClick()
        ImageLoader.with(this)
            .setTitle(getString(R.string.user_message_push_example_text))
            .setUrl("https://m.app.example/mf/spa/example/latest/index.html?activityCode=EXAMPLE_ACTIVITY_CODE")
            .start()
    }

    /**
     * 应用关闭指引
     */
    private fun onAppCloseGuideClick(view: View) {
        MessageSettingTracker.trackAppCloseClick()
        val title = getString(R.string.user_message_app_close_title_text)
        val content = getString(R.string.user_message_app_close_content_text)
        showAppStatusDialog(title, content, R.drawable.app_close_message_img)
    }

    /**
     * 应用打开指引
     */
    private fun onAppOpenGuideClick(view: View) {
        MessageSettingTracker.trackAppOpenClick()
        val title = getString(R.string.user_message_app_open_title_text)
        val content = getString(R.string.user_message_app_open_content_text)
        showAppStatusDialog(title, content, R.drawable.app_open_message_img)
    }

    /**
     * 应用状态弹窗
     */
    private fun showAppStatusDialog(title: String, content: String, image: Int) {
        // The config holds the single button: its label comes from a resource and its click goes
        // to onIKnowClick.
        val contentProvider = IDialogContentProvider.DialogConfig()
        contentProvider.title = resources.getString(R.string.mt_title_i_know)
        contentProvider.buttonType = 0
        contentProvider.clickListener = View.OnClickListener { v ->
            onIKnowClick(v)
        }
        // Body view built from the content text and drawable passed in by the close or open guide
        // handler.
        val appStatus = MessageAppStatusViewV2(this).apply {
            setupView(content, image)
        }

        HMUIDialogHelperV2.ContentViewBuilder(this) //标题
            .setTitle(title) //控件布局
            .setContentView(appStatus) //按钮配置
            .setButtonConfig(contentProvider) //点击外部是否可以隐藏弹窗
            .setCanceledOnTouchOutside(true) //将以上配置组装到弹窗上并构建
            .build() //弹窗显示
            .show()
    }

    private fun bindClickListeners() {
        showExampleTextView?.setOnClickListener {
            onShowExampleClick(it)
        }
        closeGuideImageView?.setOnClickListener {
            onAppCloseGuideClick(it)
        }
        openGuideImageView?.setOnClickListener {
            onAppOpenGuideClick(it)
        }
        //消息通知
        newMessageLayout?.setOnClickListener {
            onNewMessagePushClick(it)
        }
    }

    /***
     * 新消息推送入口点击
     */
    private fun onNewMessagePushClick(view: View) {
        if (isDoubleClick()) {
            return
        }

        // When notifications are on, opens the detailed settings screen and tracks the click. When
        // they are off or unknown, sends the user to the system notification settings, and
        // onResume later re-reads the state.
        if (pushEnabled == true) {
            MessageSettingActivityV2.start(this)
            MessageSettingTracker.trackPushSwitchClick(
                resources.getString(R.string.user_message_notifications_new_message_push_text),
                getPushStatus()
            )
        } else {
            //跳转系统消息通知管理
            AndPermission.with(this).notification().permission().start()
        }
    }

    /**
     * 500毫秒内的重复点击
     */
    private fun isDoubleClick(): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        // Only accepted clicks move lastClickTime: clicks at 1000, 1300 and 1600 ms give accept,
        // ignore (300 after 1000) and accept (600 after 1000).
        return if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime
            false
        } else {
            true
        }
    }

    /**
     * 刷新页面
     */
    private fun refreshViews() {
        setExampleSpan()
        updatePushStatusText()
    }

    private fun saveAndFinish() {
        val intent = Intent()
        val gson = Gson()
        //打开的胶囊消息设置不保存 False 关闭
        val cachedSettings = capsuleSettings?.filter {
            it.isStatusClose()
        }
        // Written under UserCapsuleMessageSettingsList, a different key from the
        // UserCapsuleMessageSettings extra read in onActivityResult.
        intent.putExtra("UserCapsuleMessageSettingsList", gson.toJson(cachedSettings))

        setResult(Activity.RESULT_OK, intent)
        MessageSettingTracker.trackSaveAndFinish()
        finish()
    }

    private fun onLeftClick() {
        saveAndFinish()
    }

    override fun onBackPressed() {
        // saveAndFinish sets the result and calls finish before the default back handling runs.
        saveAndFinish()
        super.onBackPressed()
    }

    override fun getContentView(): Int {
        return R.layout.user_activity_message_notification_setting
    }

    override fun onEmpty() {

    }

    /**
     * 我知道了
     */
    private fun onIKnowClick(view: View) {

    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles any request code; results without data, or with a blank
        // UserCapsuleMessageSettings extra, are ignored.
        data?.let {
            val capsuleSettings = data.getStringExtra("UserCapsuleMessageSettings")
            if(capsuleSettings.isNullOrBlank()){
                return
            }
            try {
                val gson = Gson()
                // The TypeToken keeps the generic List element type, so Gson builds
                // CapsuleMessageSettingsModel objects instead of maps.
                val typeFroken: Type = object : TypeToken<List<CapsuleMessageSettingsModel>>() {}.type
                val newUserMessageSetting: List<CapsuleMessageSettingsModel>? =
                    gson.fromJson(capsuleSettings, typeFroken)
                // A JSON null parses to null and is skipped; otherwise the presenter takes the
                // list, and malformed JSON is only logged.
                newUserMessageSetting?.let {
                    presenter.updateSettings(it)
                }
            }catch (e:Exception){
                AppLogger.e("Exception")
            }
        }
    }
    override fun showSettings(models: List<CapsuleMessageSettingsModel>?) {
        // Views are cleared before the empty check, so an empty or null answer leaves an empty
        // list while capsuleSettings keeps its previous value.
        messageListLayout?.removeAllViews()
        if (models.isNullOrEmpty()) {
            return
        }
        this.capsuleSettings = models
        addSettingItems(models)
    }

    private fun addSettingItems(models: List<CapsuleMessageSettingsModel>) {
        // Each model gets its own item view in list order; the last one hides its divider, and
        // every item reports its key and status to tracking.
        for (index in models.indices) {
            val settingItemView = MessageSettingItemViewV2(this)
            settingItemView.setupData(models[index],"TOAST")
            //最后一个隐藏下划线
            if (index == models.size - 1) {
                settingItemView.setLineGone()
            }
            MessageSettingTracker.trackPushStatusShow(
                models[index].capsuleKey,
                models[index].capsuleTypeStatus
            )
            messageListLayout?.addView(settingItemView)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override brackets its super call with page trace calls; onResume also
        // refreshes the notification status between them.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Re-read here so that returning from the system notification settings shows the new
        // state.
        pushEnabled = AppUtils.isNotificationEnabled(this)
        updatePushStatusText()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
