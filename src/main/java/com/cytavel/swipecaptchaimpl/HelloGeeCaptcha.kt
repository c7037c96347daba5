/*
 * Runs a slider captcha flow for one Activity and reports the outcome to a
 * GeetestSwipeCaptchaListener. The companion object holds site, language, token and system code as
 * process-wide state that initCaptchaEnv sets and every instance reads, so it should run before a
 * captcha is shown. showCaptcha and showCaptchaWithScene both go through showGeetestCaptcha, which
 * asks SwipeCaptchaHelper.initGeetestCaptcha for start parameters. Depending on the result, it
 * then either verifies on the server without showing the widget, or shows the SDK widget and
 * verifies its output on the server, or takes the start-failure branch, logging UBT events along
 * each path. A lifecycle observer cancels the shared coroutine scope's children when the Activity
 * is destroyed.
 */
package com.cytavel.swipecaptchaimpl

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import com.geetest.captcha.GTCaptcha4Client
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.gateway.ApiGateway
import com.cytavel.swipecaptchaimpl.constant.CaptchaConstants
import com.cytavel.swipecaptchaimpl.constant.SwipeCaptchaConst
import com.cytavel.swipecaptchaimpl.constant.languages.CaptchaTextManager
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageOutEvent
import com.cytavel.swipecaptchaimpl.utils.CaptchaUtils
import com.cytavel.swipecaptchaimpl.utils.HangUpModeUtils
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaHelper
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import org.json.JSONObject

/**
 * 滑块验证码业务逻辑
 */

class HelloGeeCaptcha(private val mActivity: Activity) : LifecycleObserver {

    private val TAG = "HelloGeeCaptchaa---new"

    /**
     * Created on first use and shared by every init and check request of this instance, so
     * cancelRequest can stop all of them at once through cancelChildren.
     */
    private val coroutine by lazy { JobCoroutineScope() }
    /**
     * Read once at construction and read again at the start of each showGeetestCaptcha call, so it
     * follows the stored count that HangUpModeUtils keeps for the Activity.
     */
    private var hangUpTime = HangUpModeUtils.getHangUpTimes(mActivity)

    /**
     * These fields are static, so the last initCaptchaEnv call applies to every HelloGeeCaptcha
     * instance in the process, including ones created earlier.
     */
    companion object {

        private var currentSite: String = "zho"
        private var currentLanguage: String = "zho"
        // Evaluated once, when the companion object is first initialized, so a user change after
        // that is seen only after initCaptchaEnv runs again. initCaptchaEnv's default token
        // argument is read at call time, not here.
        private var token: String? = UserDbHelper.getInstance().getCurrentUser().getToken()
        private var systemCode: String? = "62"

        fun getCurrentSite() = currentSite
        fun getCurrentLanguage() = currentLanguage
        fun getToken() = token
        fun getSystemCode() = systemCode

        /**
         *  初始化1： 多地区多语言初始化(env：环境；site:地区；language:语言)
         */
        @JvmStatic
        fun initCaptchaEnv(
            env: String?,
            site: String,
            language: String,
            token: String? = UserDbHelper.getInstance().getCurrentUser().getToken(),
            systemCode: String? = "62"
        ) {
            // An empty site or language falls back to "zho". For example, site "" gives
            // currentSite "zho", and the sg check below does not run.
            Log.i("滑块", "initCapt开始")
            currentSite = if (site.isNotEmpty()) site else "zho"
            currentLanguage = if (language.isNotEmpty()) language else "zho"
            HelloGeeCaptcha.token = token
            HelloGeeCaptcha.systemCode = systemCode

            // 添加 SG站自定义 域名支持
            if (site == "sg") {
                // Only site "sg" replaces the Retrofit instance used by SwipeCaptchaNetClient,
                // built from CaptchaConstants.getBaseUrl with the site and env. Other sites leave
                // whatever network setup was there before.
                SwipeCaptchaNetClient.initEnv(
                    ApiGateway.accessor.getRetrofitForUrl(
                        CaptchaConstants.getBaseUrl(currentSite, env)
                    )
                )
            }
        }

    }

    /**
     * Built on first show or hide, so the tip text uses currentLanguage as it is at that moment. A
     * later initCaptchaEnv call does not retranslate an existing dialog.
     */
    private val loadingDialog: HMUILoadingDialog by lazy {
        HMUILoadingDialog.Builder(mActivity)
            .withTipWord(CaptchaTextManager.getLoadingText(currentLanguage))
            .build()
            .apply {
                // The dialog can be dismissed with Back but not by tapping outside it.
                setCanceledOnTouchOutside(false)
                setCancelable(true)
            }
    }

    /**
     * Holds the value returned by the SDK builder chain, so the success listener's timeout branch
     * can cancel the widget that is currently showing.
     */
    private var gtCaptcha4Client: GTCaptcha4Client? = null

    init {
        // A ComponentActivity already has a Lifecycle, so this observer is added to it directly.
        // Its ON_DESTROY then reaches cancelRequest.
        if (mActivity is ComponentActivity) {
            mActivity.lifecycle.addObserver(this)
        } else {
            // For a plain Activity, an anonymous LifecycleOwner supplies its own
            // LifecycleRegistry, which needs an owner at construction. The registry is fed events
            // from application-level callbacks.
            object : LifecycleOwner {
                private val lifecycleRegistry = LifecycleRegistry(this).also {
                    it.addObserver(this@HelloGeeCaptcha)
                }

                override fun getLifecycle(): Lifecycle = lifecycleRegistry
            }.let { owner ->
                val lifecycleRegistry = owner.lifecycle as LifecycleRegistry
                registerActivityLifecycleCallbacks(lifecycleRegistry)
            }
        }
    }

    /**
     * Forwards the Application's Activity callbacks to the registry, and only for the Activity
     * this object was built with. Events for other Activities are ignored by the identity check in
     * each callback.
     */
    private fun registerActivityLifecycleCallbacks(lifecycleRegistry: LifecycleRegistry) {
        mActivity.application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Events reach the registry only after this registration. Callbacks that fired
                // before the constructor ran, such as creation, are not replayed.
                if (activity == mActivity) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                if (activity == mActivity) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity == mActivity) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (activity == mActivity) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                if (activity == mActivity) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                }
            }

            // Saving state has no Lifecycle event of its own, so nothing is forwarded.
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                if (activity == mActivity) {
                    // Dispatching ON_DESTROY here is what triggers cancelRequest for a plain
                    // Activity.
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    // Unregisters once the tracked Activity is destroyed, so the Application no
                    // longer holds this callback, and through it the Activity.
                    mActivity.application.unregisterActivityLifecycleCallbacks(this)
                }
            }
        })
    }

    private fun hideLoading() {
        // Returns early when SwipeCaptchaUtils.checkActivityClose reports true for the Activity,
        // so the dialog is not touched on a closing window.
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
            return
        }

        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    private fun showLoading() {
        // Uses the same closing check as hideLoading before calling show. The isShowing test keeps
        // repeated calls from showing the dialog again.
        if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
            return
        }

        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {

        // Cancels the child jobs started on the shared scope, so pending init or check requests do
        // not call back into a destroyed Activity.
        coroutine.cancelChildren()
    }

    /**
     * 接入方式1：被动接入
     */
    fun showCaptcha(
        sid: String?,  // 注：如果第三方有此字段需要传递过来，没有可不传
        reqId: String?, // 注：如果第三方有此字段需要传递过来，没有可不传
        listener: GeetestSwipeCaptchaListener?
    ) {
        // The passive mode sends a null scene and forwards sid and reqId unchanged.
        Log.i(TAG, "被动接入——showCaptcha开始")

        showGeetestCaptcha(null, sid, reqId, listener)
    }

    /**
     * 接入方式2：主动接入
     */
    fun showCaptchaWithScene(
        scene: String?,
        listener: GeetestSwipeCaptchaListener?
    ) {
        // The active mode sends the scene and leaves sid and reqId null.
        Log.i(TAG, "主动接入——showCaptchaWithScene开始")

        showGeetestCaptcha(scene, null, null, listener)
    }

    //调用GT4SDK
    fun showGeetestCaptcha(
        scene: String?,  //业务场景，若主动接入该字段必传.被动不传
        sid: String?,  // 注：如果第三方有此字段需要传递过来，没有可不传
        reqId: String?, // 注：如果第三方有此字段需要传递过来，没有可不传
        listener: GeetestSwipeCaptchaListener?
    ) {

        // Two UBT events, "1" and "2", are logged back to back before any network request, one
        // marking the SDK call and one marking the start-parameter request.
        HangUpModeUtils.CaptchaUbt(
            mActivity,
            GeeCaptchaPageEvent(),
            "1",
            "",
            "调用滑块SDK"
        )

        HangUpModeUtils.CaptchaUbt(
            mActivity,
            GeeCaptchaPageEvent(),
            "2",
            "",
            "获取启动参数"
        )

        // Refreshes the stored count before each attempt. The count is raised or cleared in the
        // start-failure branch below.
        hangUpTime = HangUpModeUtils.getHangUpTimes(mActivity)//获取触发逻辑值

        //初始化
        SwipeCaptchaHelper.initGeetestCaptcha(
            mActivity,
            coroutine,
            scene,
            token,
            sid,
            reqId,
            currentLanguage,
            { captchaId, riskType, chanllenge, exCode, success ->
                // 2.分别执行校验或者降级
                if (success) {
                    // When init reports success as true, the widget is skipped and the server
                    // check runs with all four SDK result fields set to null. The listener's
                    // comments call this the downgrade path.
                    SwipeCaptchaHelper.checkGeetestCaptcha(
                        mActivity,
                        coroutine,
                        riskType,
                        scene,
                        token,
                        reqId,
                        sid,
                        null,
                        null,
                        null,
                        null,
                        chanllenge,
                        systemCode,
                        success,
                        { code, msg ->  // 降级成功

                            listener?.onSuccess(
                                CaptchaResult(null, chanllenge, exCode, riskType, code)
                            )

                            // The listener is told first, and the UBT event "14" is logged after
                            // it returns.
                            HangUpModeUtils.CaptchaOutUbt(
                                mActivity,
                                GeeCaptchaPageOutEvent(),
                                "14",
                                "",
                                "滑块服务降级 Code: 105"
                            )
                        },
                        { code, msg ->  // 降级失败

                            listener?.onFail(
                                code, msg, CaptchaResult(null, chanllenge, exCode, riskType, code)
                            )

                            // Only codes 1031, 1032 and 1033 get a UBT event. Any other failure
                            // code still reaches onFail but is not logged here.
                            when (code) {
                                1031 -> {
                                    HangUpModeUtils.CaptchaOutUbt(
                                        mActivity,
                                        GeeCaptchaPageOutEvent(),
                                        "9",
                                        chanllenge,
                                        "校验参数数据为空 Code: 1031"
                                    )
                                }
                                1032 -> {
                                    HangUpModeUtils.CaptchaOutUbt(
                                        mActivity,
                                        GeeCaptchaPageOutEvent(),
                                        "10",
                                        chanllenge,
                                        "校验参数失败 Code: 1032"
                                    )
                                }
                                1033 -> {
                                    HangUpModeUtils.CaptchaOutUbt(
                                        mActivity,
                                        GeeCaptchaPageOutEvent(),
                                        "11",
                                        chanllenge,
                                        "校验函数调用失败 Code: 1033"
                                    )
                                }
                            }
                        }
                    )


                } else {
                    // Taken before the client is built, so the elapsed time below also includes
                    // building the client and showing the widget.
                    val startTime = System.currentTimeMillis()

                    // Returns from the init callback lambda only, so no widget is created for an
                    // Activity that is closing.
                    if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
                        return@initGeetestCaptcha
                    }

                    // A local variable captured by both listeners of this one client, so every
                    // attempt gets its own flag.
                    var hasTimeout = false // 设置默认false，用于在cancel后拦截addOnFailureListener监听
                    //重新创建客户端
                    val gtCaptcha4Client =
                        CaptchaUtils.newGTCaptcha4Client(mActivity, captchaId, riskType, currentLanguage)
                    // The field receives the result of the whole chain, which ends with
                    // verifyWithCaptcha. The listeners are attached before verification starts.
                    this.gtCaptcha4Client = gtCaptcha4Client
                        .addOnSuccessListener { passed, s ->
                            HangUpModeUtils.CaptchaUbt(
                                mActivity,
                                GeeCaptchaPageEvent(),
                                "3",
                                chanllenge,
                                "滑块弹出"
                            )

                            // Seconds from startTime to this callback, truncated by integer
                            // division, are compared with exCode. For example, 4,900 ms gives 4,
                            // which passes when exCode is 4 because the test is strictly greater,
                            // while 5,000 ms gives 5 and counts as a timeout.
                            val downTime = System.currentTimeMillis()
                            val spanTime =
                                ((downTime - startTime) / 1000).toInt() //计算点击滑块授权到获取授权码的耗时

                            // The timeout check comes before passed, so a slow but correct solve
                            // is still reported as failure 101 with a localized message.
                            if (spanTime > exCode) {
                                //是否挂起，耗时大于挂起时间

                                listener?.onFail(
                                    101,
                                    SwipeCaptchaConst.getErrorMessage(
                                        currentLanguage,
                                        101
                                    ),
                                    CaptchaResult(null, null, exCode, riskType)
                                )
                                // Setting the flag before cancel lets the failure listener
                                // recognize the failure that follows from this cancel and swallow
                                // it, so the listener gets only the single 101 failure.
                                hasTimeout = true
                                this@HelloGeeCaptcha.gtCaptcha4Client?.cancel()

                                HangUpModeUtils.CaptchaOutUbt(
                                    mActivity,
                                    GeeCaptchaPageOutEvent(),
                                    "6",
                                    chanllenge,
                                    "触发超时逻辑 Code: 101"
                                )

                            } else if (passed) {

                                // JSONObject throws JSONException if the SDK string is not a JSON
                                // object. The get calls below also throw if any of the four keys
                                // is missing.
                                val obj = JSONObject(s)

                                // If a key holds JSON null, toString gives the text "null", and
                                // that text is what gets sent on.
                                val lotNumber = obj["lot_number"].toString()
                                val captchaOutput = obj["captcha_output"].toString()
                                val passToken = obj["pass_token"].toString()
                                val genTime = obj["gen_time"].toString()


                                // UBT event "4" is logged before the SDK output goes to the server
                                // check, so it marks the start of checking, not its result.
                                HangUpModeUtils.CaptchaUbt(
                                    mActivity,
                                    GeeCaptchaPageEvent(),
                                    "4",
                                    chanllenge,
                                    "开始校验参数"
                                )

                                // Same server check as the downgrade path, but this time it
                                // carries the widget's lot number, output, pass token and gen
                                // time.
                                SwipeCaptchaHelper.checkGeetestCaptcha(
                                    mActivity,
                                    coroutine,
                                    riskType,
                                    scene,
                                    token,
                                    reqId,
                                    sid,
                                    lotNumber,
                                    captchaOutput,
                                    passToken,
                                    genTime,
                                    chanllenge,
                                    systemCode,
                                    success,
                                    { code, msg ->  // 校验成功
                                        listener?.onSuccess(
                                            CaptchaResult(captchaId, chanllenge, exCode, riskType, code)
                                        )
                                        // On success, CaptchaResult carries captchaId, while the
                                        // failure result below passes null for both id and
                                        // challenge.
                                        HangUpModeUtils.CaptchaOutUbt(
                                            mActivity,
                                            GeeCaptchaPageOutEvent(),
                                            "5",
                                            chanllenge,
                                            "滑块成功"
                                        )
                                    },
                                    { code, msg ->  // 校验失败

                                        listener?.onFail(
                                            code, msg, CaptchaResult(null, null, exCode, riskType, code)
                                        )

                                        when (code) {
                                            1031 -> {
                                                HangUpModeUtils.CaptchaOutUbt(
                                                    mActivity,
                                                    GeeCaptchaPageOutEvent(),
                                                    "9",
                                                    chanllenge,
                                                    "校验参数数据为空 Code: 1031"
                                                )
                                            }
                                            1032 -> {
                                                HangUpModeUtils.CaptchaOutUbt(
                                                    mActivity,
                                                    GeeCaptchaPageOutEvent(),
                                                    "10",
                                                    chanllenge,
                                                    "校验参数失败 Code: 1032"
                                                )
                                            }
                                            1033 -> {
                                                HangUpModeUtils.CaptchaOutUbt(
                                                    mActivity,
                                                    GeeCaptchaPageOutEvent(),
                                                    "11",
                                                    chanllenge,
                                                    "校验函数调用失败 Code: 1033"
                                                )
                                            }
                                        }
                                    }
                                )

                            } else {

                                // When the widget reports passed as false without a timeout, only
                                // UBT event "8" is logged here and the listener is not called.
                                HangUpModeUtils.CaptchaOutUbt(
                                    mActivity,
                                    GeeCaptchaPageOutEvent(),
                                    "8",
                                    chanllenge,
                                    "滑块验证失败 Code: 103"
                                )
                            }
                        }
                        .addOnFailureListener { error_code ->
                            if (hasTimeout) {
                                // Clears the flag and drops this one failure that followed the
                                // timeout cancel. A later failure on the same client is handled
                                // normally.
                                hasTimeout = false
                                return@addOnFailureListener
                            }
                            // getString throws if the error JSON has no "code" entry. The code is
                            // compared as text, so "-14460" must match exactly.
                            val errCode = JSONObject(error_code).getString("code")
                            Log.d(TAG, "addOnFailureListener:code" + errCode)
                            if (errCode == "-14460") {// 滑块被关闭

                                // A closed slider is reported as failure 104 with an empty
                                // challenge in the result, and no server check is made.
                                listener?.onFail(
                                    104,
                                    SwipeCaptchaConst.getErrorMessage(
                                        currentLanguage,
                                        104
                                    ),
                                    CaptchaResult(captchaId, "", exCode, riskType)
                                )
                                HangUpModeUtils.CaptchaOutUbt(
                                    mActivity,
                                    GeeCaptchaPageOutEvent(),
                                    "13",
                                    chanllenge,
                                    "滑块被关闭 Code: 104"
                                )
                            } else { // 三方异常，进行二次校验
                                Log.d(TAG, "三方异常进行二次校验")

                                // Any other SDK error falls back to the same server check used by
                                // the downgrade path, without widget output. The outcome reaches
                                // the listener through the two callbacks.
                                SwipeCaptchaHelper.checkGeetestCaptcha(
                                    mActivity,
                                    coroutine,
                                    riskType,
                                    scene,
                                    token,
                                    reqId,
                                    sid,
                                    null,
                                    null,
                                    null,
                                    null,
                                    chanllenge,
                                    systemCode,
                                    success,
                                    { code, msg ->  // 校验成功
                                        listener?.onSuccess(
                                            CaptchaResult(captchaId, chanllenge, exCode, riskType, code)
                                        )
                                        HangUpModeUtils.CaptchaOutUbt(
                                            mActivity,
                                            GeeCaptchaPageOutEvent(),
                                            "5",
                                            chanllenge,
                                            "滑块成功"
                                        )
                                    },
                                    { code, msg ->  // 校验失败
                                        listener?.onFail(
                                            code, msg, CaptchaResult(null, null, exCode, riskType, code)
                                        )

                                        when (code) {
                                            1031 -> {
                                                HangUpModeUtils.CaptchaOutUbt(
                                                    mActivity,
                                                    GeeCaptchaPageOutEvent(),
                                                    "9",
                                                    chanllenge,
                                                    "校验参数数据为空 Code: 1031"
                                                )
                                            }
                                            1032 -> {
                                                HangUpModeUtils.CaptchaOutUbt(
                                                    mActivity,
                                                    GeeCaptchaPageOutEvent(),
                                                    "10",
                                                    chanllenge,
                                                    "校验参数失败 Code: 1032"
                                                )
                                            }
                                            1033 -> {
                                                HangUpModeUtils.CaptchaOutUbt(
                                                    mActivity,
                                                    GeeCaptchaPageOutEvent(),
                                                    "11",
                                                    chanllenge,
                                                    "校验函数调用失败 Code: 1033"
                                                )
                                            }
                                        }
                                    })
                                // Event "12" is logged right after the check call, whatever the
                                // check later returns.
                                HangUpModeUtils.CaptchaOutUbt(
                                    mActivity,
                                    GeeCaptchaPageOutEvent(),
                                    "12",
                                    chanllenge,
                                    "滑块验证异常 Code: 1034"
                                )
                            }
                        }
                        .addOnWebViewShowListener {

                        }
                        .verifyWithCaptcha()
                }
            },
            { code, msg, chanllenge ->
                // 启动参数获取失败处理
                if (SwipeCaptchaUtils.checkActivityClose(mActivity)) {
                    // Returns from the failure callback when the Activity is closing, so neither
                    // the listener nor the hang-up counter is touched.
                    return@initGeetestCaptcha
                }
                // Only codes 102 and 106 reach the listener in this branch. Any other code returns
                // without a callback.
                if (code == 102 || code == 106) {
                    // Each 102 or 106 failure adds one to the stored count. Once
                    // hasReachedMaxToday reports true, the next such failure clears the count and
                    // passes instead, so the cycle starts again from zero.
                    if (HangUpModeUtils.hasReachedMaxToday(mActivity)) {
                        HangUpModeUtils.clearHangUpTimes(mActivity)
                        Log.d(TAG, "102/106降级通过")
                        // The pass is reported as success with code 1051 and the challenge from
                        // the failed init. captchaId, exCode and riskType are left to
                        // CaptchaResult's defaults.
                        listener?.onSuccess(
                            CaptchaResult(challenge = chanllenge, code = 1051)
                        )
                        HangUpModeUtils.CaptchaOutUbt(
                            mActivity,
                            GeeCaptchaPageOutEvent(),
                            "15",
                            "",
                            "滑块前端宕机 Code: 1051"
                        )
                    } else {
                        // The counter is raised before the listener is called, so a listener that
                        // retries right away is checked against the new count.
                        HangUpModeUtils.addHangUpTimes(mActivity)
                        listener?.onFail(code, msg)
                        // Both codes fail the same way for the listener and differ only in the UBT
                        // event: "7" for 102 and "16" for 106.
                        if (code == 102) {
                            HangUpModeUtils.CaptchaOutUbt(
                                mActivity,
                                GeeCaptchaPageOutEvent(),
                                "7",
                                "",
                                "启动参数获取失败 Code: 102"
                            )
                        } else {
                            HangUpModeUtils.CaptchaOutUbt(
                                mActivity,
                                GeeCaptchaPageOutEvent(),
                                "16",
                                "",
                                "参数获取失败 Code: 106"
                            )
                        }
                    }
                }
            }
        )
    }

}
