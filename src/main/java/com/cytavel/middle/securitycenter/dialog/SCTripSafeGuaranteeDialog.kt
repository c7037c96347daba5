/*
 * Shows an in-trip safety bottom sheet with a top list of guarantee entries and a lower list of
 * safety tips, both filled from a SafeGuaranteeResult passed in the arguments and kept in
 * SafeGuaranteeVm.info. Switching the SOUND_RECORD entry on starts a chain: fetchRecordStatus,
 * then either submitRecordStatus(true) when already authorised or a record-auth screen whose
 * result comes back through handleActivityResult, and finally AudioRecordManager.startRecord once
 * the submit succeeds. Switching it off submits false, and recording stops only when the submit
 * result allows it. AudioRecordManager callbacks update the chronometer and switch through
 * updateRecordTimers, and page views and clicks are reported to HiUbtManager.
 */
package com.cytavel.middle.securitycenter.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Chronometer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.SecurityCenterLauncher
import com.cytavel.middle.securitycenter.adapter.SafeGuaranteeTipListAdapter
import com.cytavel.middle.securitycenter.adapter.SafeGuaranteeTopAdapter
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.audiorecord.RecordListener
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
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
import com.yanzhenjie.platform.g
import kotlinx.android.synthetic.main.dialog_sc_trip_safe_guarantee.*

/**
 * @description 行程中--平安保底弹窗
 */
class SCTripSafeGuaranteeDialog : SCBaseDialog(), RecordListener {

    // Scoped to this dialog through ViewModelProviders.of(this), so info, recordStatus,
    // submitResult and pendingSoundDisable are shared by every method here.
    private val vm: SafeGuaranteeVm by lazy {
        ViewModelProviders.of(this).get(SafeGuaranteeVm::class.java)
    }
    // Lazy, so orderGuid is read on first access, which happens in onViewCreated after onCreate
    // has filled it; any earlier access would fix the adapter to an empty string.
    private val topAdapter: SafeGuaranteeTopAdapter by lazy {
        SafeGuaranteeTopAdapter(com.cytavel.hellobikeatlas.R.layout.item_sc_trip_safe_guarantee, orderGuid ?: "")
    }
    private val tipsAdapter: SafeGuaranteeTipListAdapter by lazy {
        SafeGuaranteeTipListAdapter(com.cytavel.hellobikeatlas.R.layout.item_sc_trip_safe_guarantee_tips)
    }

    private var safeGuaranteeResult: SafeGuaranteeResult? = null
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    // getInt returns 0 for a missing key, so orderStatus and userType stay null only when there is
    // no arguments bundle, which is the case onViewCreated checks for.
    private var orderStatus: Int? = null
    private var userType: Int? = null

    override fun getLayoutId(): Int = com.cytavel.hellobikeatlas.R.layout.dialog_sc_trip_safe_guarantee

    override fun isBottomSheet(): Boolean = true

    override fun getTheme(): Int = R.style.sc_dialog_theme

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Requests started from this fragment share one handler with the launcher callback
        // registered in onRecordStatusResult.
        handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The !! throws when the bundle has no SafeGuaranteeInfo, so the dialog must be built
            // through newInstance, which always puts that key.
            safeGuaranteeResult = getParcelable<SafeGuaranteeResult>("SafeGuaranteeInfo")!!
            orderGuid = getString("orderGuid")
            driverOrderGuid = getString("driverOrderGuid")
            orderStatus = getInt("orderStatus")
            userType = getInt("userType")
        }
        // Paired with trackPageViewOut in onDestroy, so each created dialog reports one view and
        // one view-out.
        trackPageView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes addListener from initListeners so record callbacks stop reaching this dialog; it
        // also runs when onViewCreated dismissed early and never added the listener.
        AudioRecordManager.removeListener(this)
        vm.removeObservers(this)
        trackPageViewOut()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {
        LogUtils.logVerbose("onRecordError target=$orderGuid  currentOrderId=$orderId")
    }

    override fun onRecordStart(orderId: String) {
        LogUtils.logInfo("onRecordStart target=$orderGuid  currentOrderId=$orderId")
        updateRecordTimers()
    }

    override fun onRecordStop(orderId: String) {
        LogUtils.logInfo("onRecordStop target=$orderGuid  currentOrderId=$orderId")
        updateRecordTimers()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the contact or insurance page, and the
        // refreshed data reaches the UI through the vm.info observer.
        orderGuid?.apply {
            vm.refreshSafeGuaranteeInfo(this)
        }
    }

    override fun onUploadComplete(
        orderId: String,
        title: String?,
        content: String?
    ) {
        // A null or empty title falls back to the success string, so the later !! never meets
        // null; content is not shown.
        var t = title
        if (TextUtils.isEmpty(t)) {
            t = getString(R.string.sc_safe_guarantee_upload_success)
        }
        context?.let { HMUIToast.toastLong(it, t!!) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val guid = orderGuid

        // 数据无效直接关闭
        if (safeGuaranteeResult == null || TextUtils.isEmpty(guid) || orderStatus == null || userType == null) {
            dismiss()
            return
        }

        recyclerViewTop.layoutManager = LinearLayoutManager(context)
        recyclerViewTop.adapter = topAdapter
        recyclerViewTips.layoutManager = LinearLayoutManager(context)
        recyclerViewTips.adapter = tipsAdapter

        // Seeded before the listeners and observers so that bindGuaranteeData and findSoundSwitch
        // find data. LiveData then hands this value to the new observer once the dialog is
        // started, so binding runs a second time.
        vm.info.value = safeGuaranteeResult
        initListeners()
        bindGuaranteeData()
        observeViewModel()
    }

    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only request code 1 is handled. A missing resultAuth extra reads as -1, and only 1
            // or 2 count as granted.
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val result = data.getIntExtra("resultAuth", -1)
                    LogUtils.logInfo("onActivityResult  result=$result")
                    if (result == 1 || result == 2) {
                        // 当前弹框不存在或者异常
                        if (context == null) return
                        // 弹框存活才更新UI 否则 只触发录音
                        if (FragmentUtils.isAlive(this)) {
                            // The switch is only touched while the dialog is alive, and
                            // startRecording then chooses between submitting and showing the
                            // permission prompt.
                            findSoundSwitch()?.setCheckedNoEvent(true)
                        }
                        startRecording()
                    }
                }
            }
        }
    }

    private fun initListeners() {

        // 注册录音监听以刷新UI
        AudioRecordManager.addListener(this)

        // 顶部item点击
        topAdapter.setOnItemClickListener { adapter, _, position ->
            when (val item = adapter.getItem(position)) {
                is GuaranteeEntry -> {
                    // isEnable is true only when buttonLabel is exactly 已设置, and it becomes
                    // tools_status 1 in the click event.
                    val (name, url, isEnable) = Triple(item.itemName, item.url, TextUtils.equals("已设置", item.buttonLabel))
                    when (item.itemId) {
                        "CONTACT" -> {
                            openEmergencyContact(item)
                            // No URL is passed for CONTACT, so the event carries the default empty
                            // jumpUrl.
                            trackToolClick(name, tools_status = if (isEnable) 1 else 0)
                        }
                        "INSURE" -> {
                            openUrl(url, item)
                            // tools_status is 1 only when buttonLabel is exactly 已生效.
                            trackToolClick(name, url, if (TextUtils.equals("已生效", item.buttonLabel)) 1 else 0)
                        }
                    }
                }
            }
        }

        // 顶部item 开关状态发生变化
        topAdapter.setCheckedChangeAction { item, isChecked, _ ->
            if (item.itemId == "SOUND_RECORD") {
                // On: the result arrives through the recordStatus observer (onRecordStatusResult).
                // Off: the result arrives through the submitResult observer
                // (onRecordStateChanged).
                when (isChecked) {
                    true -> vm.fetchRecordStatus()
                    false -> orderGuid?.apply { vm.submitRecordStatus(this, false) }
                }
                // The new switch state is tracked at once, before the server result is known.
                trackToolClick(item.itemName, tools_status = if (isChecked) 1 else 0)
            }
        }

        // 录音无权限回调
        topAdapter.setNoPermissionCallback {
            // 禁用当前 Order 录音功能
            vm.syncDisableSoundConfig(orderGuid)
        }

        tvClose.setOnClickListener { onCloseClick(it) }
    }

    private fun observeViewModel() {
        // 平安保底信息
        vm.info.observe(this) { onGuaranteeResultChanged(it) }
        // API 录音状态
        vm.recordStatus.observe(this) { onRecordStatusResult(it) }
        // API 提交录音状态
        vm.submitResult.observe(this) { onRecordStateChanged(it) }
    }

    /**
     * 数据发生变化刷新UI
     */
    private fun onGuaranteeResultChanged(result: SafeGuaranteeResult?) {
        // setNewData replaces the item views. While recording, the status is fetched again so the
        // authorised path resubmits and restarts the recording for the rebuilt switch.
        bindGuaranteeData()
        // 录音中时再次请求录音状态去刷新UI
        if (topAdapter.isRecording()) {
            vm.fetchRecordStatus()
        }
    }

    /**
     * 录音状态变化回调
     */
    private fun onRecordStateChanged(result: SafeGuaranteeVm.SubmitResult) {
        // Four outcomes. Enabling and success turns the switch on and records. Enabling and
        // failure turns it off. Disabling and failure stops any recording and turns it off.
        // Disabling and success stops only when canStopRecord is true; otherwise the switch stays
        // on and a toast shows canNotStopMsg or the default text.
        if (result.soundConfigState) {
            if (result.success) {
                findSoundSwitch()?.setCheckedNoEvent(true)
                startRecordNow()
            } else {
                findSoundSwitch()?.setCheckedNoEvent(false)
            }
        } else {
            if (!result.success) {
                // 非开启录音 有录音也要关闭
                context?.let { AudioRecordManager.stopRecord(it) }
                findSoundSwitch()?.setCheckedNoEvent(false)
            } else if (result.canStopRecord){
                findSoundSwitch()?.setCheckedNoEvent(false)
                // 录音可以停止
                context?.let { AudioRecordManager.stopRecord(it) }
            } else {
                // 录音不可停止
                findSoundSwitch()?.setCheckedNoEvent(true)
                context?.let {
                    HMUIToast.toastLong(it, result.canNotStopMsg ?: getString(R.string.sc_record_status_detail_can_not_stop))
                }
            }
        }
    }

    /**
     * 获取上次录音状态记录
     */
    private fun onRecordStatusResult(result: GetRecordStatusResult?) {
        // A null status means nothing is known, so the switch falls back to off.
        if (context == null) return
        if (result == null) {
            findSoundSwitch()?.setCheckedNoEvent(false)
            return
        }
        // Only the exact string "1" counts as authorised; any other value opens the auth screen.
        if (result.soundAuthStatus == "1") {
            // 授权状态 ==》开启录音
            startRecording()
        } else {
            // 弹出正常录音授权
            SecurityCenterLauncher.startRecordAuth(context!!, 3, "1003", userType!!, orderGuid, orderStatus, object : SecurityCenterLauncher.RecordResultCallback {
                override fun onLost() {}
                override fun onArrival() {}
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    // The launcher result is routed to the same handler, which acts only if the
                    // request code is 1.
                    handleActivityResult(requestCode, resultCode, data)
                }
            })
            // The switch goes off while the auth screen is open; handleActivityResult turns it on
            // again when resultAuth is 1 or 2.
            vm.pendingSoundDisable.value = true
            findSoundSwitch()?.setCheckedNoEvent(false)
        }
    }

    /**
     * 加载平安保底数据
     */
    private fun bindGuaranteeData() {
        // Does nothing while info is null, so the views keep what they show.
        vm.info.value?.run {
            tvTopTitle.text = guaranteeTitle
            topAdapter.setNewData(guaranteeItem)
            tvTipsTitle.text = safeTipTitle
            tipsAdapter.setNewData(safeTips)
        }
    }

    /**
     * 录音开始
     */
    private fun startRecording() {
        // Needs a non-empty orderGuid, which also makes the !! below hold.
        if (TextUtils.isEmpty(orderGuid)) return
        //UI存活
        if (FragmentUtils.isAlive(this)) {
            // The result comes back through submitResult to onRecordStateChanged, which calls
            // startRecordNow when both flags are true.
            vm.submitRecordStatus(orderGuid!!, true)
        } else {
            // 关闭录音配置并弹出录音权限提示
            vm.syncDisableSoundConfig(orderGuid)
            findSoundSwitch()?.setCheckedNoEvent(false)
            // Cancelling the prompt only tracks buttonname 2. Accepting it tracks 1 and retries
            // startRecording through onPermissionRequestClick.
            showPermissionDialog()
        }
    }

    /**
     * 开始录音
     */
    private fun startRecordNow() {
        // Fields are copied to locals so the null checks allow smart casts; a missing value resets
        // the switch instead of recording.
        val orderId = orderGuid
        val status = orderStatus
        val type = userType
        if (TextUtils.isEmpty(orderId) || status == null || type == null) {
            LogUtils.logVerbose("startRecord orderGuid=$orderGuid orderStatus=$orderStatus userType=$userType  do nothing")
            findSoundSwitch()?.setCheckedNoEvent(false)
            return
        }
        context?.run {
            // Uses the same "1003" code that onRecordStatusResult passes to startRecordAuth.
            AudioRecordManager.startRecord(this, AudioIntent(orderId!!, driverOrderGuid, status, type, "1003"))
        }
    }

    /**
     * 平安保底--顶部item--紧急联系人
     */
    private fun openEmergencyContact(item: GuaranteeEntry?) {
        // When hasCachedValue() is false, the login route opens instead and nothing else happens.
        if (!hasCachedValue()) {
            ServiceRouter.build(context, "/user/login").start()
            return
        }
        try {
            context?.run {
                val intent = Intent().apply {
                    // The activity is named by a class-name string. If starting it throws, the
                    // catch below runs and pendingSoundDisable is not set.
                    setClassName(context!!, "com.cytavel.hitch.business.securitycenter.EmergencyContactActivity")
                }
                startActivity(intent)
            }
            vm.pendingSoundDisable.value = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 平安保底--顶部item--保险
     */
    private fun openUrl(url: String?, item: GuaranteeEntry?) {
        // A null url does nothing: no navigation and no flag change. Otherwise the URL is trimmed
        // before opening.
        url?.let {
            IntentNavigator.from(context)
                .url(it.trim())
                .open()
            vm.pendingSoundDisable.value = true
        }
    }

    /**
     * 事件--平安保底--顶部item点击
     */
    private fun trackToolClick(buttontitle: String?, jumpUrl: String? = "", tools_status: Int) {
        // Every tool click is tagged with click_from 1 and this dialog's orderGuid so it can be
        // joined with the page-view events.
        HiUbtManager.getInstance().trackEvent(
            ClickButtonEvent(
                "risk",
                "Risk_safetytools",
                "RISK_SAFETYTOOLS_CLICK"
            ).apply {
                putBusinessInfo("click_from", 1)
                putBusinessInfo("pax_journey_guid", this@SCTripSafeGuaranteeDialog.orderGuid)
                putBusinessInfo("buttontitle", buttontitle)
                putBusinessInfo("jumpUrl", jumpUrl)
                putBusinessInfo("tools_status", tools_status)
            }
        )
    }

    /**
     * 事件--平安保底--录音浮层点击事件
     */
    private fun trackFloatClick(buttonname: String) {
        HiUbtManager.getInstance().trackEvent(
            ClickButtonEvent(
                "risk",
                "Risk_safetytools",
                "risk_safetytools_Float"
            ).apply {
                putBusinessInfo("click_from", 1)
                putBusinessInfo("pax_journey_guid", this@SCTripSafeGuaranteeDialog.orderGuid)
                putBusinessInfo("buttonname", buttonname)
            }
        )
    }

    /**
     * 事件--平安保底--录音浮层--取消按钮点击
     */
    private fun onFloatTipClick(view: View) {
        // The view argument is unused; only the cancel choice is recorded, as buttonname 2.
        trackFloatClick(buttonname = "2")
    }

    /**
     * 事件--平安保底--录音浮层--去开启录音
     */
    private fun onPermissionRequestClick(view: View) {
        // Passes a callback object to d.a; when its a() is called, onPermissionResult retries
        // recording. The click is tracked at once, not when the callback runs.
        d.a(requireContext(), object : g {
            override fun a() {
                onPermissionResult()
            }
        })
        trackFloatClick(buttonname = "1")
    }

    private fun onPermissionResult() {
        // UI存活
        if (FragmentUtils.isAlive(this)) {
            // Skipped once the dialog is gone, so a late callback starts nothing.
            startRecording()
        }
    }

    private fun showPermissionDialog() {
        val title = getString(R.string.sc_record_audio_permission_title)
        val msg = getString(R.string.sc_record_audio_permission_subtitle)
        val content = TextFormatUtils.formatText(msg)
        val negativeText = getString(R.string.sc_record_audio_permission_negative)
        val positiveText = getString(R.string.sc_record_audio_permission_positive)
        // The first action runs onFloatTipClick and the second runs onPermissionRequestClick.
        DialogUtils.showConfirmDialog(this, title, content, negativeText, positiveText, true, { onFloatTipClick(it) }, { onPermissionRequestClick(it) })
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    // Every SOUND_RECORD entry is updated, unlike findSoundSwitch, which takes only the first one.
    private fun updateRecordTimers() {
        val guaranteeResult = vm.info.value ?: return
        val items = guaranteeResult.guaranteeItem
        if (items.isNullOrEmpty()) return
        var index = 0
        val size = items.size
        if (size <= 0) return
        do {
            val item = items[index]
            if (item.itemId == "SOUND_RECORD") {
                val recyclerView = recyclerViewTop
                // The as? casts yield null when the row is not laid out or holds another view
                // type, and the ?. calls then skip that view.
                val chronometer: Chronometer? = topAdapter.getViewByPosition(recyclerView, index, R.id.view_chronometer) as? Chronometer
                val switchButton: SwitchButton? = topAdapter.getViewByPosition(recyclerView, index, R.id.record_detail_switch) as? SwitchButton
                val startTime = AudioRecordManager.getRecordDuration()
                val currentOrderGuid = AudioRecordManager.getCurrentOrderGuid()
                // Example: with a recording for order A, a dialog for order A starts the timer and
                // turns its switch on, while a dialog for order B stops the timer and shows the
                // start-time text.
                if (!TextUtils.isEmpty(currentOrderGuid) && TextUtils.equals(currentOrderGuid, orderGuid) && startTime != null) {
                    chronometer?.let {
                        it.onChronometerTickListener = ChronometerTickListener()
                        // Chronometer counts from base in SystemClock.elapsedRealtime terms, so
                        // the value from getRecordDuration is used as that start point.
                        it.base = startTime
                        it.start()
                    }
                    switchButton?.setCheckedImmediatelyNoEvent(true)
                } else {
                    chronometer?.let {
                        it.stop()
                        it.text = getString(R.string.sc_safe_guarantee_start_time)
                    }
                    switchButton?.setCheckedImmediatelyNoEvent(false)
                }
            }
            if (index == size - 1) return
        } while (++index < size)
    }

    private fun findSoundSwitch(): SwitchButton? {
        // Returns null when info is missing, when there is no SOUND_RECORD item, or when its row
        // view is not available; every caller uses ?. so the switch update is then skipped.
        vm.info.value?.run {
            val items = guaranteeItem
            if (items.isNullOrEmpty()) return null
            val index = items.indexOfFirst { it.itemId == "SOUND_RECORD" }
            if (index >= 0) {
                val recyclerView = recyclerViewTop
                return topAdapter.getViewByPosition(recyclerView, index, R.id.record_detail_switch) as? SwitchButton
            }
        }
        return null
    }

    private fun trackPageView() {
        HiUbtManager.getInstance()
            .trackEvent(
                PageViewEvent(
                    "risk",
                    "Risk_safetytools"
                ).apply {
                    putBusinessInfo("pax_journey_guid", orderGuid)
                    putBusinessInfo("click_from", 1)
                }
            )
    }

    private fun trackPageViewOut() {
        HiUbtManager.getInstance()
            .trackEvent(
                PageViewOutEvent(
                    "risk",
                    "Risk_safetytools"
                ).apply {
                    putBusinessInfo("pax_journey_guid", orderGuid)
                    putBusinessInfo("click_from", 1)
                }
            )
    }

    companion object Factory {
        /**
         * The keys must match those read in onCreate. userType and orderStatus are always put, so
         * they are never null once onCreate has run.
         */
        fun newInstance(data: SafeGuaranteeResult, userType: Int, orderGuid: String, driverOrderGuid: String?, orderStatus: Int): SCTripSafeGuaranteeDialog {
            return SCTripSafeGuaranteeDialog().apply {
                this.arguments = Bundle().apply {
                    putParcelable("SafeGuaranteeInfo", data)
                    putString("orderGuid", orderGuid)
                    putString("driverOrderGuid", driverOrderGuid)
                    putInt("userType", userType)
                    putInt("orderStatus", orderStatus)
                }
            }
        }
    }
}
