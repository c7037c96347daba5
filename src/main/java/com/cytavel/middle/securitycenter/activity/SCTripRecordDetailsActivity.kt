/*
 * Shows the recording-authorization details for one trip order and lets the user switch in-trip
 * audio recording on or off. onCreate reads the order from the intent, registers observers on
 * RecordDetailVm and requests page data; bindAuthResult fills the texts, web content and switch.
 * Turning the switch on runs fetchRecordStatus, then handleRecordStatus, then either the
 * permission flow or the authorization screen, whose result comes back through
 * handleActivityResult. Server replies to submitStatus arrive in handleRecordDetailState, which
 * starts or stops AudioRecordManager. Recorder callbacks refresh the chronometer, and the switch
 * is set with setCheckedNoEvent throughout so it follows these outcomes.
 */
package com.cytavel.middle.securitycenter.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.SecurityCenterLauncher
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.audiorecord.RecordListener
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.ChronometerTickListener
import com.cytavel.middle.securitycenter.util.DialogUtils
import com.cytavel.middle.securitycenter.util.FragmentUtils
import com.cytavel.middle.securitycenter.util.TextFormatUtils
import com.cytavel.middle.securitycenter.vm.RecordDetailVm
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.platform.d
import com.yanzhenjie.platform.e
import com.yanzhenjie.platform.g
import kotlinx.android.synthetic.main.activity_sc_trip_record_detail.*

class SCTripRecordDetailsActivity : BaseBackActivity(), RecordListener {

    // Keeps -1 when the intent has no extra; it is sent as "role" in tracking and as the argument
    // of getPageData.
    private var userType = -1
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    // Keeps -1 when the extra is missing; startRecording proceeds only when this is 50.
    private var orderStatus = -1
    // Holds the latest request built in startPermissionRequest; any earlier one has c() called on
    // it before it is replaced.
    private var permissionRequest: d? = null
    // Created on first access, which is observeViewModel in onCreate, and scoped to this activity.
    private val detailVm: RecordDetailVm by lazy {
        ViewModelProviders.of(this).get(RecordDetailVm::class.java)
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_sc_trip_record_detail
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards to the shared handler that the authorization launcher callback in
        // handleRecordStatus also uses.
        handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userType = intent.getIntExtra("userType", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        driverOrderGuid = intent.getStringExtra("driverOrderGuid")
        orderStatus = intent.getIntExtra("orderStatus", -1)
        LogUtils.setLoggable(true)
        LogUtils.logWarningWithTag("xxxx,", "userType is $userType orderGuid is $orderGuid")
        LogUtils.logWarningWithTag("xxxx,", "driverOrderGuid is $driverOrderGuid orderStatus is $orderStatus")
        // JavaScript is enabled for the page that loadContentUrl loads into this view.
        record_detail_content.settings.javaScriptEnabled = true
        // Observers are registered before the first getPageData call, so its results are bound as
        // they arrive.
        observeViewModel()
        bindListeners()
        detailVm.getPageData(userType.toString())
        trackPageView()
        // Decorative image loaded with Glide; the transformed result is cached on disk and shown
        // without a fade.
        Glide.with(this).load("https://resource.assets.example/sc_record_status_detail.webp").diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().into(findViewById<ImageView>(R.id.sc_record_status_detail))
    }

    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 is acted on; other codes fall through with no effect.
        when (requestCode) {
            1 -> {
                if (resultCode == RESULT_OK && data != null) {
                    // -1 when the extra is missing, so only an explicit 1 or 2 continues to the
                    // permission flow.
                    val result = data.getIntExtra("resultAuth", -1)
                    LogUtils.logInfo("onActivityResult  result=$result")
                    if (result == 1 || result == 2) {
                        // The switch is checked up front only when permission is already held;
                        // startPermissionRequest runs either way, and its denial path unchecks it
                        // again.
                        if (FragmentUtils.hasAudioPermission(this)) {
                            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                        }
                        startPermissionRequest()
                    }
                }
            }
        }
    }

    // Picks the switch state in priority order: an active recording of this same order wins, then
    // the server flag combined with held permission, else off. Example: soundOpenStatus true
    // without permission falls to the last branch, which reports the sound config as disabled and
    // unchecks.
    private fun syncSwitchState(soundOpenStatus: Boolean?) {
        if (AudioRecordManager.isRecording() && !TextUtils.isEmpty(orderGuid) && orderGuid == AudioRecordManager.getCurrentOrderGuid()) {
            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
        } else if (soundOpenStatus == true && FragmentUtils.hasAudioPermission(this)) {
            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
        } else {
            if (!FragmentUtils.hasAudioPermission(this)) {
                detailVm.syncDisableSoundConfig(orderGuid)
            }
            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
        }
    }

    private fun bindAuthResult(result: RecordAuthResult?) {
        // A null result skips all text and switch binding, but the recording banner is still
        // refreshed below.
        result?.run {
            topBar.setTitle(pageTitle ?: getString(R.string.sc_record_status_detail_title))
            record_detail_title.text = this.title ?: getString(R.string.sc_record_status_detail_title)
            record_detail_subtitle.text = this.subTitle ?: getString(R.string.sc_record_status_detail_subtitle)
            record_detail_url_desc.text = this.urlDesc ?: getString(R.string.sc_record_status_detail_url_desc)
            loadContentUrl(pageBody)
            // Only the string "1" counts as on; null or any other value maps to false.
            syncSwitchState(soundOpenStatus == "1")
        }
        updateRecordingUi()
    }

    private fun loadContentUrl(url: String?) {
        val target = if (url != null && url.startsWith("http")) {
            url
        } else {
            "file:///android_asset/sc_offline_record.html?page=openRecord"
        }
        record_detail_content.loadUrl(target)
    }

    private fun bindListeners() {
        record_detail_url_desc.setOnClickListener(::openRecordDetailUrl)
        record_detail_switch.setOnCheckedChangeListener(::onSwitchCheckedChanged)
        // The error layout may be absent; when present, tapping it retries the same page-data load
        // as onCreate.
        layoutException?.setOnClickListener(::requestRecordData)
        // Balanced by removeListener in onDestroy.
        AudioRecordManager.addListener(this)
    }

    private fun observeViewModel() {
        detailVm.recordAuth.observe(this, ::bindAuthResult)
        detailVm.state.observe(this, ::handleApiState)
        detailVm.uiState.observe(this, ::handleRecordDetailState)
        detailVm.recordStatus.observe(this, ::handleRecordStatus)
    }

    private fun startPermissionRequest() {
        permissionRequest?.c()
        permissionRequest = d.b()
            .a(this, object : e() {
                // Granting submits the enabled status; the reply comes back through uiState to
                // handleRecordDetailState, which starts recording.
                override fun onGranted(permissions: MutableList<String>) {
                    detailVm.submitStatus(orderGuid, true)
                }

                // On denial the switch is unchecked, an explanation dialog offers to ask again,
                // and the server is told sound is disabled for this order.
                override fun onDenied(permissions: MutableList<String>?, notAllGranted: MutableList<String>?) {
                    findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
                    onAudioPermissionDenied()
                    detailVm.syncDisableSoundConfig(orderGuid)
                }
            })
    }

    private fun startRecording() {
        // An empty or null orderGuid makes this a no-op, so the later !! only runs on a non-empty
        // value.
        if (!TextUtils.isEmpty(orderGuid)) {
            // Recording starts only for orderStatus 50; any other status returns without touching
            // the switch.
            if (50 != orderStatus) return
            if (-1 == orderStatus || -1 == userType) {
                LogUtils.logVerbose("startRecord orderGuid=$orderGuid orderStatus=$orderStatus userType=$userType  do nothing")
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
                return
            }
            AudioRecordManager.startRecord(this, AudioIntent(orderGuid!!, driverOrderGuid, orderStatus, userType, "1005"))
        }
    }

    private fun trackSwitchEvent(isChecked: Boolean) {
        val event = ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_onandoff")
        // Reports type 1 for switching on and 2 for switching off.
        event.putBusinessInfo("type", if (isChecked) 1 else 2)
        event.putBusinessInfo("role", userType)
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun onAudioPermissionDenied() {
        val title = getString(R.string.sc_record_audio_permission_title)
        val content = getString(R.string.sc_record_audio_permission_subtitle)
        val fmtContent = TextFormatUtils.formatText(content)
        val negStr = getString(R.string.sc_record_audio_permission_negative)
        val posStr = getString(R.string.sc_record_audio_permission_positive)
        // The negative action is null; the positive action is requestAudioPermission.
        DialogUtils.showConfirmDialog(this, title, fmtContent, negStr, posStr, true, null, ::requestAudioPermission)
    }

    private fun updateRecordingUi() {
        val baseTime = AudioRecordManager.getRecordDuration()
        val recordOrderGuid = AudioRecordManager.getCurrentOrderGuid()
        // The banner shows only when recording is active, a duration is available, and the
        // recorder's order equals this order. Example: recording for another order resets the
        // chronometer text and hides the banner.
        if (!AudioRecordManager.isRecording() || baseTime == null || TextUtils.isEmpty(recordOrderGuid) || recordOrderGuid != orderGuid) {
            view_chronometer.stop()
            view_chronometer.setText(getString(R.string.sc_safe_guarantee_start_time))
            layout_audio_recording.gone()
        } else {
            view_chronometer.setOnChronometerTickListener(ChronometerTickListener())
            // The value from getRecordDuration becomes the chronometer base, so the display
            // continues the running recording rather than restarting at zero.
            view_chronometer.base = baseTime
            view_chronometer.start()
            layout_audio_recording.visible()
        }
    }

    private fun handleRecordDetailState(result: RecordDetailVm.DetailStatusResult) {
        // soundConfigState true means this reply answers an enable request; false means a disable
        // request.
        if (result.soundConfigState) {
            if (result.success) {
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                startRecording()
            } else {
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
            }
        } else {
            // A failed disable still stops local recording and unchecks the switch.
            if (!result.success) {
                AudioRecordManager.stopRecord(this)
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
                return
            }
            if (result.canStopRecord) {
                AudioRecordManager.stopRecord(this)
            } else {
                findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
                HMUIToast.toastLong(this, result.canNotStopMsg ?: getString(R.string.sc_record_status_detail_can_not_stop))
            }
        }
    }

    private fun trackPageView() {
        val event = PageViewEvent("risk", "Risk_HitchRecordSwitch")
        event.putBusinessInfo("role", userType)
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun trackPageViewOut() {
        val event = PageViewOutEvent("risk", "Risk_HitchRecordSwitch")
        event.putBusinessInfo("role", userType)
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun trackCloseClick() {
        val event = ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_close")
        event.putBusinessInfo("role", userType)
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun trackContinueClick() {
        val event = ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_continue")
        event.putBusinessInfo("role", userType)
        HiUbtManager.getInstance().trackEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in bindListeners so recorder callbacks stop reaching this
        // activity.
        AudioRecordManager.removeListener(this)
        trackPageViewOut()
    }

    private fun onSwitchCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        trackSwitchEvent(isChecked)
        // Checking does not record directly; fetchRecordStatus's result drives handleRecordStatus.
        // Unchecking only opens a confirmation dialog, and the server is not updated until a
        // dialog button is tapped.
        if (isChecked) {
            detailVm.fetchRecordStatus()
        } else {
            DialogUtils.showConfirmDialog(this, getString(R.string.sc_record_status_detail_dialog_title),
                getString(R.string.sc_record_status_detail_dialog_content),
                getString(R.string.sc_record_status_detail_dialog_cancel),
                getString(R.string.sc_record_status_detail_dialog_confirm), false,
                ::onCancelClick, ::onConfirmClick)
        }
    }

    // Handler paired with the cancel label: it submits the disabled status, whose reply
    // handleRecordDetailState uses to stop recording.
    private fun onCancelClick(view: View) {
        trackCloseClick()
        detailVm.submitStatus(orderGuid, false)
    }

    private fun onConfirmClick(view: View) {
        trackContinueClick()
        // Handler paired with the confirm label keeps recording; the switch is re-checked because
        // the user's tap had already unchecked it.
        findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(true)
    }

    override fun onRecordStart(orderId: String) {
        super.onRecordStart(orderId)
        updateRecordingUi()
    }

    override fun onRecordStop(orderId: String) {
        super.onRecordStop(orderId)
        updateRecordingUi()
    }

    override fun onRecordError(orderId: String, errCode: Int, msg: String) {
        super.onRecordError(orderId, errCode, msg)
    }

    override fun onUploadComplete(orderId: String, title: String?, content: String?) {
        super.onUploadComplete(orderId, title, content)
        // The manager reports uploads for any order, so only this order's upload shows a dialog.
        if (orderId == orderGuid) {
            DialogUtils.showUploadResultDialog(this, title, content)
        }
    }

    override fun onUploadFail(orderId: String?, errCode: Int, msg: String) {
        super.onUploadFail(orderId, errCode, msg)
    }

    private fun handleApiState(state: ApiState.State) {
        ApiState.handleState(this, state, null)
    }

    private fun handleRecordStatus(status: GetRecordStatusResult?){
        if (status == null) return
        // With sound authorization already "1", only the runtime permission flow is needed.
        if(status.soundAuthStatus == "1") { //已获取声音权限
            startPermissionRequest()
        }else {
            // Otherwise the authorization screen is launched and the switch is unchecked
            // meanwhile; its result is routed into handleActivityResult, the same path as
            // onActivityResult.
            SecurityCenterLauncher.startRecordAuth(this, 2,
                "1005", userType, orderGuid, orderStatus, object: SecurityCenterLauncher.RecordResultCallback{
                    override fun onLost() {}
                    override fun onArrival() {}
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        this@SCTripRecordDetailsActivity.handleActivityResult(requestCode, resultCode, data)
                    }
                })
            findViewById<SwitchButton>(R.id.record_detail_switch).setCheckedNoEvent(false)
        }
    }

    private fun requestRecordData(view: View) {
        detailVm.getPageData(userType.toString())
    }

    private fun openRecordDetailUrl(view: View) {
        val info = detailVm.recordAuth.value
        var url = info?.url
        // Null or empty server URL falls back to the string resource.
        if (TextUtils.isEmpty(url)) url = getString(R.string.sc_record_status_detail_url)
        startActivity(IntentNavigator.from(this).url(url).build())
    }

    private fun restartRecordIfAuthorized() {
        // Re-runs the permission flow only if permission is now held, since the user may have
        // returned without granting it.
        if (FragmentUtils.hasAudioPermission(this)) {
            startPermissionRequest()
        }
    }

    private fun requestAudioPermission(view: View) {
        // Bound as the positive action of the denial dialog; the callback's a() calls
        // restartRecordIfAuthorized, which re-checks permission itself.
        d.a(this, object : g {
            override fun a() {
                restartRecordIfAuthorized()
            }
        })
    }
}
