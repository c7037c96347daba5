/*
 * Presenter that rebinds the logged-in account's mobile number through one of three server calls,
 * then rebuilds the local session from the login data the server returns. Each flow shows loading
 * and runs its request in a coroutine. When the call succeeds with data, it executes a
 * LogoutCommandImpl, and only in that command's finish callback does it merge and persist the new
 * LoginInfo, reconnect TCP, and then report success or close the view. Failures go to onFailed,
 * except server code 7002, which opens the occupied-number dialog, 7003, which opens the web
 * rebind page, and 6005, which runs identity verification and then calls onBindMobile again.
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
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.networking.http.core.suspendHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.ContentDialog as HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.NewCancelRebindNoticeAction
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache
import com.cytavel.userbundle.business.login.check.zmfree.LoginCheckZmFreeImpl
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.setting.SettingService
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.environment.UserComponent
import com.cytavel.userbundle.environment.UserH5EnvHelper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils

import io.reactivex.android.schedulers.AndroidSchedulers

import java.net.URLEncoder

import kotlinx.coroutines.launch

class NewChangeBindMobileImpl(context: Context, val view: IChangeBindMobile.View) : AbstractMustLoginPresenter(context, view), INewChangeBindMobile {

    companion object {
        /**
         * Page opened by onCannotChangeClick when the user taps the link span inside the
         * occupied-number dialog.
         */
        const val activityUrl: String =
                "https://m.mobility.example/h5-activity/latest/activity20210817094230185869.html"
        const val shortUrl: String = "https://h.shortlink.example/1rQ5r9"
    }

    /**
     * Built lazily with this presenter, so it exists only once showChangeSuccess actually needs
     * the ZmFree check.
     */
    private val loginCheckZmFreeImpl by lazy {
        LoginCheckZmFreeImpl(context, this)
    }

    /**
     * 填充MineInfo
     * 保存UserInfo和LoginInfoList
     */
    private fun mergeLoginInfo(
            loginInfo: LoginInfo,
            mobile: String): LoginInfo {
        // The previously saved login JSON is the merge base. If it parses, only token, key and
        // ticket, plus guid and userNewId when they are non-empty, come from the response, and all
        // other stored fields are kept. Otherwise the response object itself becomes the stored
        // record. Example: stored guid "g1" and response guid "" leave guid as "g1".
        val spLogInfoStr = SPHandle.getInstance(context, "sp_user_login_success_userinfo").getString("user_login_success_userinfo")
        var spLogInfo = JsonUtils.fromJson(spLogInfoStr, LoginInfo::class.java)
        //开始包装数据并保存(这里主要是保存sp和数据库)
        loginInfo.let {
            if (null != spLogInfo) {
                spLogInfo.token = loginInfo.token
                spLogInfo.key = loginInfo.key
                spLogInfo.ticket = loginInfo.ticket
                if (!TextUtils.isEmpty(loginInfo.guid)) {
                    spLogInfo.guid = loginInfo.guid
                }
                if (!TextUtils.isEmpty(loginInfo.userNewId)) {
                    spLogInfo.userNewId = loginInfo.userNewId
                }
            } else {
                spLogInfo = loginInfo
            }
            //自己输入的手机号
            spLogInfo.mobile = mobile
            // The same merged JSON is written to shared preferences and to the database, so both
            // stores hold an identical record. The mobile is also saved on its own.
            val json = JsonUtils.toJson(spLogInfo)
            SPHandle.getInstance(context, "sp_user_login_success_userinfo").putString("user_login_success_userinfo", json)
            DBAccessor.getInstance().getUserAccessor().saveLoginInfo(json)
            DBAccessor.getInstance().getUserAccessor().saveMobile(mobile)
        }

        // This only starts an asynchronous request, so the merged info is returned before MineInfo
        // arrives. An exception while starting it does not stop the return.
        try {
            // 加载 MineInfo 并保存 LoginList
            saveLoginInfoAndMineInfo(spLogInfo)
        } catch (e: Exception) {
        }
        // Callers pass this merged object, not the raw response, to reconnectTcp and
        // showChangeSuccess.
        return spLogInfo
    }

    /**
     * Handles the binding for changeBindNewMobile. phone, aliMobile and the uids feed the error
     * branches, and isNeedCheckZmFree is carried through to showChangeSuccess.
     */
    private fun onChangeBindNewMobile(
        request: BindMobileForOffLineAction,
        phone: String,
        helloMobile: String,
        aliMobile: String,
        isNeedCheckZmFree: Boolean,
        encryptUid: String
    ) {
        view.showLoading()
        coroutine.launch {
            val userNetClient = UserNetClient.create(ChangeMobileService::class.java)
            val response =
                userNetClient.bindMobileForOffLine(request).suspendHiResponse()
            // Loading is hidden before branching, so every outcome clears it. A response that is
            // neither a success nor an API failure gets no further handling here.
            view.hideLoading()
            if (response.isSuccess) {
                Logger.info("Login bindMobileForOffLine success , mobile:${request.mobile}")
                // A success without data is reported as a network error with code -1.
                response.data?.also { loginInfo ->
                    LogoutCommandImpl(context, object : LogoutCommand.Callback {
                        override fun isDestroy(): Boolean = false

                        override fun onLogoutFinish() {
                            mergeLoginInfo(loginInfo, request.mobile)
                                .also { loginInfo ->
                                    reconnectTcp(loginInfo)
                                    showChangeSuccess(loginInfo, isNeedCheckZmFree)
                                }
                        }

                        override fun onFailed(
                            errCode: Int,
                            msg: String
                        ) {
                            this@NewChangeBindMobileImpl.onFailed(-1, context.resources.getString(R.string.network_error))
                        }
                    }).execute()
                } ?: onFailed(
                    -1,
                    context.resources.getString(R.string.network_error)
                )
            } else if (response.isApiFailed) {
                Logger.info("Login bindMobileForOffLine fail ,  mobile:${phone},code:${response.code},msg:${response.msg}")
                // The failure code picks the branch. The 7003 uids come from response data and may
                // be null, and any other code is passed to onFailed unchanged.
                when (response.code) {
                    7002 -> showOccupiedDialog(aliMobile)
                    7003 -> {
                        val currentUid = response.data?.currentUid
                        val occupiedUid = response.data?.occupiedUid
                        // request.code becomes the code parameter of the rebind page URL.
                        handleOffLineConflict(
                            request,
                            phone,
                            helloMobile,
                            aliMobile,
                            isNeedCheckZmFree,
                            currentUid,
                            occupiedUid,
                            encryptUid, request.code
                        )
                    }
                    else -> onFailed(response.code, response.msg)
                }
            }
        }
    }

    private fun handleOffLineConflict(
        action: BindMobileForOffLineAction,
        phone: String,
        helloMobile: String,
        aliMobile: String,
        needCheckZmFree: Boolean,
        currentUid: String?,
        occupiedUid: String?,
        encryptUid: String,
        code: String?
    ) {
        // Passes the uids, phone and code straight to openRebindPage.
        openRebindPage(currentUid, occupiedUid, encryptUid, phone, code)
    }

    private fun reconnectTcp(loginInfo: LoginInfo) {
        // If UserComponent has no environment, no reconnect is attempted.
        UserComponent.getInstance().environment?.also { environment ->
            CKNetworkingHelper.connect(context,
                    false,
                    NetData().setGuid(loginInfo.guid)
                            .setClientId(ClientIdUtils.getClientId(context))
                            .setToken(loginInfo.token)
                            .setKey(loginInfo.key),
                    TcpInfo().apply {
                        // The server and port come from the current environment, while guid, token
                        // and key come from the merged login info.
                        tcpServer = environment.tcpServer
                        tcpPort = environment.tcpPort
                    })
        }
    }

    private fun showChangeSuccess(
            loginInfo: LoginInfo,
            isNeedCheckZmFree: Boolean
    ) {
        // The toast and the local broadcast are sent before the branch below, so they happen in
        // both cases. The broadcast carries the merged mobile under the extra "newMobile".
        HMUIToast.toastSuccess(context, getString(R.string.change_mobile_success))
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("com.talrelia.mobile.change").apply {
                    putExtra("newMobile", loginInfo.mobile)
                })
        // Both the caller's flag and UserUtils must agree for the ZmFree check to run, with 2
        // passed as its first argument. In that case the view is left open; in every other case it
        // finishes.
        if (isNeedCheckZmFree && UserUtils.isNeedCheckZmFree(loginInfo)) {
            loginCheckZmFreeImpl.checkZmFree(2, loginInfo.zmxyFreeResult, null)
        } else {
            view.finish()
        }
    }


    private fun showOccupiedDialog(aliMobile: String) {
        val mobile = UserUtils.formatMobile(aliMobile)
        // This local view shadows the presenter's view field, so inside this method view means the
        // inflated dialog layout.
        var view = View.inflate(context, R.layout.dialog_context_change_phone, null)
        val textView =
                view?.findViewById<TextView>(R.id.login_civilian_hint)
        var hmuiDialog = HMUIDialogHelper.ContentViewBuilder(context)
                .setContentView(view)
                .addButton(IDialogContentProvider.ButtonParams().apply {
                    setText(getString(R.string.user_str_know))
                    setType(0)
                    setOnClickListener { view ->
                        dismissContentDialog(view)
                    }
                }).build()
        // The formatted mobile fills all three placeholders of the hint string.
        val text = getString(R.string.login_civilian_hint, mobile, mobile, mobile)
        val spanStyle = SpannableString(text)
        val onClickListener = View.OnClickListener {
            onCannotChangeClick(it)
        }
        // The clickable range is the last six characters of the formatted text. For example, a
        // 40-character text gives a span from 34 to 40. If the string resource's trailing link
        // text changes length, this offset must change with it.
        spanStyle.setSpan(
                Clickable(
                        onClickListener,
                        hmuiDialog
                ),
                spanStyle.length - 6,
                spanStyle.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView?.text = spanStyle
        textView?.movementMethod = LinkMovementMethod.getInstance()
        // When the context is finishing, the dialog is not shown and only a platform event is
        // recorded. The exposure event below fires only when the dialog is shown.
        if (UserUtils.isContextFinishing(context)) {
            UbtUtil.addPlatformCustomEvent("change_bind_mobile_error", null)
        } else {
            hmuiDialog.show()
            HiUBT.getInstance().track(ExposeEvent("usr", "usr_AlipayLogin_Check_Code", "usr_cannot_change_window", "usr_cannot_change_window", 1))
        }
    }

    private fun dismissContentDialog(view: View) {
        HMUIDialogHelper.dismiss(view)
    }

    private fun onCannotChangeClick(view: View) {
        // The click is tracked before the web page is opened.
        HiUBT.getInstance().track(ClickButtonEvent("usr", "usr_AlipayLogin_Check_Code", "usr_cannot_change_plan"))
        WebStarter.with(context)
            .setUrl(activityUrl)
            .start()
    }
    /**
     * Span that runs the listener and then dismisses the dialog, so tapping the link opens the
     * page and closes the dialog in one action.
     */
    class Clickable(
            private val listener: View.OnClickListener,
            private val dialog: HMUIAlertDialog
    ) : ClickableSpan() {
        override fun onClick(v: View) {
            listener.onClick(v)
            dialog.dismiss()
        }

        override fun updateDrawState(textPaint: TextPaint) {
            // super is not called, so only this color is applied, and the default link color and
            // underline of ClickableSpan are not set.
            textPaint.color = ColorUtils.getColor(R.color.color_0b82f1)
        }
    }

    private fun openRebindPage(
        currentUid: String?,
        occupiedUid: String?,
        encryptUid: String?,
        phone: String?,
        code: String?
    ) {
        // Opens the rebind page URL built from the conflict data in the web container.
        WebStarter.with(context)
            .setUrl(buildRebindUrl(currentUid, occupiedUid, encryptUid, phone, code))
            .start()
    }

    /**
     * 校验身份后重新绑定手机号
     */
    private fun verifyBindMobile(phone: String, code: String, encryptUid: String, isNeedCheckZmFree: Boolean, accountBindPhoneNumberType: String?, authToken: String?, authUrl: String?) {
        // Both authUrl and authToken are required. If either is null or empty, the failure message
        // is shown and no verification starts.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_string_account_verify_fail))
            return
        }
        // On success, the token returned by verification is passed to onBindMobile as authToken,
        // which repeats the bind request with the same phone, code and type.
        UserEntityVerifyInterceptor.verifyIdentity(context,
                authUrl,
                authToken,
                phone,
                { token ->
                    onBindMobile(phone, code, encryptUid, isNeedCheckZmFree, accountBindPhoneNumberType, token)
                },
                {
                    // Failed verification shows the same message as missing auth data.
                    view.showMessage(getString(R.string.user_string_account_verify_fail))

                })
    }

    private fun buildRebindUrl(
        currentUid: String?,
        occupiedUid: String?,
        encryptUid: String?,
        mobilePhone: String?,
        code: String?
    ): String {
        // A non-empty h5 path prefix is inserted with a trailing slash. For example, prefix "pre"
        // gives "AppAuthH5/pre/latest/index.html#/rebind", while a null or empty prefix gives
        // "AppAuthH5/latest/index.html#/rebind".
        val url = "https://m.mobility.example/AppAuthH5/${
            (UserComponent.getInstance()?.environment?.h5Environment?.pathPrefix?.takeIf { it.isNotEmpty() }?.let { "$it/" } ?: "")
        }latest/index.html#/rebind"
        // The three uid values are URL-encoded with null mapped to "". mobilePhone and code are
        // added as given, with null mapped to "".
        return UserH5EnvHelper.addParams(
            url,
            mapOf(
                "currentUid" to URLEncoder.encode(currentUid ?: "", "UTF-8"),
                "occupiedUid" to URLEncoder.encode(occupiedUid ?: "", "UTF-8"),
                "encryptUid" to URLEncoder.encode(encryptUid ?: "", "UTF-8"),
                "mobilePhone" to  (mobilePhone ?: ""),
                "code" to (code ?: ""),
                "scene" to "5"
            )
        )
    }

    private fun saveLoginInfoAndMineInfo(loginInfo: LoginInfo) {
        // Fetches MineInfo and handles the result on the main thread through an ApiObserver bound
        // to this presenter.
        val menuClient = UserNetClient.create(SettingService::class.java)
        menuClient.getUserInfo(MineInfoAction())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<MineInfo>(this) {
                override fun onApiSuccess(data: MineInfo) {
                    super.onApiSuccess(data)
                    // Only on success does the account-switch cache get both the login entry and
                    // the current user detail. This override adds nothing on failure.
                    AccountSwitchCache.addLoginInfo(context, loginInfo, data)
                    AccountSwitchCache.saveCurrentUserDetail(context, loginInfo, data)
                }
            })


    }

    /**
     * Cancel-rebind flow. It follows the same logout-then-merge sequence as the other flows, but
     * after reconnecting it only finishes the view, with no toast, broadcast or ZmFree check.
     */
    private fun onChangeBindOldMobile(bindPhone: String,
                                      code: String,
                                      encryptUid: String,
                                      needRebindMobile: String){
        view.showLoading()
        coroutine.launch {
            val userNetClient = UserNetClient.create(ChangeMobileService::class.java)
            val response =
                userNetClient.cancelRebindNotice(NewCancelRebindNoticeAction(bindPhone,code,encryptUid,needRebindMobile)).suspendHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                Logger.info("Login bindMobileForOffLine success , mobile:${bindPhone},aliMobile:${needRebindMobile}")
                response.data?.also { loginInfo ->
                    LogoutCommandImpl(context, object : LogoutCommand.Callback {
                        override fun isDestroy(): Boolean = false

                        override fun onLogoutFinish() {
                            // bindPhone, not needRebindMobile, is stored as the account's mobile.
                            mergeLoginInfo(loginInfo, bindPhone)
                                .also { loginInfo ->
                                    reconnectTcp(loginInfo)
                                    view.finish()
                                }
                        }

                        override fun onFailed(
                            errCode: Int,
                            msg: String
                        ) {
                            this@NewChangeBindMobileImpl.onFailed(-1, context.resources.getString(R.string.network_error))
                        }
                    }).execute()
                } ?: onFailed(
                    -1,
                    context.resources.getString(R.string.network_error)
                )
            } else if (response.isApiFailed) {
                Logger.info("Login bindMobileForOffLine fail , mobile:${bindPhone},aliMobile:${needRebindMobile},code:${response.code},msg:${response.msg}")
                // This flow has no special-code handling, so every API failure reaches onFailed
                // with the server's code and message.
                onFailed(response.code, response.msg)
            }
        }
    }

    override fun changeBindOldMobile(
        bindPhone: String,
        code: String,
        encryptUid: String,
        needRebindMobile: String) {
        // Public entry point that delegates directly to onChangeBindOldMobile.
        onChangeBindOldMobile(bindPhone,code,encryptUid,needRebindMobile)
    }
    override fun changeBindNewMobile(
            phone: String,
            helloMobile: String,
            aliMobile: String,
            currentUid: String,
            encryptUid: String,
            needCheckZmFree: Boolean
    ) {
        // The request carries phone, currentUid and encryptUid. The remaining arguments are used
        // only by the response handling.
        onChangeBindNewMobile(BindMobileForOffLineAction(phone, currentUid, encryptUid), phone, helloMobile, aliMobile, needCheckZmFree, encryptUid)
    }

    /**
     * Binds through bindPhoneNumber. It is also re-entered from verifyBindMobile after identity
     * verification succeeds.
     */
    override fun onBindMobile(phone: String, code: String, encryptUid: String, isNeedCheckZmFree: Boolean, accountBindPhoneNumberType: String?, authToken: String?) {
        val request = AccountBindPhoneNumber(phone, code, encryptUid)
        // The type is set only when it is non-null, so otherwise the request keeps its own
        // default.
        accountBindPhoneNumberType?.let { request.accountBindPhoneNumberType = accountBindPhoneNumberType }
        view.showLoading()
        coroutine.launch {
            val userClient = UserNetClient.create(ChangeMobileService::class.java)
            val response =
                userClient.bindPhoneNumber(request).suspendHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                response.data?.also { loginInfo ->
                    LogoutCommandImpl(context, object : LogoutCommand.Callback {
                        override fun isDestroy(): Boolean = false

                        override fun onLogoutFinish() {
                            mergeLoginInfo(loginInfo, request.mobile)
                                .also { loginInfo ->
                                    reconnectTcp(loginInfo)
                                    showChangeSuccess(loginInfo, isNeedCheckZmFree)
                                    // Unlike the other flows, success here also finishes every
                                    // screen in LoginStackManager, right after showChangeSuccess.
                                    LoginStackManager.getInstance().finishAll()
                                }
                        }

                        override fun onFailed(
                            errCode: Int,
                            msg: String
                        ) {
                            this@NewChangeBindMobileImpl.onFailed(-1, context.resources.getString(R.string.network_error))
                        }
                    }).execute()
                } ?: onFailed(
                    -1,
                    context.resources.getString(R.string.network_error)
                )
            } else if (response.isApiFailed) {
                if (response.code == 6005) {//需要验身
                    // Without data there is no authUrl or authToken, so the failure is reported
                    // plainly instead of starting verification.
                    if (response.data == null) {
                        onFailed(response.code, response.msg)
                        return@launch
                    }
                    // The original arguments are reused so that the call to onBindMobile after
                    // verification sends the same request.
                    verifyBindMobile(phone, code, encryptUid, isNeedCheckZmFree, accountBindPhoneNumberType, response.data?.authToken, response.data?.authUrl)
                    return@launch
                }
                onFailed(response.code, response.msg)
            }
        }
    }

    override fun isDestroy(): Boolean {
        // When a lifecycle owner is attached, its DESTROYED state decides. Otherwise the base
        // class answers.
        lifecycleOwner?.run {
            return lifecycle.currentState == Lifecycle.State.DESTROYED
        }
        return super.isDestroy()
    }

}
