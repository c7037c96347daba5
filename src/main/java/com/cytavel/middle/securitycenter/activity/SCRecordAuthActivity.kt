/*
 * Shows a recording-consent page for a scene, where the user ticks a consent box and picks one of
 * up to two server-described buttons. The choice is submitted through RecordAuthVm, and the page
 * finishes with an integer "resultAuth" extra for the caller. onCreate either takes the scene from
 * the intent or fetches scene "1008" from SecurityCenterRepository on a coroutine; setupPage then
 * binds content, observes the view model, wires clicks and logs a page view. bindContent fills
 * three nullable ButtonInfo fields that the click handlers and onAuthStateChanged later read, so
 * setupPage must run before any click can act. Most user actions also send HiUbtManager events
 * tagged with role, source and, for scenes "1001" and "1002", a node number.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.extension.android.view.gone
import com.cytavel.extension.android.view.visible
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.DialogUtils
import com.cytavel.middle.securitycenter.util.FragmentUtils
import com.cytavel.middle.securitycenter.util.TextFormatUtils
import com.cytavel.middle.securitycenter.vm.RecordAuthVm
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.platform.d
import com.yanzhenjie.platform.e
import com.yanzhenjie.platform.g
import kotlinx.coroutines.launch

class SCRecordAuthActivity : BaseBackActivity() {

    /**
     * Resolved from ViewModelProviders on first use, so it is scoped to this activity and its
     * LiveData outlives configuration changes.
     */
    private val authVm: RecordAuthVm by lazy {
        ViewModelProviders.of(this).get(RecordAuthVm::class.java)
    }
    /**
     * Stays null until it is read from the intent or fetched in onCreate; bindContent does nothing
     * while it is null.
     */
    private var sceneInfo: RecordAuthResult? = null
    private var orderGuid: String? = null
    private var orderStatus: Int? = null
    private var sceneNo: String? = null
    /**
     * Filled by bindContent from button type "1"; agreeButtonInfo comes from type "2" and
     * cancelButtonInfo from type "3".
     */
    private var confirmButtonInfo: ButtonInfo? = null
    private var cancelButtonInfo: ButtonInfo? = null
    private var agreeButtonInfo: ButtonInfo? = null
    /**
     * Set by submitAuth to its isNotYet argument, so it is true when the agree-once path submitted
     * last; onAuthStateChanged reads it to choose result 1 or 2.
     */
    private var submittedNotYet = false
    /**
     * Holds what d.b().a(...) returns; requestRecordPermission calls c() on any earlier value
     * before storing a new one.
     */
    private var permissionRequest: d? = null
    /**
     * Both this field and userType stay -1 unless supplied; recordAuthSource becomes 4 on the
     * fetched-scene path. Both are sent with tracking events.
     */
    private var recordAuthSource = -1
    private var userType = -1

    /**
     * Result is 1 when the view model last reported auth true and 0 otherwise, which includes the
     * case where nothing was submitted and the value is null. The back click is logged after that.
     */
    override fun onLeftActionClick() {
        val authResult = authVm.authResult.value
        if (true == authResult?.auth) {
            finishWithResult(1)
        } else {
            finishWithResult( 0)
        }
        trackPageBack()
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_sc_record_auth_introduce
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Uses the same 1/0 mapping as onLeftActionClick but logs no tracking; super then runs the
     * default back handling.
     */
    override fun onBackPressed() {
        val authResult = authVm.authResult.value
        if (true == authResult?.auth) {
            finishWithResult(1)
        } else {
            finishWithResult( 0)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sceneInfo = intent.getParcelableExtra("recordSceneInfo")
        recordAuthSource = intent.getIntExtra("recordAuthSource", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        userType = intent.getIntExtra("userType", -1)
        orderStatus = intent.getIntExtra("orderStatus", -1)
        sceneNo = intent.getStringExtra("sceneNo")
        // getIntExtra cannot return null, so the -1 default is mapped back to null to mean the
        // extra was not supplied.
        if (orderStatus == -1) {
            orderStatus = null
        }
        val webview = findViewById<WebView>(R.id.record_auth_content_webview)
        // JavaScript is enabled here, before bindContent loads any URL into the same view.
        webview.settings.javaScriptEnabled = true

        // 有sceneInfo则直接刷新页面，不用请求授权信息
        if (sceneInfo != null) {
            setupPage()
        } else {
            // 未传入场景信息时，按场景"1008"请求授权信息
            coroutine.launch {
                // Uses the fixed scene "1008" and the role as a string; a missing userType extra
                // is sent as "-1".
                val response = SecurityCenterRepository.authorizeRecord(
                    "1008",
                    userType.toString()
                )
                val data = response.data
                // The page closes with a toast when the call fails, returns no data, or
                // data.visible is anything but true; a null visible counts as hidden.
                if (!response.isSuccess || data == null || data.visible != true) {
                    // UI work is posted to the main thread whatever dispatcher the coroutine runs
                    // on.
                    runOnUiThread {
                        toast(R.string.sc_record_audio_auth_given)
                        finish()
                    }
                } else {
                    // These fields are set before setupPage so that tracking and later submissions
                    // use scene "1008" and source 4.
                    sceneInfo = data
                    sceneNo = "1008"
                    recordAuthSource = 4
                    runOnUiThread {
                        setupPage()
                    }
                }
            }
        }
    }

    /**
     * Order matters: bindContent fills the button fields that the observer callbacks and click
     * handlers read. This runs once, either directly from onCreate or after the fetch succeeds.
     */
    private fun setupPage() {
        bindContent()
        observeData()
        bindClickListeners()
        trackPageView()
    }

    private fun bindContent() {
        val data = sceneInfo ?: return
        topBar.setTitle(data.pageTitle ?: "")
        val content = data.pageBody
        val webview = findViewById<WebView>(R.id.record_auth_content_webview)
        // Any body starting with "http" (which also covers "https") is loaded as a remote page. An
        // empty or plain-text body falls back to the bundled asset page with page=authorize.
        if (!content.isNullOrEmpty() && content.startsWith("http")) {
            webview.loadUrl(content!!)
        } else {
            webview.loadUrl("file:///android_asset/sc_offline_record.html?page=authorize")
        }
        findViewById<TextView>(R.id.record_auth_link).text = data.urlDesc ?: ""
        val buttons = data.buttons
        if (buttons.isNullOrEmpty()) {
            // 没有按钮
            findViewById<LinearLayout>(R.id.bottom_btn_layer).gone()
        } else {
            // 同时最多出现两个按钮
            findViewById<LinearLayout>(R.id.bottom_btn_layer).visible()
            // The index counts every entry it examines, including ones with a null type, so only
            // the first two list entries are considered. For example, [null type, "2", "3"] yields
            // only the agree button.
            var index = 0
            for (button in buttons) {
                if (index >= 2) {
                    break
                }
                index++
                val type = button.type ?: continue
                // A later button of the same type overwrites the earlier one.
                when (type) {
                    "1" -> {
                        // 直接返回，不授权
                        confirmButtonInfo = button
                    }
                    "2" -> {
                        // 同意并开启录音：先请求系统录音权限，再提交授权
                        agreeButtonInfo = button
                    }
                    "3" -> {
                        // 仅同意一次：不请求系统录音权限，直接提交授权
                        cancelButtonInfo = button
                    }
                    else -> {
                        // ignore
                    }
                }
            }
        }
        // Local copies let the mutable fields be smart-cast to non-null in the branches below.
        val agreeInfo = agreeButtonInfo
        val cancelInfo = cancelButtonInfo
        val confirmInfo = confirmButtonInfo
        val cancelView = findViewById<TextView>(R.id.record_auth_cancel)
        val confirmView = findViewById<TextView>(R.id.record_auth_confirm)
        // The left view (cancel) and the right view (confirm) are chosen per case. With types
        // "2"+"3", left shows the "3" label and right shows the "2" label. With types "1"+"3",
        // left shows "1" and right shows "3". With only "3", just the right view shows.
        when {
            agreeInfo != null && cancelInfo != null -> {
                cancelView.visible()
                cancelView.text = cancelInfo.label ?: ""
                confirmView.visible()
                confirmView.text = agreeInfo.label ?: ""
            }
            confirmInfo != null || agreeInfo != null -> {
                if (confirmInfo != null) {
                    cancelView.visible()
                    cancelView.text = confirmInfo.label ?: ""
                } else {
                    cancelView.gone()
                }
                if (agreeInfo != null) {
                    confirmView.visible()
                    confirmView.text = agreeInfo.label ?: ""
                } else if (cancelInfo != null) {
                    confirmView.visible()
                    confirmView.text = cancelInfo.label ?: ""
                } else {
                    confirmView.gone()
                }
            }
            cancelInfo != null -> {
                cancelView.gone()
                confirmView.visible()
                confirmView.text = cancelInfo.label ?: ""
            }
            else -> {
                cancelView.gone()
                confirmView.gone()
            }
        }
    }

    /**
     * Listeners are attached only after bindContent, so the handlers always see the final button
     * fields.
     */
    private fun bindClickListeners() {
        findViewById<TextView>(R.id.record_auth_cancel).setOnClickListener { onCancelClick(it) }
        findViewById<TextView>(R.id.record_auth_confirm).setOnClickListener { onConfirmClick(it) }
        findViewById<ImageView>(R.id.ivChooseCar).setOnClickListener { onChooseCarClick(it) }
        findViewById<TextView>(R.id.record_auth_link).setOnClickListener { onLinkClick(it) }
    }

    /**
     * Both observers are tied to this activity's lifecycle, so their callbacks stop once it is
     * destroyed.
     */
    private fun observeData() {
        authVm.authResult.observe(this, Observer {
            onAuthStateChanged(it)
        })
        authVm.state.observe(this, Observer {
            onApiState(it)
        })
    }

    /**
     * A failed submission always toasts; a successful one toasts only when needToast is set and
     * finishes only when needFinish is set.
     */
    private fun onAuthStateChanged(result: RecordAuthVm.AuthSubmitResult) {
        if (result.auth) {
            if (result.needToast) {
                HMUIToast.toast(this, getString(R.string.sc_record_audio_auth_success))
            }
            if (result.needFinish) {
                // The result code follows the path that submitted: 1 for the agree-once path, 2
                // for the agree path when an agree button exists.
                val go = when {
                    // Example: when both agree and agree-once buttons exist and the user taps
                    // agree-once, submittedNotYet is true, so the second branch returns 1.
                    agreeButtonInfo != null && !submittedNotYet -> {
                        // 同意并开启录音
                        2
                    }
                    cancelButtonInfo != null -> {
                        // 仅同意一次
                        1
                    }
                    else -> {
                        // 没有授权按钮时不结束页面
                        return
                    }
                }
                finishWithResult(go)
            }
        } else {
            HMUIToast.toast(this, getString(R.string.sc_record_audio_auth_failed))
        }
    }

    private fun onApiState(state: ApiState.State) {
        // All request-state display is delegated to ApiState.handleState, with null as its third
        // argument.
        ApiState.handleState(this, state, null)
    }

    /**
     * The left view either exits with 0 when a type "1" button exists, without submitting, or
     * submits agree-once. finish() does not return early, so the tracking call after it still
     * runs.
     */
    private fun onCancelClick(view: View) {
        when {
            confirmButtonInfo != null -> {
                // 不授权，直接结束
                finishWithResult(0)
                trackBtnAppear()
            }
            cancelButtonInfo != null -> {
                // 仅同意一次，直接提交授权
                submitAuth(true, isFromDialog = false, isNotYet = true)
                trackBtnOnlyAgree()
            }
            else -> finish()
        }
    }

    /**
     * The right view prefers the agree path over agree-once; with neither button, a tap does
     * nothing.
     */
    private fun onConfirmClick(view: View) {
        when {
            agreeButtonInfo != null -> {
                // 同意并开启录音，请求录音权限
                requestRecordPermission()
                trackBtnAgree()
            }
            cancelButtonInfo != null -> {
                submitAuth(true, isFromDialog = false, isNotYet = true)
                trackBtnOnlyAgree()
            }
        }
    }

    /**
     * The image's selected state serves as the consent tick that requestRecordPermission and
     * submitAuth check. Tracking fires only when it becomes ticked.
     */
    private fun onChooseCarClick(view: View) {
        val chooseCarView = findViewById<ImageView>(R.id.ivChooseCar)
        chooseCarView.isSelected = chooseCarView.isSelected.not()
        if (chooseCarView.isSelected) {
            trackBtnChoose()
        }
    }

    private fun onLinkClick(view: View) {
        // Does nothing when the scene has no url.
        sceneInfo?.url?.let { url ->
            startActivity(
                IntentNavigator.of(this).withUrl(url).build()
            )
        }
    }

    private fun requestRecordPermission() {
        val chooseCarView = findViewById<ImageView>(R.id.ivChooseCar)
        // The consent tick is checked before d is used, so nothing further starts without it.
        if (chooseCarView.isSelected.not()) {
            HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
            return
        }
        permissionRequest?.c()
        permissionRequest = d.b()
            .a(this, object : e() {
                // Denial submits auth false from the dialog path and then shows the settings
                // dialog. The lifecycle guard skips work if the callback arrives after the page
                // has closed.
                override fun onDenied(
                    denied: MutableList<String>,
                    partiGranted: MutableList<String>
                ) {
                    if (!isFinishing && !isDestroyed) {
                        submitAuth(false, isFromDialog = true, isNotYet = false)
                        showRecordAudioDialog()
                    }
                }

                // Under the same lifecycle guard as onDenied, a grant submits auth true from the
                // dialog path.
                override fun onGranted(data: MutableList<String>) {
                    if (!isFinishing && !isDestroyed) {
                        submitAuth(true, isFromDialog = true, isNotYet = false)
                    }
                }
            })
    }

    /**
     * With the defaults, a call counts as coming from the dialog and not from the agree-once path.
     */
    private fun submitAuth(
        isAuth: Boolean,
        isFromDialog: Boolean = true,
        isNotYet: Boolean = false
    ) {
        val chooseCarView = findViewById<ImageView>(R.id.ivChooseCar)
        // This repeats the consent check, so every caller is covered, including the callbacks and
        // retryAuthIfPermitted.
        if (!chooseCarView.isSelected) {
            HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
            return
        }
        // Gives "1" only when this is not the agree-once path and the permission is held;
        // agree-once always sends "0", even when the permission is held.
        val isSystemAuth = if (!isNotYet && FragmentUtils.hasRecordPermission(this)) {
            "1" // 系统权限授权
        } else {
            "0" // 系统权限拒绝
        }
        // Set before the view model call so that onAuthStateChanged sees the right path when the
        // result arrives.
        submittedNotYet = isNotYet
        authVm.submitAuth(sceneNo, orderGuid, isSystemAuth, isAuth, isFromDialog)
    }

    private fun retryAuthIfPermitted() {
        // Resubmits only when the permission is now held, and flags the submission as not from the
        // dialog.
        if (FragmentUtils.hasRecordPermission(this))
            submitAuth(true, isFromDialog = false, isNotYet = false)
    }

    /**
     * Always returns RESULT_OK; the outcome lives in the "resultAuth" extra: 0 for not authorized,
     * 1 for agree-once or auth true on back, and 2 for agree.
     */
    private fun finishWithResult(resultAuth: Int) {
        val data = Intent()
        data.putExtra("resultAuth", resultAuth)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * The negative button does nothing, and the positive one goes to onPermissionRequestClick.
     */
    private fun showRecordAudioDialog() {
        DialogUtils.showDialog(
            this,
            getString(R.string.sc_record_audio_permission_title),
            TextFormatUtils.format(getString(R.string.sc_record_audio_permission_subtitle)),
            getString(R.string.sc_record_audio_permission_negative),
            getString(R.string.sc_record_audio_permission_positive),
            true,
            ::ignoreClick,
            ::onPermissionRequestClick
        )
    }

    @Suppress("UNUSED_PARAMETER")
    private fun ignoreClick(view: View) {
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPermissionRequestClick(view: View) {
        // 从系统设置返回后，若已获得录音权限则重新提交授权
        d.a(this, object : g {
            // The override a() re-runs the permission check and resubmits.
            override fun a() {
                retryAuthIfPermitted()
            }
        })
    }

    /**
     * Logging the exit on destroy covers every way the page can close.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackExitPage()
    }

    private fun trackExitPage() {
        val exitEvent = PageViewOutEvent(
            "risk",
            "Risk_HitchRecordpermission"
        )
        exitEvent.putBusinessInfo("role",userType)
        exitEvent.putBusinessInfo("source",recordAuthSource)
        // Only scenes "1001" and "1002" get a node value; the fetched scene "1008" is sent without
        // one.
        if ("1001" == sceneNo){
            exitEvent.putBusinessInfo("node",1)
        }else if ("1002" == sceneNo){
            exitEvent.putBusinessInfo("node",2)
        }
        HiUbtManager.getInstance().trackEvent(exitEvent)
    }


    private fun trackPageView() {
        val pageEvent = PageViewEvent(
            "risk",
            "Risk_HitchRecordpermission"
        )
        pageEvent.putBusinessInfo("role",userType)
        pageEvent.putBusinessInfo("source",recordAuthSource)
        if ("1001" == sceneNo){
            pageEvent.putBusinessInfo("node",1)
        }else if ("1002" == sceneNo){
            pageEvent.putBusinessInfo("node",2)
        }
        HiUbtManager.getInstance().trackEvent(pageEvent)
    }

    /**
     * A click event carrying role and source is sent first, then an expose event that also carries
     * the node.
     */
    private fun trackPageBack() {
        val extraInfo = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_back"
        )
        extraInfo.putBusinessInfo("role",userType)
        extraInfo.putBusinessInfo("source",recordAuthSource)
        HiUbtManager.getInstance().trackEvent(extraInfo)

        val trackEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_back",
            "Risk_HitchRecordpermission_back",
            1
        )
        trackEvent.putBusinessInfo("role",userType)
        trackEvent.putBusinessInfo("source",recordAuthSource)
        if ("1001" == sceneNo){
            trackEvent.putBusinessInfo("node",1)
        }else if ("1002" == sceneNo){
            trackEvent.putBusinessInfo("node",2)
        }
        HiUbtManager.getInstance().trackEvent(trackEvent)
    }

    private fun trackBtnOnlyAgree() {
        val extraInfo = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_onlyagree"
        )
        if ("1001" == sceneNo){
            extraInfo.putBusinessInfo("node",1)
        }else if ("1002" == sceneNo){
            extraInfo.putBusinessInfo("node",2)
        }
        extraInfo.putBusinessInfo("source",recordAuthSource)
        extraInfo.putBusinessInfo("role",userType)
        HiUbtManager.getInstance().trackEvent(extraInfo)

        // Unlike the click event above, this expose event carries no business info.
        val trackEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_onlyagree",
            "Risk_HitchRecordpermission_onlyagree",
            1
        )
        HiUbtManager.getInstance().trackEvent(trackEvent)


    }

    private fun trackBtnChoose() {
        val extraInfo = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_tick"
        )
        if ("1001" == sceneNo){
            extraInfo.putBusinessInfo("node",1)
        }else if ("1002" == sceneNo){
            extraInfo.putBusinessInfo("node",2)
        }
        extraInfo.putBusinessInfo("source",recordAuthSource)
        extraInfo.putBusinessInfo("role",userType)
        HiUbtManager.getInstance().trackEvent(extraInfo)

        val trackEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_tick",
            "Risk_HitchRecordpermission_tick",
            1
        )
        HiUbtManager.getInstance().trackEvent(trackEvent)
    }

    private fun trackBtnAgree() {
        val extraInfo = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_agreeandopen"
        )
        extraInfo.putBusinessInfo("source",recordAuthSource)
        if ("1001" == sceneNo){
            extraInfo.putBusinessInfo("node",1)
        }else if ("1002" == sceneNo){
            extraInfo.putBusinessInfo("node",2)
        }
        extraInfo.putBusinessInfo("role",userType)
        HiUbtManager.getInstance().trackEvent(extraInfo)

        val trackEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_agreeandopen",
            "Risk_HitchRecordpermission_agreeandopen",
            1
        )
        HiUbtManager.getInstance().trackEvent(trackEvent)
    }

    /**
     * Sent when the type "1" button closes the page without authorizing.
     */
    private fun trackBtnAppear() {
        val extraInfo = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_not_yet"
        )
        if ("1001" == sceneNo){
            extraInfo.putBusinessInfo("node",1)
        }else if ("1002" == sceneNo){
            extraInfo.putBusinessInfo("node",2)
        }
        extraInfo.putBusinessInfo("source",recordAuthSource)
        extraInfo.putBusinessInfo("role",userType)
        HiUbtManager.getInstance().trackEvent(extraInfo)

        val trackEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_not_yet",
            "Risk_HitchRecordpermission_not_yet",
            1
        )
        HiUbtManager.getInstance().trackEvent(trackEvent)
    }


    companion object {

    }

}
