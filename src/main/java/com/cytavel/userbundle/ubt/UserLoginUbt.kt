/*
 * Builds and sends login and registration analytics events through the HiUbtManager singleton:
 * page views, page exits, button clicks, module exposures and one-click token exchange results.
 * Each tracking method creates one event and fills its business info. The common fields are
 * extend_value from LoginExtendProvider, clientId from ClientIdUtil, the quick-login SDK type as
 * Operator, and a fixed systemcode of "62". It then calls trackEvent once. The object also keeps
 * shared timing state: initLoginTag stamps a start time and a fresh loginGuid, and
 * getLoginDuration reads that start time later, so initLoginTag must run first for the duration to
 * be meaningful. Factory methods and buildBaseParams let callers assemble events or parameter maps
 * themselves without sending anything.
 */
package com.cytavel.userbundle.ubt

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.userbundle.business.login.extend.LoginExtendProvider
import java.util.HashMap
import java.util.UUID

/**
 * 登录UBT相关埋点
 */
object UserLoginUbt {

    /**
     * Login-type labels (Alipay, SMS code, one-click, WeChat). The Chinese text itself is the
     * value, so editing it changes what a caller passing it as loginType reports.
     */
    const val AL_LOGIN_TYPE = "支付宝登录"

    const val NORMAL_LOGIN_TYPE = "短信验证码登录"

    const val QUICK_LOGIN_TYPE = "一键登录"

    const val WE_CHAT_LOGIN = "微信登录"

    /**
     * CATEGORY_ID_USR is what the create* factories use. The default arguments of userModuleExpose
     * and userResultExpose repeat these values as literals rather than referencing the constants,
     * so changing a constant here does not change those defaults.
     */
    const val CATEGORY_ID_USR = "usr"
    const val PAGE_ID_USER_LOGIN = "user_login"
    const val MODULE_ID = "usr_login_request"
    const val CONTENT_ID = "usr_login_request"

    /**
     * 外部登录类型
     */
    const val HELLO_EXTERNAL_LOGIN_TYPE = "cytavel"

    /**
     * Epoch milliseconds of the current login attempt, set by initLoginTag. Zero means no attempt
     * is being timed, and getLoginDuration then reports "0".
     */
    private var loginStart: Long = 0
    //注册和登录的唯一标识ID
    var loginGuid = ""
        /**
         * Only initLoginTag replaces the id, and getLoginDuration never clears it. The same guid
         * therefore stays readable until the next initLoginTag call, which lets module and result
         * exposures of one attempt share it.
         */
        private set

    /**
     * 获取登录耗时
     *
     * @param isClearTime 是否重置登录时间
     * @return 登录耗时（秒）
     */
    fun getLoginDuration(isClearTime: Boolean = false): String {
        val endTime = System.currentTimeMillis()
        // Whole seconds by integer division: with loginStart 10_000 and an end time of 13_999, the
        // result is 3_999 / 1000 = 3, not 4. A zero loginStart short-circuits to 0L instead of
        // subtracting from zero.
        val duration = if (loginStart > 0) (endTime - loginStart) / 1000 else 0L
        // The reset happens after the duration is computed. A call with isClearTime = true still
        // returns the real elapsed time, and every later call returns "0" until initLoginTag runs
        // again.
        if (isClearTime) {
            loginStart = 0
        }
        return duration.toString()
    }

    /**
     * Call once at the start of each login or registration attempt. It restarts the clock used by
     * getLoginDuration and issues a new random UUID as loginGuid, discarding the previous
     * attempt's values.
     */
    fun initLoginTag() {
        loginStart = System.currentTimeMillis()
        loginGuid = UUID.randomUUID().toString()
    }

    /**
     * 一键登录换取token曝光事件
     */
    fun onExchangeTokenExpose(context: Context?) {
        // A null context sends no event at all, because clientId and the operator lookup both need
        // it.
        if (null != context) {
            val clientId = ClientIdUtil.getClientId(context)
            val extendValue = LoginExtendProvider.getExtendValue()
            // The quick-login SDK type is reported under the Operator key only when the lookup
            // returns non-null.
            val loginType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            val exposeEvent = ExposeEvent(
                CATEGORY_ID_USR,
                "usr_onecheck",
                "usr_Exchange_token",
                "usr_Exchange_token",
                1
            )
            // TextUtils.isEmpty treats null and "" alike, so extend_value is left out in both
            // cases rather than sent empty.
            if (!TextUtils.isEmpty(extendValue)) {
                exposeEvent.putBusinessInfo(
                    "extend_value",
                    extendValue
                )
            }
            loginType?.run { exposeEvent.putBusinessInfo("Operator", loginType) }
            exposeEvent.putBusinessInfo("clientId", clientId)
            // Every event built in this object carries systemcode "62". This matches the default
            // systemCode of buildBaseParams.
            exposeEvent.putBusinessInfo("systemcode", "62")
            HiUbtManager.getInstance().trackEvent(exposeEvent)
        }
    }

    /**
     * Reports the outcome of the one-click token exchange. errCode, msg and result are each added
     * only when non-null, so an empty string passed by the caller is still recorded under its key.
     * The literal "usr" equals CATEGORY_ID_USR.
     */
    fun onExchangeTokenResultExpose(
        context: Context?,
        errCode: String?,
        msg: String?,
        result: String?
    ) {
        if (null != context) {
            val clientId = ClientIdUtil.getClientId(context)
            val extendValue = LoginExtendProvider.getExtendValue()
            val loginType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            val exposeEvent = ExposeEvent(
                "usr",
                "usr_onecheck",
                "usr_exchange_token_results",
                "usr_exchange_token_results",
                1
            )
            if (!TextUtils.isEmpty(extendValue)) {
                exposeEvent.putBusinessInfo(
                    "extend_value",
                    extendValue
                )
            }
            errCode?.run { exposeEvent.putBusinessInfo("failureReasonCode", errCode) }
            msg?.run { exposeEvent.putBusinessInfo("failureReason", msg) }
            result?.run { exposeEvent.putBusinessInfo("result", result) }
            loginType?.run { exposeEvent.putBusinessInfo("Operator", loginType) }
            exposeEvent.putBusinessInfo("clientId", clientId)
            exposeEvent.putBusinessInfo("systemcode", "62")
            HiUbtManager.getInstance().trackEvent(exposeEvent)
        }
    }

    /**
     * Sends a click event for buttonName on pageId, and nothing when context is null. phoneNumFill
     * goes through isEmpty and so drops "", while phoneNum, loginType and clickType are only
     * null-checked and are sent even when empty.
     */
    fun onLoginClickEvent(
        context: Context? = null,
        categoryId: String? = "usr",
        pageId: String,
        buttonName: String,
        phoneNum: String? = null,
        loginType: String? = null,
        phoneNumFill: String? = null,
        clickType:String? =null
    ) {
        if (null != context) {
            val clientId = ClientIdUtil.getClientId(context)
            val extendValue = LoginExtendProvider.getExtendValue()
            val clickButtonEvent = ClickButtonEvent(categoryId, pageId, buttonName)
            if (!TextUtils.isEmpty(extendValue)) {
                clickButtonEvent.putBusinessInfo(
                    "extend_value",
                    extendValue
                )
            }
            phoneNum?.run { clickButtonEvent.putBusinessInfo("phoneNum", phoneNum) }
            clientId?.run { clickButtonEvent.putBusinessInfo("clientId", clientId) }
            loginType?.run { clickButtonEvent.putBusinessInfo("loginType", loginType) }
            clickType?.run { clickButtonEvent.putBusinessInfo("click_type", clickType) }

            if (!TextUtils.isEmpty(phoneNumFill)) {
                clickButtonEvent.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
            }
            clickButtonEvent.putBusinessInfo("systemcode", "62")
            HiUbtManager.getInstance().trackEvent(clickButtonEvent)
        }
    }

    /**
     * Same as the overload above plus a source field. A call that does not pass source resolves to
     * the shorter overload, because Kotlin prefers the candidate that leaves fewer default
     * parameters unfilled.
     */
    fun onLoginClickEvent(
        context: Context? = null,
        categoryId: String? = "usr",
        pageId: String,
        buttonName: String,
        phoneNum: String? = null,
        loginType: String? = null,
        phoneNumFill: String? = null,
        clickType:String? =null,
        source:String? = null
    ) {
        if (null != context) {
            val clientId = ClientIdUtil.getClientId(context)
            val extendValue = LoginExtendProvider.getExtendValue()
            val clickButtonEvent = ClickButtonEvent(categoryId, pageId, buttonName)
            if (!TextUtils.isEmpty(extendValue)) {
                clickButtonEvent.putBusinessInfo(
                    "extend_value",
                    extendValue
                )
            }
            source?.run { clickButtonEvent.putBusinessInfo("source", source) }
            phoneNum?.run { clickButtonEvent.putBusinessInfo("phoneNum", phoneNum) }
            clientId?.run { clickButtonEvent.putBusinessInfo("clientId", clientId) }
            loginType?.run { clickButtonEvent.putBusinessInfo("loginType", loginType) }
            clickType?.run { clickButtonEvent.putBusinessInfo("click_type", clickType) }

            if (!TextUtils.isEmpty(phoneNumFill)) {
                clickButtonEvent.putBusinessInfo("Automatic_phone_number_filling", phoneNumFill)
            }
            clickButtonEvent.putBusinessInfo("systemcode", "62")
            HiUbtManager.getInstance().trackEvent(clickButtonEvent)
        }
    }

    /**
     * Sends a page view even when context is null, but clientId, Operator, loginType and
     * user_new_id are all added inside the context block. A null context therefore also drops the
     * caller's loginType.
     */
    fun onUserPageViewEvent(
        context: Context? = null,
        categoryId: String? = "usr",
        page: String? = "user_login",
        loginType: String? = null,
        phoneNumFill: String? = null,
        lastPage: String? = null
    ) {
        val pageViewEvent = PageViewEvent(categoryId, page)
        val extendValue = LoginExtendProvider.getExtendValue()
        if (!TextUtils.isEmpty(extendValue)) {
            pageViewEvent.putBusinessInfo("extend_value", extendValue)
        }
        // last_page is null-checked only, so an empty string is still sent. phoneNumFill below is
        // skipped when empty.
        lastPage?.run { pageViewEvent.putBusinessInfo("last_page", lastPage) }
        if (!TextUtils.isEmpty(phoneNumFill)) {
            pageViewEvent.putBusinessInfo(
                "Automatic_phone_number_filling",
                phoneNumFill
            )
        }
        context?.run {
            val clientId = ClientIdUtil.getClientId(context)
            clientId?.run { pageViewEvent.putBusinessInfo("clientId", clientId) }
            val loginTypeProvider = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            loginTypeProvider?.run { pageViewEvent.putBusinessInfo("Operator", loginTypeProvider) }
            loginType?.run { pageViewEvent.putBusinessInfo("loginType", loginType) }
            // Reads the stored new-user id from the database helper singleton on the calling
            // thread. It is added only when non-null.
            var user_new_id = UserDbHelper.getInstance().db.userNewId
            user_new_id?.run { pageViewEvent.putBusinessInfo("user_new_id", user_new_id) }
        }
        pageViewEvent.putBusinessInfo("systemcode", "62")
        HiUbtManager.getInstance().trackEvent(pageViewEvent)
    }

    /**
     * Page view overload that also records source. The source field is added regardless of
     * context, unlike loginType.
     */
    fun onUserPageViewEvent(
        context: Context? = null,
        categoryId: String? = "usr",
        page: String? = "user_login",
        loginType: String? = null,
        phoneNumFill: String? = null,
        lastPage: String? = null,
        source:String? = null
    ) {
        val pageViewEvent = PageViewEvent(categoryId, page)
        val extendValue = LoginExtendProvider.getExtendValue()
        if (!TextUtils.isEmpty(extendValue)) {
            pageViewEvent.putBusinessInfo("extend_value", extendValue)
        }
        lastPage?.run { pageViewEvent.putBusinessInfo("last_page", lastPage) }
        if (!TextUtils.isEmpty(phoneNumFill)) {
            pageViewEvent.putBusinessInfo(
                "Automatic_phone_number_filling",
                phoneNumFill
            )
        }
        source?.run { pageViewEvent.putBusinessInfo("source", source) }
        context?.run {
            val clientId = ClientIdUtil.getClientId(context)
            clientId?.run { pageViewEvent.putBusinessInfo("clientId", clientId) }
            val loginTypeProvider = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            loginTypeProvider?.run { pageViewEvent.putBusinessInfo("Operator", loginTypeProvider) }
            loginType?.run { pageViewEvent.putBusinessInfo("loginType", loginType) }
            var user_new_id = UserDbHelper.getInstance().db.userNewId
            user_new_id?.run { pageViewEvent.putBusinessInfo("user_new_id", user_new_id) }
        }
        pageViewEvent.putBusinessInfo("systemcode", "62")
        HiUbtManager.getInstance().trackEvent(pageViewEvent)
    }

    /**
     * 一键登录取号页面 ViewOut事件
     * @param context
     * @param categoryId
     * @param page
     * @param lastPage
     */
    fun onUserPageViewOutEvent(
        context: Context? = null,
        categoryId: String? = "usr",
        page: String? = "user_login",
        loginType: String? = null,
        phoneNumFill: String? = null,
        lastPage: String? = null
    ) {
        // The event is built with the fixed ids "usr" and "usr_onecheck", so the categoryId and
        // page arguments never reach it. The remaining fields follow the same rules as
        // onUserPageViewEvent, including loginType being dropped when context is null.
        val pageViewEvent = PageViewOutEvent("usr", "usr_onecheck")
        val extendValue = LoginExtendProvider.getExtendValue()
        if (!TextUtils.isEmpty(extendValue)) {
            pageViewEvent.putBusinessInfo("extend_value", extendValue)
        }
        lastPage?.run { pageViewEvent.putBusinessInfo("last_page", lastPage) }
        if (!TextUtils.isEmpty(phoneNumFill)) {
            pageViewEvent.putBusinessInfo(
                "Automatic_phone_number_filling",
                phoneNumFill
            )
        }
        context?.run {
            val clientId = ClientIdUtil.getClientId(context)
            clientId?.run { pageViewEvent.putBusinessInfo("clientId", clientId) }
            val loginTypeProvider = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            loginTypeProvider?.run { pageViewEvent.putBusinessInfo("Operator", loginTypeProvider) }
            loginType?.run { pageViewEvent.putBusinessInfo("loginType", loginType) }
            var user_new_id = UserDbHelper.getInstance().db.userNewId
            user_new_id?.run { pageViewEvent.putBusinessInfo("user_new_id", user_new_id) }
        }
        pageViewEvent.putBusinessInfo("systemcode", "62")
        HiUbtManager.getInstance().trackEvent(pageViewEvent)
    }

    /**
     * 一键登录取号页面 ViewOut事件
     * @param context
     * @param categoryId
     * @param page
     * @param lastPage
     */
    fun onUserPageViewOutEvent(
        context: Context? = null,
        categoryId: String? = "usr",
        page: String? = "user_login",
        loginType: String? = null,
        phoneNumFill: String? = null,
        lastPage: String? = null,
        source: String? = null
    ) {
        // Same fixed "usr"/"usr_onecheck" ids as the overload above. The only addition is the
        // source field, which does not depend on context.
        val pageViewEvent = PageViewOutEvent("usr", "usr_onecheck")
        val extendValue = LoginExtendProvider.getExtendValue()
        if (!TextUtils.isEmpty(extendValue)) {
            pageViewEvent.putBusinessInfo("extend_value", extendValue)
        }
        source?.run { pageViewEvent.putBusinessInfo("source", source) }
        lastPage?.run { pageViewEvent.putBusinessInfo("last_page", lastPage) }
        if (!TextUtils.isEmpty(phoneNumFill)) {
            pageViewEvent.putBusinessInfo(
                "Automatic_phone_number_filling",
                phoneNumFill
            )
        }
        context?.run {
            val clientId = ClientIdUtil.getClientId(context)
            clientId?.run { pageViewEvent.putBusinessInfo("clientId", clientId) }
            val loginTypeProvider = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            loginTypeProvider?.run { pageViewEvent.putBusinessInfo("Operator", loginTypeProvider) }
            loginType?.run { pageViewEvent.putBusinessInfo("loginType", loginType) }
            var user_new_id = UserDbHelper.getInstance().db.userNewId
            user_new_id?.run { pageViewEvent.putBusinessInfo("user_new_id", user_new_id) }
        }
        pageViewEvent.putBusinessInfo("systemcode", "62")
        HiUbtManager.getInstance().trackEvent(pageViewEvent)
    }

    /**
     * 登录和注册请求模块的曝光事件
     * @param loginGuid 注册和登录时候的唯一guid
     * @param operator 运营商
     */
    fun userModuleExpose(
        context: Context? = null,
        loginGuid:String? =null,
        loginType:String? =null,
        categoryId: String? = "usr",
        pageId: String? = "user_login",
        moduleId: String? = "usr_login_request",
        contentId: String? = "usr_login_request",
        operator:String? = null,
        phoneNumFill:String? = null
    ) {
        // Always sends the exposure, with or without context. Only clientId depends on context.
        // Operator here comes from the caller, whereas userResultExpose looks it up from the
        // quick-login SDK. Pass the loginGuid set by initLoginTag so the request and the result
        // can be matched.
        val extendValue = LoginExtendProvider.getExtendValue()
        val exposeEvent = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        context?.run {
            val clientId = ClientIdUtil.getClientId(context)
            clientId?.run { exposeEvent.putBusinessInfo("clientId", clientId) }
        }

        if (!TextUtils.isEmpty(extendValue)) {
            exposeEvent.putBusinessInfo("extend_value", extendValue)
        }
        loginGuid?.run { exposeEvent.putBusinessInfo("login_guid", loginGuid) }
        loginType?.run { exposeEvent.putBusinessInfo("loginType", loginType) }
        operator?.run { exposeEvent.putBusinessInfo("Operator", operator) }
        if (!TextUtils.isEmpty(phoneNumFill)) {
            exposeEvent.putBusinessInfo(
                "Automatic_phone_number_filling",
                phoneNumFill
            )
        }
        exposeEvent.putBusinessInfo("systemcode", "62")
        HiUbtManager.getInstance().trackEvent(exposeEvent)
    }

    /**
     * 登录和注册请求模块的曝光事件
     * @param loginGuid 注册和登录时候的唯一guid
     * @param operator 运营商
     */
    fun userModuleExpose(
        context: Context? = null,
        loginGuid:String? =null,
        loginType:String? =null,
        categoryId: String? = "usr",
        pageId: String? = "user_login",
        moduleId: String? = "usr_login_request",
        contentId: String? = "usr_login_request",
        operator:String? = null,
        phoneNumFill:String? = null,
        source:String? = null
    ) {
        // Overload of the module exposure that also records a non-null source. All other fields
        // behave as in the shorter version.
        val extendValue = LoginExtendProvider.getExtendValue()
        val exposeEvent = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        context?.run {
            val clientId = ClientIdUtil.getClientId(context)
            clientId?.run { exposeEvent.putBusinessInfo("clientId", clientId) }
        }

        if (!TextUtils.isEmpty(extendValue)) {
            exposeEvent.putBusinessInfo("extend_value", extendValue)
        }
        loginGuid?.run { exposeEvent.putBusinessInfo("login_guid", loginGuid) }
        loginType?.run { exposeEvent.putBusinessInfo("loginType", loginType) }
        operator?.run { exposeEvent.putBusinessInfo("Operator", operator) }
        source?.run { exposeEvent.putBusinessInfo("source", source) }
        if (!TextUtils.isEmpty(phoneNumFill)) {
            exposeEvent.putBusinessInfo(
                "Automatic_phone_number_filling",
                phoneNumFill
            )
        }
        exposeEvent.putBusinessInfo("systemcode", "62")
        HiUbtManager.getInstance().trackEvent(exposeEvent)
    }

    /**
     * 登录或者注册结果的页面曝光。
     * @param loginResult 登录结果
     * @param failureReasonCode 失败的errcode
     * @param failureReason 失败的reason
     * @param categoryId
     * @param pageId
     * @param moduleId
     * @param contentId
     */
    fun userResultExpose(
        context: Context? = null,
        loginGuid:String? =null,
        loginType:String? =null,
        loginResult:String? = null,
        failureReasonCode: String? = null,
        failureReason: String? = null,
        categoryId:String? = "usr",
        pageId:String? = "user_login",
        moduleId:String? = "usr_login_request",
        contentId:String? = "usr_login_request",
        loginDuration :String?= ""
    ) {
        // Sends the result exposure for one attempt. loginResult, failureReasonCode and
        // failureReason are each added only when non-null. A typical duration argument is
        // getLoginDuration(true), which also stops the clock for the next attempt.
        val extendValue = LoginExtendProvider.getExtendValue()
        val exposeEvent = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        context?.run {
            val clientId = ClientIdUtil.getClientId(context)
            clientId?.run { exposeEvent.putBusinessInfo("clientId", clientId) }
            val loginType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            loginType?.run { exposeEvent.putBusinessInfo("Operator", loginType) }
        }

        if (!TextUtils.isEmpty(extendValue)) {
            exposeEvent.putBusinessInfo("extend_value", extendValue)
        }
        loginGuid?.run { exposeEvent.putBusinessInfo("login_guid", loginGuid) }
        loginType?.run { exposeEvent.putBusinessInfo("loginType", loginType) }
        failureReasonCode?.run { exposeEvent.putBusinessInfo("failureReasonCode", failureReasonCode) }
        failureReason?.run { exposeEvent.putBusinessInfo("failureReason", failureReason) }
        loginResult?.run { exposeEvent.putBusinessInfo("loginResult", loginResult) }
        // loginDuration defaults to "", which is non-null, so login_duration is sent with an empty
        // value unless the caller passes a duration or an explicit null.
        loginDuration?.run { exposeEvent.putBusinessInfo("login_duration", loginDuration) }
        exposeEvent.putBusinessInfo("systemcode", "62")
        HiUbtManager.getInstance().trackEvent(exposeEvent)
    }

    /**
     * 创建页面应该曝光事件对象
     *
     * @param page
     */
    @JvmStatic
    fun createPageViewEvent(page: String): PageViewEvent {
        // The create* factories only construct events under CATEGORY_ID_USR. They add no clientId,
        // extend_value or systemcode and send nothing, so the caller must fill the fields it needs
        // and pass the event to trackEvent.
        return PageViewEvent(CATEGORY_ID_USR, page)
    }

    /**
     * 创建页面呈现事件
     *
     * @param page
     * @return
     */
    @JvmStatic
    fun createPageOutEvent(page: String): PageViewOutEvent {
        return PageViewOutEvent(CATEGORY_ID_USR, page)
    }

    /**
     * 自然的组件曝光事件
     *
     * @param page
     * @param moduleId
     */
    @JvmStatic
    fun createExposeEvent(page: String, moduleId: String): ExposeEvent {
        // moduleId is used as both the module id and the content id, with the same count of 1 as
        // the other exposures.
        return ExposeEvent(CATEGORY_ID_USR, page, moduleId, moduleId, 1)
    }

    /**
     * 创建点击事件对象
     *
     * @param page
     * @param btnName
     */
    @JvmStatic
    fun createClickEvent(page: String, btnName: String): ClickButtonEvent {
        return ClickButtonEvent(CATEGORY_ID_USR, page, btnName)
    }

    /**
     * ubt基础参数
     *
     * @param params
     * @param source
     * @param systemCode
     * @param loginType
     * @return
     */
    @JvmStatic
    fun buildBaseParams(
        context: Context?, params: HashMap<String, String>? = null, source: String? = null,
        systemCode: String? = "62", loginType: String? = null
    ): HashMap<String, String> {
        // A supplied params map is filled and returned as the same instance, so the caller's map
        // is changed in place. A new HashMap is created only when params is null.
        var paramsTemp = params
        if (null == paramsTemp) {
            paramsTemp = HashMap()
        }
        // clientId is written only when both the context and the looked-up id are non-null.
        // Existing keys of the same name are overwritten by each of these puts.
        if (null != context) {
            val clientId = ClientIdUtil.getClientId(context)
            if (null != clientId) {
                paramsTemp["clientId"] = clientId
            }
        }
        if (null != source) {
            paramsTemp["source"] = source
        }
        // systemCode defaults to "62". Passing null explicitly leaves any existing systemcode
        // entry untouched instead of adding one.
        if (null != systemCode) {
            paramsTemp["systemcode"] = systemCode
        }
        if (null != loginType) {
            paramsTemp["loginType"] = loginType
        }
        return paramsTemp
    }
}
