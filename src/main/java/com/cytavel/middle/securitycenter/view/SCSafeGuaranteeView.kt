/*
 * Shows the safety guarantee list for one trip order and runs the in-trip sound recording switch
 * inside it. The host calls initView, which stores the order fields and asks the view model for
 * the list. Observers registered from init then react to the info, recordStatus and submitResult
 * streams. Turning the switch on runs fetchRecordStatus, then the authorization screen or
 * doAuthSureAction, then submitRecordStatus, then startRecord once submitResult succeeds.
 * AudioRecordManager callbacks and a one-shot layout pass both call setAudioRecordState, which
 * matches the switch and chronometer to the running recording.
 */
package com.cytavel.middle.securitycenter.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.SecurityCenterLauncher
import com.cytavel.middle.securitycenter.adapter.SafeGuaranteeTopAdapter
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.audiorecord.RecordListener
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.entity.SCSafeGuaranteeRefreshEvent
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry
import com.cytavel.middle.securitycenter.net.state.LoginStateHelper
import com.cytavel.middle.securitycenter.util.ChronometerTickListener
import com.cytavel.middle.securitycenter.util.DialogUtils
import com.cytavel.middle.securitycenter.util.FragmentUtils
import com.cytavel.middle.securitycenter.util.TextFormatUtils
import com.cytavel.middle.securitycenter.vm.SafeGuaranteeVm
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.platform.d
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * des:安全保障view
 */
class SCSafeGuaranteeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), RecordListener {
    /**
     * The view model is scoped to the hosting activity, so the cast needs the context to be a
     * FragmentActivity; any other context throws on first access of this lazy value.
     */
    private val safeGuaranteeVm by lazy { ViewModelProviders.of(context as FragmentActivity)[SafeGuaranteeVm::class.java] }
    /**
     * orderGuid is read once, when the adapter is first created; later changes to orderGuid never
     * reach the adapter.
     */
    private val topAdapter by lazy { SafeGuaranteeTopAdapter(com.cytavel.hellobikeatlas.R.layout.item_sc_trip_safe_guarantee, orderGuid ?: "") }

    /**
     * These four fields are set only by initView and are null before it; startRecord refuses to
     * start while the guid, status or type is missing.
     */
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    private var orderStatus: Int? = null
    private var userType: Int? = null

    /**
     * Set through setOnAdEventListener and told whether the guarantee info loaded or failed.
     */
    private var safeEventListener: OnSafeEventListener? = null

    init {
        inflate(context, com.cytavel.hellobikeatlas.R.layout.sc_safe_guarantee_view, this)
        // The view stays hidden until the info observer receives a non-null result.
        visibility = View.GONE
        // EventBus throws when the same subscriber is registered twice, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initObserver()
    }

    /**
     *  埋点
     */
    private fun clickUBT(buttonTip: String?, url: String?, switchStatus: Int) {
        // switchStatus is 1 or 0, taken by callers from the item's button label or the new switch
        // state.
        val event = ClickButtonEvent("risk", "Risk_safetytools", "RISK_SAFETYTOOLS_CLICK")
        event.putBusinessInfo("click_from", 2)
        event.putBusinessInfo("pax_journey_guid", orderGuid)
        event.putBusinessInfo("buttontitle", buttonTip)
        event.putBusinessInfo("jumpUrl", url)
        event.putBusinessInfo("tools_status", switchStatus)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 执行录音授权相关操作
     */
    private fun doAuthSureAction() {
        // Nothing happens without an order guid, because both the sync call and the submit call
        // need it.
        if (TextUtils.isEmpty(orderGuid)) {
            return
        }
        // Without microphone permission the sound config is synced as disabled, the switch is
        // forced off and the permission dialog is offered instead.
        if (context == null || !FragmentUtils.hasAudioPermission(context)) {
            safeGuaranteeVm.syncDisableSoundConfig(orderGuid)
            switchBtn?.setCheckedNoEvent(false)
            showPermissionDeniedDialog()
            return
        }
        // This only requests recording; the switch turns on and recording starts later, in the
        // submitResult observer, and only on success.
        safeGuaranteeVm.submitRecordStatus(orderGuid!!, true)
    }

    /**
     * 是否授权弹窗UBT数据埋点
     *
     * @param buttonName 按钮点击埋点
     */
    private fun floatDialogAuthUBT(buttonName: String) {
        // buttonName is "1" for the dialog's confirm button and "2" for its cancel button, as
        // passed by showPermissionDeniedDialog.
        val event = ClickButtonEvent("risk", "Risk_safetytools", "risk_safetytools_Float")
        event.putBusinessInfo("click_from", 2)
        event.putBusinessInfo("pax_journey_guid", orderGuid)
        event.putBusinessInfo("buttonname", buttonName)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * Finds the recording row by the index of the "SOUND_RECORD" entry in the current info. It
     * returns null when there are no items, no such entry, or no SwitchButton at that position, so
     * every caller uses a safe call.
     */
    private val switchBtn: SwitchButton?
        get() {
            if (safeGuaranteeVm.info.value?.guaranteeItem.isNullOrEmpty()) {
                return null
            }
            val result = safeGuaranteeVm.info.value!!
            val guaranteeItem = result.guaranteeItem
            guaranteeItem?.forEachIndexed { index, guaranteeEntry ->
                if (guaranteeEntry.itemId == "SOUND_RECORD") {
                    return topAdapter.getViewByPosition(findViewById<RecyclerView>(R.id.recyclerViewTopView), index, R.id.record_detail_switch) as? SwitchButton
                }
            }
            return null
        }

    /**
     * Called from the info observer each time a non-null result arrives. It registers this view
     * with the recorder and installs the adapter's click, check and permission callbacks.
     */
    private fun initListener() {
        AudioRecordManager.addListener(this)
        topAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            if (item !is GuaranteeEntry) {
                return@setOnItemClickListener
            }
            when (item.itemId) {
                "CONTACT" -> {
                    openEmergencyContactSetting(item)
                    // Status is 1 only when the button label exactly matches the "set" text, else
                    // 0; "INSURE" below uses the same rule with its own label.
                    clickUBT(item.itemName, "", if (TextUtils.equals("已设置", item.buttonLabel)) 1 else 0)
                }
                "INSURE" -> {
                    openH5(item.url, item)
                    clickUBT(item.itemName, item.url, if (TextUtils.equals("已生效", item.buttonLabel)) 1 else 0)
                }
                else -> {
                }
            }
        }

        // Checking the switch does not record at once: it fetches the record status, and the
        // recordStatus observer decides. Unchecking submits false, and whether recording really
        // stops depends on canStopRecord in submitResult. With a null guid nothing is submitted.
        topAdapter.setCheckedChangeAction { item, isChecked, _ ->
            if (item.itemId == "SOUND_RECORD") {
                if (isChecked) {
                    safeGuaranteeVm.fetchRecordStatus()
                } else {
                    orderGuid?.let {
                        safeGuaranteeVm.submitRecordStatus(it, false)
                    }
                }
                clickUBT(item.itemName, "", if (isChecked) 1 else 0)
            }
        }

        // When the adapter reports a missing permission, the sound config is synced as disabled,
        // as in doAuthSureAction.
        topAdapter.setNoPermissionCallback {
            safeGuaranteeVm.syncDisableSoundConfig(orderGuid)
        }
    }

    /**
     * With a non-FragmentActivity context nothing is observed, so the view never becomes visible.
     */
    private fun initObserver() {
        if (context !is FragmentActivity) {
            return
        }

        safeGuaranteeVm.info.observe(context as FragmentActivity, Observer { result ->
            if (result == null) {
                safeEventListener?.onSafeFailedToLoad()
                visibility = View.GONE
                return@Observer
            }

            visibility = View.VISIBLE
            findViewById<TextView>(R.id.recyclerViewTopTitleView).text = result.guaranteeTitle
            findViewById<RecyclerView>(R.id.recyclerViewTopView).layoutManager = LinearLayoutManager(context)

            findViewById<RecyclerView>(R.id.recyclerViewTopView).adapter = topAdapter
            initListener()
            topAdapter.setNewData(result.guaranteeItem)
            // Row views exist only after layout, so syncing the switch and chronometer waits for
            // the next global layout pass. The listener removes itself first, so it runs once per
            // result.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    safeEventListener?.onSafeLoaded()
                    setAudioRecordState()
                }
            })
        })

        // A null status turns the switch off. Status "1" means already authorized and goes on to
        // the permission check. Any other value opens the authorization screen and resets the
        // switch, and its outcome returns through handleActivityResult. userType!! needs initView
        // to have run.
        safeGuaranteeVm.recordStatus.observe(context as FragmentActivity, Observer { result ->
            if (context == null) {
                return@Observer
            }

            if (result == null) {
                switchBtn?.setCheckedNoEvent(false)
                return@Observer
            }

            if (result.soundAuthStatus == "1") {
                doAuthSureAction()
            } else {
                SecurityCenterLauncher.startRecordAuth(context,
                        3,
                        "1003",
                        userType!!,
                        orderGuid,
                        orderStatus,
                        object : SecurityCenterLauncher.RecordResultCallback {
                            override fun onArrival() {
                                // no implemented
                            }

                            override fun onLost() {
                                // no implemented
                            }

                            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                                handleActivityResult(requestCode, resultCode, data)
                            }
                        })
                switchBtn?.setCheckedNoEvent(false)
            }
        })

        // With soundConfigState set, success turns the switch on and starts recording, and failure
        // turns it off. Otherwise a failure stops the recorder and turns the switch off. A success
        // with canStopRecord does the same. A success without it keeps the switch on and shows
        // canNotStopMsg or the default text.
        safeGuaranteeVm.submitResult.observe(context as FragmentActivity, Observer { submitResult ->
            if (submitResult.soundConfigState) {
                if (submitResult.success) {
                    switchBtn?.setCheckedNoEvent(true)
                    startRecord()
                } else {
                    switchBtn?.setCheckedNoEvent(false)
                }
            } else if (!submitResult.success) {
                if (context != null) {
                    AudioRecordManager.stopRecord(context)
                }
                switchBtn?.setCheckedNoEvent(false)
            } else if (submitResult.canStopRecord) {
                switchBtn?.setCheckedNoEvent(false)
                if (context != null) {
                    AudioRecordManager.stopRecord(context)
                }
            } else {
                switchBtn?.setCheckedNoEvent(true)
                if (context != null) {
                    val msg = submitResult.canNotStopMsg
                            ?: context.getString(R.string.sc_record_status_detail_can_not_stop)
                    HMUIToast.toastLong(context, msg)
                }
            }
        })
    }

    /**
     * A logged-out user is only routed to login. Otherwise the contact screen is started by class
     * name and pendingSoundDisable is raised. If startActivity throws, for example for a missing
     * activity, the error is printed and the flag stays unset.
     */
    private fun openEmergencyContactSetting(item: GuaranteeEntry?) {
        if (!LoginStateHelper.isLoggedIn()) {
            ServiceRouter.route(context, "/user/login").go()
            return
        }
        try {
            if (context != null) {
                val intent = Intent()
                intent.setClassName(context, "com.cytavel.hitch.business.securitycenter.EmergencyContactActivity")
                context.startActivity(intent)
            }
            safeGuaranteeVm.pendingSoundDisable.value = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null url neither navigates nor raises pendingSoundDisable; the url is trimmed before
     * navigation.
     */
    private fun openH5(url: String?, item: GuaranteeEntry) {
        if (url == null) {
            return
        }
        IntentNavigator.with(context)
                .navigate(url.trim())
                .start()
        safeGuaranteeVm.pendingSoundDisable.value = true
    }

    /**
     * Paired with pageViewOutUBT through attach and detach, both tagged with the order guid.
     */
    private fun pageViewInUBT() {
        val event = PageViewEvent("risk", "Risk_safetytools")
        event.putBusinessInfo("pax_journey_guid", orderGuid)
        event.putBusinessInfo("click_from", 2)
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun pageViewOutUBT() {
        val event = PageViewOutEvent("risk", "Risk_safetytools")
        event.putBusinessInfo("pax_journey_guid", orderGuid)
        event.putBusinessInfo("click_from", 2)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * Rechecks the recorder for every "SOUND_RECORD" row. The switch goes on, and the chronometer
     * runs from the recorder's value, only when the recorder's current order equals this orderGuid
     * and a duration exists. For example, a recording for order B while this view shows order A
     * leaves the switch off and the chronometer reset.
     */
    private fun setAudioRecordState() {
        if (safeGuaranteeVm.info.value == null) {
            return
        }
        val result = safeGuaranteeVm.info.value!!
        val guaranteeItem = result.guaranteeItem
        if (guaranteeItem.isNullOrEmpty()) {
            return
        }
        for (i in guaranteeItem.indices) {
            if (guaranteeItem[i].itemId == "SOUND_RECORD") {
                val recordSwitch = topAdapter.getViewByPosition(findViewById<RecyclerView>(R.id.recyclerViewTopView), i, R.id.record_detail_switch) as? SwitchButton
                val chronometerView = topAdapter.getViewByPosition(findViewById<RecyclerView>(R.id.recyclerViewTopView), i, R.id.view_chronometer) as? Chronometer

                val target = AudioRecordManager.getRecordDuration()
                val currentOrderId = AudioRecordManager.getCurrentOrderGuid()
                if (!TextUtils.isEmpty(currentOrderId) && currentOrderId == orderGuid && target != null) {
                    recordSwitch?.setCheckedImmediatelyNoEvent(true)
                    chronometerView?.onChronometerTickListener = ChronometerTickListener()
                    // Chronometer measures its base against SystemClock.elapsedRealtime(), so the
                    // recorder's value sets where the shown time starts.
                    chronometerView?.base = target
                    chronometerView?.start()
                } else {
                    recordSwitch?.setCheckedImmediatelyNoEvent(false)
                    chronometerView?.stop()
                    // The stopped chronometer shows the fixed start-time text instead of an
                    // elapsed time.
                    chronometerView?.text =
                            context?.getString(R.string.sc_safe_guarantee_start_time)
                }
            }
        }
    }

    private fun showPermissionDeniedDialog() {
        // The cast needs the context to be a FragmentActivity, as the view model does.
        val activity: Activity = context as FragmentActivity
        val title = context.getString(R.string.sc_record_audio_permission_title)

        val subtitle = context.getString(R.string.sc_record_audio_permission_subtitle)
        val subTitleCharSequence = TextFormatUtils.formatText(subtitle)

        val cancelStr = context.getString(R.string.sc_record_audio_permission_negative)
        val commitStr = context.getString(R.string.sc_record_audio_permission_positive)

        DialogUtils.showConfirmDialog(activity, title, subTitleCharSequence, cancelStr, commitStr, true,
                View.OnClickListener {
                    floatDialogAuthUBT("2")
                },
                View.OnClickListener {
                    // The block checks the permission again itself and retries the authorization
                    // path only if it is now granted.
                    d.a(context) {
                        if (FragmentUtils.hasAudioPermission(context)) {
                            doAuthSureAction()
                        }
                    }
                    floatDialogAuthUBT("1")
                })
    }

    private fun startRecord() {
        // All three order fields are needed to build the AudioIntent; if any is missing the call
        // is only logged and the switch is turned off. The source "1003" matches the one used to
        // launch authorization.
        if (TextUtils.isEmpty(orderGuid) || orderStatus == null || userType == null) {
            LogUtils.logVerbose("startRecord orderGuid=$orderGuid orderStatus=$orderStatus userType=$userType  do nothing")
            switchBtn?.setCheckedNoEvent(false)
            return
        }

        if (context != null) {
            AudioRecordManager.startRecord(context,
                    AudioIntent(orderGuid!!, driverOrderGuid, orderStatus!!, userType!!, "1003"))
        }
    }

    /**
     * Only request code 1 is handled. A resultAuth of 1 or 2 counts as authorized, and a missing
     * extra reads as -1 and is ignored. For example, result 2 without microphone permission leaves
     * the switch off and shows the permission dialog through doAuthSureAction.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val result = data.getIntExtra("resultAuth", -1)
                LogUtils.logInfo("onActivityResult  result=$result")
                if (result == 1 || result == 2) {
                    if (context == null) {
                        return
                    }

                    if (FragmentUtils.hasAudioPermission(context)) {
                        // With permission already granted, the switch turns on before the submit
                        // completes; submitResult later confirms it or turns it off.
                        switchBtn?.setCheckedNoEvent(true)
                    }
                    doAuthSureAction()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Must run before the recording switch is used, since the recordStatus observer and
     * startRecord need these fields.
     */
    fun initView(orderGuid: String, driverOrderGuid: String?, orderStatus: Int, userType: Int) {
        this.orderGuid = orderGuid
        this.driverOrderGuid = driverOrderGuid
        this.orderStatus = orderStatus
        this.userType = userType
        safeGuaranteeVm.fetchSafeGuaranteeInfo(orderGuid)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pageViewInUBT()
    }

    /**
     * Detaching unregisters the bus subscriber and the recorder listener, and asks the view model
     * to drop observers tied to the activity.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        AudioRecordManager.removeListener(this)

        (context as? FragmentActivity)?.let {
            safeGuaranteeVm.removeObservers(it)
        }

        pageViewOutUBT()
    }

    override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {
        LogUtils.logVerbose("SafeGuaranteeTopAdapter onRecordError target=$orderGuid  currentOrderId=$orderId")
    }

    /**
     * Recorder callbacks arrive for any order; setAudioRecordState compares the orders itself.
     */
    override fun onRecordStart(orderId: String) {
        LogUtils.logInfo("SafeGuaranteeTopAdapter onRecordStart target=$orderGuid  currentOrderId=$orderId")
        setAudioRecordState()
    }

    override fun onRecordStop(orderId: String) {
        LogUtils.logInfo("SafeGuaranteeTopAdapter onRecordStop target=$orderGuid  currentOrderId=$orderId ")
        setAudioRecordState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: SCSafeGuaranteeRefreshEvent) {

    }

    override fun onUploadComplete(orderId: String, title: String?, content: String?) {
        // A non-empty title takes priority over the default success text; if both are empty
        // nothing is shown.
        val msg = if (TextUtils.isEmpty(title)) context?.getString(R.string.sc_safe_guarantee_upload_success) else title

        if (TextUtils.isEmpty(msg)) {
            return
        }

        val activity: Activity? = if (context is Activity) context as Activity else null

        // The toast shows only while the hosting activity is the top activity, so uploads that
        // finish behind another screen stay silent.
        if (activity == null || com.blankj.utilcode.util.ActivityUtils.getTopActivity() != activity) {
            return
        }

        HMUIToast.toastLong(context, msg)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Each time the window becomes visible again with an order set, the info is refreshed, for
        // example on returning from the contact or H5 page.
        if (visibility == VISIBLE && !TextUtils.isEmpty(orderGuid)) {
            safeGuaranteeVm.refreshSafeGuaranteeInfo(orderGuid!!)
        }
    }

    /**
     * Both callbacks are empty by default, so hosts override only the ones they need.
     */
    abstract class OnSafeEventListener{
        open fun onSafeLoaded(){}
        open fun onSafeFailedToLoad(){}
    }


    /**
     * Returns this view so that setup calls can be chained.
     */
    fun setOnAdEventListener(safeEventListener: OnSafeEventListener?): SCSafeGuaranteeView {
        this@SCSafeGuaranteeView.safeEventListener = safeEventListener
        return this@SCSafeGuaranteeView
    }
}
