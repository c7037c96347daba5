/*
 * Binds a phone number to the signed-in account through three server calls: a normal bind, an
 * offline supplementary bind and a cancel-rebind notice. Each call shows loading, awaits the
 * response in the inherited coroutine and hides loading before branching on the result. On success
 * with login data, a LoginNavigator is started, and only its onLogoutFinish callback merges and
 * saves the login record, starts the TCP connection, and then reports success or finishes the
 * view. Failures go to onFailed, to identity verification that re-enters bindMobile with a token,
 * to a hint dialog, or to the rebind web page. persistLoginInfo writes the shared-preferences
 * record and the user database, then asynchronously refreshes the account-switch cache.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.ColorUtils
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.bundlelibrary.business.presenter.login.LoginFlow
import com.cytavel.bundlelibrary.business.presenter.login.LoginNavigator
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.publicbundle.util.JsonUtils
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.ContentDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache
import com.cytavel.userbundle.business.account.verify.AccountVerifier
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.NewCancelRebindNoticeAction
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.account.AccountPresenter
import com.cytavel.userbundle.business.menu.MineInfoService
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.environment.UserComponent
import com.cytavel.userbundle.environment.UrlUtils
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.launch

import java.net.URLEncoder

/**
 * Takes context, coroutine, onFailed and getString from LoginPresenter; bindView receives every
 * loading, message and finish call made here.
 */
class BindMobilePresenter(context: Context, val bindView: BindMobileContract.BindMobileView) : LoginPresenter(context, bindView) {
    /**
     * Built only on first use, which happens only in the deposit-free branch of onBindSuccess; it
     * drives the same bindView as this presenter.
     */
    private val loginPresenter: AccountPresenter by lazy {
        AccountPresenter(context, bindView)
    }

    /**
     *  取消换绑提示，成功后保存登录信息并关闭页面
     */
    fun cancelRebindNotice(phoneNum: String, code: String, encryptUid: String, aliMobile: String) {
        // On success this flow finishes the view directly, so unlike bindMobile it shows no
        // success toast and sends no mobile-change broadcast.
        launchCancelRebindNotice(phoneNum, code, encryptUid, aliMobile)
    }

    // 补登流程的绑定账号
    fun bindMobileOffline(mobile: String, helloMobile: String, aliMobile: String, code: String, encryptUid: String, verifyZhimaForFreeLater: Boolean) {
        // Only mobile, code and encryptUid go into the request; aliMobile is kept for the 7002
        // dialog, and helloMobile is only passed on to startRebindFlow.
        val bindMobileForOffLineAction = BindMobileForOffLineAction(mobile, code, encryptUid)
        launchOffLineCoroutine(bindMobileForOffLineAction, mobile, helloMobile, aliMobile, verifyZhimaForFreeLater, encryptUid)
    }

    /**
     * Starts a bind request; accountBindPhoneNumberType overrides the action's field only when
     * non-null, and a 6005 reply can lead back into this method after identity verification.
     */
    fun bindMobile(mobile: String, code: String, encryptUid: String, verifyZhimaForFreeLater: Boolean, accountBindPhoneNumberType: String?, accountBizToken: String?) {
        val accountBindPhoneNumber = AccountBindPhoneNumber(mobile, code, encryptUid)
        accountBindPhoneNumberType?.let { accountBindPhoneNumber.accountBindPhoneNumberType = it }
        bindView.showLoading()
        coroutine.launch {
            val bindPhoneNumber = PlatformServiceLocator.createService(ChangeMobileService::class.java).bindPhoneNumber(accountBindPhoneNumber).awaitHiResponse()
            // Loading is hidden before branching, so the spinner clears on every outcome; a
            // response that is neither success nor API failure matches no branch and nothing
            // further happens.
            bindView.hideLoading()
            when {
                bindPhoneNumber.isSuccess() -> {
                    val loginInfo = bindPhoneNumber.data
                    if (loginInfo != null) {
                        // Saving, TCP start and success handling wait until the navigator calls
                        // onLogoutFinish, so nothing is persisted when the navigator reports
                        // failure instead.
                        LoginNavigator(context, object : LoginFlow.LoginCallback {
                            override fun onLogoutFinish() {
                                // The merged record returned here, not the raw server data, feeds
                                // the TCP start and the success broadcast, so its mobile is always
                                // the number from the request.
                                val loginInfo = persistLoginInfo(loginInfo, accountBindPhoneNumber.mobile.orEmpty())
                                connectTcp(loginInfo)
                                onBindSuccess(loginInfo, verifyZhimaForFreeLater)
                                // Only this bind path closes every login activity after success;
                                // the offline path stops at onBindSuccess.
                                LoginActivityManager.getInstance().finishAll()
                            }

                            override fun isDestroy(): Boolean {
                                return false
                            }

                            override fun onFailed(errCode: Int, msg: String) {
                                // The navigator's own error code and message are dropped, and the
                                // user sees the generic network error with code -1.
                                this@BindMobilePresenter.onFailed(-1, context.resources.getString(R.string.network_error))
                            }

                        }).start()
                    } else {
                        // A success reply without login data is reported like a network failure.
                        onFailed(-1, context.resources.getString(R.string.network_error))
                    }
                }
                bindPhoneNumber.isApiFailed() -> {
                    // 6005：需要先完成账号核验
                    if (bindPhoneNumber.code == 6005) {
                        // Without data there is no auth token or URL to verify with, so the
                        // server's code and message are shown as-is.
                        if (bindPhoneNumber.data == null) {
                            onFailed(bindPhoneNumber.code, bindPhoneNumber.msg)
                        } else {
                            // The server's authToken becomes accountBizToken and its authUrl
                            // becomes verifyAuthUrl for the verifier.
                            verifyAccount(
                                mobile, code, encryptUid, verifyZhimaForFreeLater,
                                accountBindPhoneNumberType, bindPhoneNumber.data.authToken, bindPhoneNumber.data.authUrl
                            )
                        }
                    } else {
                        onFailed(bindPhoneNumber.code, bindPhoneNumber.msg)
                    }
                }
            }

        }
    }

    private fun launchOffLineCoroutine(bindMobileForOffLineAction: BindMobileForOffLineAction, mobile: String, helloMobile: String, aliMobile: String, verifyZhimaForFreeLater: Boolean, encryptUid: String) {
        bindView.showLoading()
        coroutine.launch {
            val bindMobileForOffLine = PlatformServiceLocator.createService(ChangeMobileService::class.java).bindMobileOffline(bindMobileForOffLineAction).awaitHiResponse()
            bindView.hideLoading()
            when {
                bindMobileForOffLine.isSuccess() -> {
                    // Logged as a warning so both outcomes of the offline bind show up in the same
                    // log stream.
                    LogUtils.logWarning("Login bindMobileForOffLine success , mobile:" + bindMobileForOffLineAction.mobile)
                    val loginInfo = bindMobileForOffLine.data
                    if (loginInfo != null) {
                        LoginNavigator(context, object : LoginFlow.LoginCallback {
                            override fun onLogoutFinish() {
                                // The stored mobile comes from the request action, not from the
                                // server's login data.
                                val loginInfo = persistLoginInfo(loginInfo, bindMobileForOffLineAction.mobile.orEmpty())
                                connectTcp(loginInfo)
                                onBindSuccess(loginInfo, verifyZhimaForFreeLater)
                            }

                            override fun isDestroy(): Boolean {
                                return false
                            }

                            override fun onFailed(errCode: Int, msg: String) {
                                this@BindMobilePresenter.onFailed(-1, context.resources.getString(R.string.network_error))
                            }

                        }).start()
                    } else {
                        onFailed(-1, context.resources.getString(R.string.network_error))
                    }
                }
                bindMobileForOffLine.isApiFailed() -> {
                    LogUtils.logWarning("Login bindMobileForOffLine fail ,  mobile:" + mobile + ",code:" + bindMobileForOffLine.code + ",msg:" + bindMobileForOffLine.msg)
                    // The raw server code chooses the follow-up; any code besides 7002 and 7003 is
                    // shown through onFailed.
                    when (bindMobileForOffLine.code) {
                        // 自动绑定账号手机号和支付宝不一致 跳出弹窗
                        7002 -> showBoundPhoneDialog(aliMobile)
                        // 该手机号发生了换绑，要走换绑流程
                        7003 -> {
                            // 获取当前账号uid
                            val currentUid = bindMobileForOffLine.data?.currentUid
                            // 获取占用账号uid
                            val occupiedUid = bindMobileForOffLine.data?.occupiedUid
                            // Both uids may be null when the failure carries no data;
                            // buildRebindUrl turns them into empty query values, and the action's
                            // code field is what reaches the page.
                            startRebindFlow(
                                bindMobileForOffLineAction, mobile, helloMobile, aliMobile, verifyZhimaForFreeLater,
                                currentUid, occupiedUid, encryptUid, bindMobileForOffLineAction.code
                            )
                        }
                        else -> {
                            onFailed(bindMobileForOffLine.code, bindMobileForOffLine.msg)
                        }
                    }
                }
            }

        }
    }

    /**
     * 换绑流程：打开换绑H5页面
     */
    private fun startRebindFlow(action: BindMobileForOffLineAction, mobile: String, helloMobile: String, aliMobile: String, verifyZhimaForFreeLater: Boolean, currentUid: String?,
                                occupiedUid: String?, encryptUid: String?, code: String?) {
        // Of these arguments, only the two uids, encryptUid, mobile and code reach the page.
        openRebindPage(currentUid, occupiedUid, encryptUid, mobile, code)
    }

    private fun openRebindPage(currentUid: String?, occupiedUid: String?, encryptUid: String?,
                               mobilePhone: String?, code: String?) {
        // Opens the built URL and returns at once; this presenter handles no result from the page.
        IntentNavigator.open(context)
                .url(buildRebindUrl(currentUid, occupiedUid, encryptUid, mobilePhone, code))
                .start()
    }

    /**
     * Runs the external identity check needed after a 6005 reply before a bind can be retried.
     */
    private fun verifyAccount(
        phoneNum: String, code: String, encryptUid: String,
        verifyZhimaForFreeLater: Boolean, accountBindPhoneNumberType: String?, accountBizToken: String?, verifyAuthUrl: String?
    ) {
        // If either the URL or the token is missing, the failure message is shown without starting
        // the verifier.
        if (verifyAuthUrl.isNullOrEmpty() || accountBizToken.isNullOrEmpty()) {
            bindView.showMessage(getString(R.string.user_string_account_verify_fail))
        } else {
            // A successful check re-runs bindMobile with the same arguments and the returned
            // token; a second 6005 reply would therefore start verification again.
            AccountVerifier.verifyIdentity(context, verifyAuthUrl, accountBizToken, phoneNum, { token ->
                bindMobile(phoneNum, code, encryptUid, verifyZhimaForFreeLater, accountBindPhoneNumberType, token)
            }, {
                bindView.showMessage(getString(R.string.user_string_account_verify_fail))
            })
        }
    }

    /**
     * Merges new credentials into the stored record instead of replacing it, so fields the bind
     * reply lacks survive. Example: stored guid "a" and new guid "" keep "a", while token, key and
     * ticket are always overwritten, even when empty.
     */
    private fun persistLoginInfo(newLoginInfo: LoginInfo, mobile: String): LoginInfo {
        //合并多账号数据
        var pastLoginInfo = JsonUtils.fromJson<LoginInfo>(SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo").getStringOrNull("user_login_success_userinfo"), LoginInfo::class.java)
        if (pastLoginInfo != null) {
            pastLoginInfo.token = newLoginInfo.token
            pastLoginInfo.key = newLoginInfo.key
            pastLoginInfo.ticket = newLoginInfo.ticket
            if (!TextUtils.isEmpty(newLoginInfo.guid)) {
                pastLoginInfo.guid = newLoginInfo.guid
            }
            if (!TextUtils.isEmpty(newLoginInfo.userNewId)) {
                pastLoginInfo.userNewId = newLoginInfo.userNewId
            }
        } else {
            pastLoginInfo = newLoginInfo
        }

        // The mobile is set on whichever record is kept, overriding any value from the server.
        pastLoginInfo.mobile = mobile
        val json = JsonUtils.toJson(pastLoginInfo)
        // The same JSON goes to shared preferences and to the user table, and the mobile is saved
        // on its own as well.
        SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo").putString("user_login_success_userinfo", json)
        UserDbHelper.getInstance().userTable().saveLoginInfo(json)
        UserDbHelper.getInstance().userTable().saveMobile(mobile)

        //同步数据
        try {
            // Uses the merged login info that was saved; any exception here is swallowed so the
            // saved record is still returned.
            fetchMineInfo(pastLoginInfo)
        } catch (e: Exception) {
        }
        // Returns before the fetchMineInfo reply arrives; the account-switch cache is updated
        // later on the main thread.
        return pastLoginInfo
    }

    private fun connectTcp(loginInfo: LoginInfo) {
        // With no server environment configured, no TCP connection is started and the caller is
        // not told.
        val serverEnvironment = UserComponent.getInstance().serverEnvironment
        if (serverEnvironment != null) {
            // The TCP session authenticates with the merged record's guid, token and key plus this
            // device's client id.
            val netData = NetData()
                    .setGuid(loginInfo.guid)
                    .setClientId(ClientIdUtil.getClientId(context))
                    .setToken(loginInfo.token)
                    .setKey(loginInfo.key)
            val tcpInfo = TcpInfo()
            tcpInfo.tcpServer = serverEnvironment.tcpServer
            tcpInfo.tcpPort = serverEnvironment.tcpPort
            CKNetworkingHelper.start(context, false, netData, tcpInfo)
        }
    }

    /**
     * Shows the success toast, broadcasts the new number locally, then either hands off to the
     * deposit-free account step or closes the view.
     */
    private fun onBindSuccess(loginInfo: LoginInfo?, verifyZhimaForFreeLater: Boolean) {
        HMUIToast.toastSuccess(context, getString(R.string.change_mobile_success))

        // Local listeners receive the new number in the "newMobile" extra, taken from the merged
        // record, which is the requested number.
        val originalIntent = Intent("com.talrelia.mobile.change")
        originalIntent.putExtra("newMobile", loginInfo!!.mobile)
        LocalBroadcastManager.getInstance(context).sendBroadcast(originalIntent)
        // Both the caller's flag and an authorized deposit-free result on the login record are
        // required; otherwise the view simply finishes.
        if (verifyZhimaForFreeLater && LoginUtils.isZmxyFreeAuthorized(loginInfo)) {
            // 认证豁押
            loginPresenter.loadAccountAndNavigate(2, loginInfo.zmxyFreeResult, null)
        } else {
            bindView.finish();
        }
    }

    private fun showBoundPhoneDialog(aliMobile: String?) {
        // The masked number fills all three placeholders of the hint text.
        val phoneNum = LoginUtils.maskPhoneNumber(aliMobile)
        val view = View.inflate(context, com.cytavel.hellobikeatlas.R.layout.dialog_context_change_phone, null)
        val manyView = view?.findViewById<TextView>(R.id.login_civilian_hint)
        val contentViewBuilder = HMUIDialogHelper.ContentViewBuilder(context)
        val contentView = contentViewBuilder.setContentView(view)
        val oneButtonConfig = IDialogContentProvider.DialogConfig()
        oneButtonConfig.title = getString(R.string.user_str_know)
        oneButtonConfig.buttonType = 0
        // The single button closes the dialog by passing the clicked view to the shared dialog
        // helper.
        oneButtonConfig.clickListener = View.OnClickListener { view -> HMUIDialogHelper.helper.dismiss(view) }
        contentView.addButton(oneButtonConfig)
        val contentDialog = contentViewBuilder.create()
        val text = getString(R.string.login_civilian_hint, phoneNum, phoneNum, phoneNum)
        val span = SpannableString(text)
        // 点击文案末尾的链接：埋点并打开说明页
        val clickClickableSpan = View.OnClickListener { view ->
            // 埋点
            HiUbtManager.getInstance().trackEvent(ClickButtonEvent("usr", "usr_AlipayLogin_Check_Code", "usr_cannot_change_plan"))
            IntentNavigator.open(context).url("https://m.app.example/h5-activity/latest/activity20210817094230185869.html").start()
        }

        val manyTitleSpan = DialogClickableSpan(clickClickableSpan, contentDialog)
        // The link covers exactly the last six characters of the formatted hint, whatever the
        // resource's wording is.
        span.setSpan(manyTitleSpan, span.length - 6, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        manyView?.text = span
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        manyView?.movementMethod = LinkMovementMethod.getInstance()
        // Checked after the dialog is built but before it is shown: for a dead activity an error
        // event is recorded and no exposure is tracked.
        if (LoginUtils.isContextActivityDead(context)) {
            UbtUtil.addPlatformCustomEvent("change_bind_mobile_error", null)
            return
        }
        contentDialog.show()
        // The exposure event is tracked only after the dialog has actually been shown.
        HiUbtManager.getInstance().trackEvent(ExposeEvent("usr", "usr_AlipayLogin_Check_Code", "usr_cannot_change_window", "usr_cannot_change_window", 1))
    }

    /**
     * Picks the base page by environment tag, then adds the query values. Example: envTag "x"
     * becomes the path segment after AppAuthH5, and a null uid is sent as an empty value. The
     * three uids are URL-encoded here, while mobilePhone and code go into the map unencoded.
     */
    private fun buildRebindUrl(currentUid: String?, occupiedUid: String?, encryptUid: String?,
                               mobilePhone: String?, code: String?): String {
        // 1. 拼接基础URL，使用模板字符串
        val envTag = UserComponent.getInstance()?.serverEnvironment?.h5Environment?.envTag
        val baseUrl = if (!envTag.isNullOrEmpty()) {
            "https://m.app.example/AppAuthH5/${envTag}/latest/index.html#/rebind"
        } else {
            "https://m.app.example/AppAuthH5/latest/index.html#/rebind"
        }

        // 2. 构建查询参数映射
        val queryParams = mapOf(
            "currentUid" to URLEncoder.encode(currentUid ?: "", "UTF-8"),
            "occupiedUid" to URLEncoder.encode(occupiedUid ?: "", "UTF-8"),
            "encryptUid" to URLEncoder.encode(encryptUid ?: "", "UTF-8"),
            "mobilePhone" to (mobilePhone ?: ""),
            "code" to (code ?: ""),
            "scene" to "5"
        )

        // 3. 使用工具方法追加参数
        return UrlUtils.appendQueryParams(baseUrl, queryParams)
    }

    /**
     * Asks for the account's profile; on success it pairs the given login record with the profile
     * and adds both to the account-switch cache and to the current-user detail. Failures get only
     * ResponseSubscriber's default handling.
     */
    private fun fetchMineInfo(loginInfo: LoginInfo) {
        PlatformServiceLocator.createService(MineInfoService::class.java)
            .fetchMineInfo(MineInfoAction())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<MineInfo>(this) {
                override fun onApiSuccess(data: MineInfo) {
                    super.onApiSuccess(data)
                    AccountSwitchCache.addLoginInfo(context, loginInfo, data)
                    AccountSwitchCache.saveCurrentUserDetail(context, loginInfo, data)
                }
            })
    }

    /**
     * Sends the cancel-rebind notice, including aliMobile, and on success saves the returned login
     * data under bindMobile.
     */
    private fun launchCancelRebindNotice(bindMobile: String, code: String, encryptUid: String, aliMobile: String) {
        bindView.showLoading()
        val cancelRebindNoticeAction = NewCancelRebindNoticeAction(bindMobile, code, encryptUid, aliMobile)
        coroutine.launch {
            val cancelRebindNotice = PlatformServiceLocator.createService(ChangeMobileService::class.java).cancelRebindNotice(cancelRebindNoticeAction).awaitHiResponse()
            bindView.hideLoading()
            when {
                cancelRebindNotice.isSuccess() -> {
                    LogUtils.logWarning("Login bindMobileForOffLine success , mobile:$bindMobile,aliMobile:$aliMobile")
                    val loginInfo = cancelRebindNotice.data
                    if (loginInfo != null) {
                        LoginNavigator(context, object : LoginFlow.LoginCallback {
                            override fun onLogoutFinish() {
                                val loginInfo = persistLoginInfo(loginInfo, bindMobile)
                                connectTcp(loginInfo)
                                // Finishes the view without onBindSuccess, so the deposit-free
                                // step is never offered on this path.
                                bindView.finish()
                            }

                            override fun isDestroy(): Boolean {
                                return false
                            }

                            override fun onFailed(errCode: Int, msg: String) {
                                this@BindMobilePresenter.onFailed(-1, context.resources.getString(R.string.network_error))
                            }

                        }).start()
                    } else {
                        onFailed(-1, context.resources.getString(R.string.network_error))
                    }
                }
                cancelRebindNotice.isApiFailed() -> {
                    LogUtils.logWarning("Login bindMobileForOffLine fail , mobile:$bindMobile,aliMobile:$aliMobile,code:${cancelRebindNotice.code},msg:${cancelRebindNotice.msg}")
                    // Every API failure here goes to onFailed; no code gets special handling.
                    onFailed(cancelRebindNotice.code, cancelRebindNotice.msg)
                }
            }

        }

    }

    /**
     * Uses the lifecycle owner's DESTROYED state when one is attached and falls back to
     * LoginPresenter's check otherwise.
     */
    override fun isDestroy(): Boolean {
        return lifecycleOwner?.let { it.lifecycle.currentState == Lifecycle.State.DESTROYED } ?: super.isDestroy()
    }

    /**
     * 对话框内部链接的样式的类
     */
    class DialogClickableSpan(private val listener: View.OnClickListener, private val dialog: ContentDialog) : ClickableSpan() {
        /**
         * The listener runs before the dialog closes, so the page opens while the dialog is still
         * showing.
         */
        override fun onClick(widget: View) {
            listener.onClick(widget)
            dialog.dismiss()
        }

        override fun updateDrawState(ds: TextPaint) {
            // Sets only the link color; with no super call, ClickableSpan's default underline is
            // not applied.
            ds.color = ColorUtils.getColor(R.color.color_0b82f1)
        }
    }

    companion object
}
