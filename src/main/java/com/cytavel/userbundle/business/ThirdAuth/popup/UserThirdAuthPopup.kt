/*
 * Shows a bottom sheet that asks the user to grant a third-party platform access, with the
 * platform's name, its logo and a list of the requested scopes. Cancel closes the sheet, and the
 * protocol button opens the agreement link in a web page. Permit shows a loading dialog and sends
 * a save request on a coroutine with the platform, the current longitude and latitude, and the
 * encoded redirect URL. When the response arrives it notifies the callback, opens the returned
 * redirect URL or shows the error, and closes the sheet. Each show, click and close sends tracking
 * events keyed by platform, and every dismiss drops the loading dialog.
 */
package com.cytavel.userbundle.business.ThirdAuth.popup

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.cytavel.atlas.utils.RapidClickGuard
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.component.logger.Logger
import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.ThirdAuth.callback.ThirdAuthCallback
import com.cytavel.userbundle.business.ThirdAuth.callback.ThirdAuthListener
import com.cytavel.userbundle.business.ThirdAuth.guard.ThirdAuthGuard
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest
import com.cytavel.userbundle.business.ThirdAuth.model.entity.UserThirdAuthInfo
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.api.ApiServiceLocator
import com.cytavel.userbundle.utils.AuthTracker
import java.net.URLEncoder
import java.util.HashMap
import kotlinx.coroutines.launch
import razerdp.basepopup.BasePopupWindow

/**
 * The constructor arguments are kept in mutable, nullable fields. Clicks and list binding read
 * them later, but the name and icons are filled only once, during init.
 */
class UserThirdAuthPopup(activity: Activity?, info: UserThirdAuthInfo?, platform: String?, callback: ThirdAuthCallback? = null) : BasePopupWindow(activity), View.OnClickListener {

    var activity : Activity? = activity
    var authInfo : UserThirdAuthInfo? = info
    var platform : String? = platform
    var callback : ThirdAuthCallback? = callback
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * Opens jumpUrl in a web page. It does nothing when the URL is null or empty, or when the
     * activity is missing, finishing or destroyed.
     */
    private fun showToastMessage(jumpUrl: String?) {
        if (TextUtils.isEmpty(jumpUrl) || !isActivityValid()) return
        WebStarter.with(activity).url(jumpUrl).start()
    }

    /**
     * Kotlin runs initializers in declaration order, so this must stay below the fields above;
     * moved higher, initViews would read them as null.
     */
    init {
        initViews()
    }

    private fun initViews() {
        setPopupGravity(Gravity.BOTTOM)
        //cancel
        val cancelBtn = findViewById<TextView?>(R.id.user_third_auth_cancel)
        //permit
        val permitBtn = findViewById<TextView?>(R.id.user_third_auth_permit)
        // 查看协议
        val lookProtocolBtn = findViewById<TextView?>(R.id.user_third_auth_protocol)
        // 第三方应用名称
        val appNameTv = findViewById<TextView?>(R.id.user_third_auth_app_name)
        //第三方app icon
        val appIcon = findViewById<ImageView?>(R.id.user_third_app_icon)
        //右边icon
        val rightIcon = findViewById<ImageView?>(R.id.third_auth_img_icon_right)
        // 授权账号列表
        val accountIdList = findViewById<RecyclerView?>(R.id.user_third_auth_account)

        cancelBtn?.setOnClickListener(this)
        permitBtn?.setOnClickListener(this)
        lookProtocolBtn?.setOnClickListener(this)

        // With no info, the name is blank instead of the text "null".
        appNameTv?.text = authInfo?.thirdDesc ?: ""

        // The list gets an adapter and layout manager only when an activity exists; otherwise it
        // shows nothing.
        activity?.apply {
            accountIdList?.adapter = Adapter()
            accountIdList?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        }

        // The logo is loaded only when the URL is non-empty, so an empty logo leaves the layout's
        // default image.
        if (appIcon != null && !TextUtils.isEmpty(authInfo?.logo)) {
            Glide.with(context)
                .load(authInfo?.logo)
                .into(appIcon)
        }

        // The right icon is a fixed remote image that does not depend on authInfo.
        if (rightIcon != null) {
            Glide.with(context)
                .load("https://static.example/user_thirdparty_auth_request_icon@3x.png")
                .into(rightIcon)
        }
    }

    private val clickFilter = RapidClickGuard()
    /**
     * The rapid-click filter runs first, so every tap counts against it, even one later dropped
     * because the view is null or ThirdAuthGuard is blocked. Unknown ids are ignored.
     */
    override fun onClick(p0: View?) {
        //防止连续点击
        if (clickFilter.isAllowed().not()) return
        if (p0 == null || ThirdAuthGuard.instance.isBlocked()) return
        when (p0.id) {
            R.id.user_third_auth_cancel -> {
                cancelClick()
            }
            R.id.user_third_auth_permit -> {
                permitClick()
            }
            R.id.user_third_auth_protocol -> {
                protocolClick()
            }
            else -> {

            }
        }
    }

    private fun protocolClick() {
        showToastMessage(authInfo?.protocolLink)
        val eventParams = HashMap<String, String>()
        // Kotlin's toString on a nullable value gives the text "null", so a null platform is
        // tracked as "null" and not skipped.
        eventParams["platform"] = platform.toString()
        AuthTracker.trackEvent("platform_eleme.authorization", "platform_check.authorization.contract", eventParams)
    }

    private fun cancelClick() {
        // dismiss also fires the listener's onDismiss and the close event, so a cancel sends both
        // the close and the cancel events.
        dismiss()
        val eventParams = HashMap<String, String>()
        eventParams["platform"] = platform.toString()
        AuthTracker.trackEvent("platform_eleme.authorization", "platform_cancel.authorization", eventParams)

    }

    private val scope by lazy { CoroutineScopeHolder() }

    /**
     * launch returns at once, so the confirm event below is tracked before the request finishes,
     * whatever its outcome.
     */
    private fun permitClick() {
        showLoading()
        scope.launch {
            // The location is read at click time, and each coordinate is sent as text, for example
            // 121.5 becomes "121.5".
            val response = ApiServiceLocator.create(UserThirdAuthService::class.java)
                .saveUserThirdAuth(UserThirdAuthSaveRequest(
                    platform,
                    BundleManager.instance().location().longitude.toString(),
                    BundleManager.instance().location().latitude.toString()
                ).apply {
                    // The redirect is form-encoded only when non-empty; "a b/c" is sent as
                    // "a+b%2Fc". Otherwise the request keeps its own default.
                    authInfo?.redirectUrl?.let {
                        if (!TextUtils.isEmpty(it)) {
                            this.redirectUrl = URLEncoder.encode(it, "UTF-8")
                        }
                    }
                }).await()
            // The dialog is hidden before branching, so it goes away on both success and failure.
            hideLoading()
            if (response.isSuccess) {
                // Only a ThirdAuthListener hears about success, through onResult(0, null). A plain
                // ThirdAuthCallback is told only of failure, through onFail.
                if (null != callback && callback is ThirdAuthListener) {
                    (callback as ThirdAuthListener).onResult(0, null)
                }
                // A missing redirect becomes "", which showToastMessage ignores.
                showToastMessage(response.data?.redirectUrl ?: "")
            } else {
                callback?.onFail("授权失败")
                if (isActivityValid() && !TextUtils.isEmpty(response.msg)) {
                    // The server message is shown only when it is non-empty. isActivityValid has
                    // already ruled out a null activity for the !! below.
                    HMUIToast.toast(activity!!, response.msg)
                }
            }
            // The popup closes whatever the result, unless the user closed it already, which
            // also fires onDismiss and the close event.
            if (isShowing) this@UserThirdAuthPopup.dismiss()
        }

        val eventParams = HashMap<String, String>()
        eventParams["platform"] = platform.toString()
        AuthTracker.trackEvent("platform_eleme.authorization", "platform_confirm.authorization", eventParams)
    }

    /**
     * Slides up from one parent height below to its resting place over 200 ms.
     */
    override fun onCreateShowAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        ).apply { duration = 200 }
    }

    /**
     * The reverse of the show animation: slides down by one parent height over 200 ms.
     */
    override fun onCreateDismissAnimation(dx: Int, dy: Int): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f
        ).apply { duration = 200 }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.user_third_auth_popup)
    }

    /**
     * Exposure is reported on every show, not just the first.
     */
    override fun showPopupWindow() {
        super.showPopupWindow()
        reportExposure()
    }

    /**
     * 授权账号列表
     */
    inner class Adapter: RecyclerView.Adapter<InnerViewHolder>() {
        /**
         * Each scope string gets its own inflated row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                = InnerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_third_auth_account_item, parent, false))

        /**
         * With no info or no scopes, the count is 0 and the list stays empty.
         */
        override fun getItemCount(): Int {
            return authInfo?.authScope?.size ?: 0
        }

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            authInfo?.let {
                val scopes = it.authScope
                // The size check keeps a position past the end of the list from throwing. An empty
                // item leaves the row's text as it was inflated.
                if (null != scopes && scopes.size > position) {
                    val item =  scopes[position]
                    if (!TextUtils.isEmpty(item)) {
                        holder.accountText?.text = item
                    }
                }
            }
        }
    }

    inner class InnerViewHolder(var rootView: View): RecyclerView.ViewHolder(rootView) {
        var accountText : TextView? = null
        init {
            // Holders are never recycled, so a bound row never shows text left from another
            // position.
            isRecyclable = false
            accountText = itemView.findViewById(R.id.user_third_auth_account_item)
        }
    }

    //曝光埋点
    private fun reportExposure() {
        val eventParams = HashMap<String, String>()
        eventParams["platfrom"] = platform.toString()
        AuthTracker.trackExposure("platform_eleme.authorization", eventParams)
        AuthTracker.trackEvent("platform", "platform_eleme.authorization", "platform_leaving.authorization", "platform_leaving.authorization",eventParams)
        AuthTracker.trackEvent("platform", "platform_eleme.authorization", "platform_goto_url", "platform_goto_url",eventParams)
        AuthTracker.trackEvent("platform", "platform_eleme.authorization", "platform_confirm.authorization", "platform_confirm.authorization",eventParams)
    }

    private fun reportClose() {
        val eventParams = HashMap<String, String>()
        eventParams["platform"] = platform.toString()
        AuthTracker.trackClose("platform_eleme.authorization", eventParams)
    }

    /**
     * super.dismiss runs first, then the listener is told with null arguments, the dialog
     * reference is dropped and the close is tracked. Each dismiss from cancel, permit or outside
     * code sends a close event.
     */
    override fun dismiss() {
        super.dismiss()
        if (null != callback && callback is ThirdAuthListener) {
            (callback as ThirdAuthListener).onDismiss(null, null)
        }
        resetLoadingDialog()
        reportClose()
    }

    /**
     * Returns false for a null activity and for one that is finishing or destroyed.
     */
    private fun isActivityValid(): Boolean {
        return null != this.activity && !this.activity!!.isFinishing && !this.activity!!.isDestroyed
    }

    /**显示进度条 */
    private fun showLoading() {
        try {
            if (!isActivityValid()) return
            if (loadingDialog == null) {
                loadingDialog = HMUILoadingDialog.Builder(activity as Context)
                    .build()
                loadingDialog?.setCanceledOnTouchOutside(false)
                loadingDialog?.setCancelable(true) //点击back可取消
            }
            //如果dialog存在了但是并没有显示才会弹出dialog
            if (loadingDialog != null && !loadingDialog!!.isShowing) {
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthPopup showLoading error :" + e.message)
        }

    }

    /**隐藏进度条 */
    private fun hideLoading() {
        // When the activity is no longer valid this returns without touching the dialog. Errors
        // are logged, not rethrown.
        try {
            if (!isActivityValid()) return
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthPopup hideLoading error :" + e.message)
        }
    }

    /**每次dismiss后重置dialog */
    private fun resetLoadingDialog() {
        // This only clears the reference so the next showLoading builds a new dialog; a dialog
        // still on screen is not dismissed here.
        loadingDialog = null
    }

}
