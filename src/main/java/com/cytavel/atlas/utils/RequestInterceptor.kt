/*
 * Acts as an OkHttp interceptor that adds a session id and a risk-control block to JSON request
 * bodies, then reads JSON response codes to react in the UI. Each intercept call rewrites the
 * request, proceeds, and reads the buffered response body without consuming it. The request is
 * rewritten either as a ProviderRequestBody or as a request whose JSON sits in a String tag. A
 * response code of 150 shows a toast on the top activity, and 99 opens a swipe captcha. Device
 * details come from RiskEntity, which fills its fields on a background coroutine, so early
 * requests may carry empty strings.
 */
package com.cytavel.atlas.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.cmccauth.utils.CMCCAuthUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.ProviderRequestBody
import com.cytavel.networking.util.NetworkUtils
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.login.DateUtils2
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.StandardCharsets.UTF_8
import java.text.SimpleDateFormat
import java.util.UUID
import kotlin.LazyThreadSafetyMode
import kotlin.math.abs

class RequestInterceptor(val context: Context) : Interceptor {

    /**
     * Synchronized lazy creation means concurrent intercept calls build only one RiskEntity, so
     * its background collection starts once per interceptor.
     */
    private val riskEntity: RiskEntity by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RiskEntity(context) }

    private val systemCode: String by lazy { MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY") }

    /**
     * Resolved once per interceptor instance, so the three-day rotation in loadOrCreateSid is
     * checked only on first use; later requests reuse the same value for the instance's lifetime.
     */
    private val sid: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { loadOrCreateSid() }

    private var captcha: HelloSwipeCaptcha? = null

    /**
     * Keeps a second captcha from being stacked while one is open; it is set and cleared on the UI
     * thread in showCaptcha.
     */
    private var captchaShowing = false

    /**
     * Caches only a non-null fingerprint, so a failed lookup is retried on the next call.
     */
    private var fingerprint: String? = null

    /**
     * Both branches add a "sid" header and turn the request into a POST with the rewritten JSON
     * body. Requests that have neither a ProviderRequestBody nor a String tag pass through
     * unchanged.
     */
    private fun rewriteRequest(raw: Request): Request {
        return if (raw.body is ProviderRequestBody) {
            val body = raw.body as ProviderRequestBody
            val json = JSONObject(body.value)
            json.put("sid", sid)
            val tweaks = ConfigCenterManager.getInstance().getModuleTweak("Platform")
            // The getValue result is compared with true, so a null or false switch both fall to
            // the else branch, which always adds risk data.
            val controlSwitch = tweaks.getValue("risk_action_switch", false)
            if (controlSwitch == true) {
                val actionList =
                    ConfigCenterManager.getInstance().getModuleTweak("Platform").getValue("risk_action_list", "")
                val action = json.optString("action")
                // Because && binds tighter than ||, risk data is added when the list is exactly ""
                // or when a non-empty action appears in the list. For example, list "login,pay"
                // with action "pay" adds it, while action "" does not.
                if (
                        !TextUtils.isEmpty(action)
                            && actionList?.contains(action) == true
                            || actionList == ""
                ) {
                    addRiskControlData(json)
                }
            } else {
                addRiskControlData(json)
            }
            // Every original field is copied except the JSON value, which now carries sid and
            // possibly riskControlData.
            val newBody = ProviderRequestBody(
                body.provider,
                body.token,
                body.clientId,
                body.ticket,
                body.systemCode,
                json.toString(),
                body.action,
                body.isLogin
            )
            val builder = raw.newBuilder()
            builder.addHeader("sid", sid)
            builder.post(newBody)
            builder.build()
        } else {
            val rawBody = raw.body
            // The String tag is taken to hold the JSON body; the rebuilt request stores the new
            // JSON back in that tag so later readers see the updated text.
            val string = raw.tag(String::class.java) ?: return raw
            val json = JSONObject(string)
            addRiskControlData(json)
            val body = json.toString()
            val builder = raw.newBuilder().tag(String::class.java, body)
            builder.addHeader("sid", sid)
            // The original content type is reused; a null body yields a null media type.
            builder.post(body.toRequestBody(rawBody?.contentType()))
            builder.build()
        }
    }

    /**
     * riskControlData is put into json only after every field has been added, so any exception
     * from location, network or entity access leaves the request without the block rather than
     * half-filled.
     */
    private fun addRiskControlData(json: JSONObject) {
        try {
            val riskJsonObject = JSONObject()
            riskJsonObject.put("deviceLat", LocationManager2.getInstance().lastLatLng.latitude)
            riskJsonObject.put("deviceLon", LocationManager2.getInstance().lastLatLng.longitude)
            riskJsonObject.put("systemCode", systemCode)
            riskJsonObject.put("network", NetworkUtils.getNetworkType(context))
            // Falls back to the entity's operator name only when the companion's mobileNo is
            // empty.
            riskJsonObject.put("mobileNoInfo", mobileNo.ifEmpty {
                riskEntity.operatorName
            })
            riskJsonObject.put("ssidName", riskEntity.ssidName)
            riskJsonObject.put("capability", riskEntity.capability)
            riskJsonObject.put("roam", riskEntity.deviceMac)
            riskJsonObject.put("batteryLevel", riskEntity.deviceSerial)
            // 1 = real location, 2 = mocked location
            var mockState = 1
            // Kept in its own runCatching so a failure reading the mock flag only logs and keeps
            // the default of 1 instead of dropping the whole block.
            runCatching {
                if (LocationManager2.getInstance().lastLocation?.isMock == true) {
                    mockState = 2
                }
            }.onFailure {
                Log.w("RequestInterceptor", it)
            }
            riskJsonObject.put("isMock", mockState)
            json.put("riskControlData", riskJsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showCaptcha() {
        // Without a top activity no captcha is shown and the flag stays unchanged.
        val currentActivity = ActivityUtils.getTopActivity() ?: return
        currentActivity.runOnUiThread {
            // The captcha is built only once, bound to the first FragmentActivity seen, and reused
            // afterwards even if the top activity changes.
            if (captcha == null && currentActivity is FragmentActivity) {
                captcha = HelloSwipeCaptcha(currentActivity, loadFingerprint())
            }
            if (!captchaShowing && captcha != null) {
                captchaShowing = true
                captcha?.show(
                    UserDbHelper.getInstance().cacheRecord?.token,
                    object : OnSwipeCaptchaListener {
                        // Both callbacks clear the flag so a later response with code 99 can show
                        // the captcha again.
                        override fun onSuccess() {
                            captchaShowing = false
                        }

                        override fun onFail(code: Int, msg: String?) {
                            captchaShowing = false
                        }
                    })
            }
        }
    }

    private fun loadFingerprint(): String? {
        val agreed = PrivacyPolicyPrefs.isPrivacyAgreed(context)
        val permissionFinished = PermissionPrefs.isFirstActive(context)
        // Returns null only when the privacy policy is not agreed and
        // PermissionPrefs.isFirstActive is true; any other combination goes on to fetch the
        // fingerprint.
        if (!agreed && permissionFinished) {
            return null
        }
        if (null == fingerprint) {
            fingerprint = DeviceFingerprint.getFingerprint(context)?.fingerprint ?: return null
        }
        return fingerprint
    }

    private fun loadOrCreateSid(): String {
        val sp = SharedPrefsHelper.getInstance(context, "sp_risk_control")
        var sid = sp.getStringOrNull("key_sp_risk_control_sid")
        val now = System.currentTimeMillis()
        if (sid != null) {
            val lastTime = sp.getLong("key_sp_risk_control_sid_time", 0L)
            // If the absolute value of the daysBetween result for the stored time is greater than
            // 3, the id is replaced. For example, 4 or -4 rotate it, while 3 keeps it. A missing
            // time defaults to 0.
            val interval = DateUtils2.daysBetween(SimpleDateFormat(), lastTime)
            if (abs(interval) > 3) {
                // The hyphens are removed so the id is 32 hex characters, and the id and its
                // creation time are stored together.
                sid = UUID.randomUUID().toString().replace("-".toRegex(), "")
                sp.putString2("key_sp_risk_control_sid", sid)
                sp.putLong2("key_sp_risk_control_sid_time", now)
            }
        } else {
            sid = UUID.randomUUID().toString().replace("-".toRegex(), "")
            sp.putString2("key_sp_risk_control_sid", sid)
            sp.putLong2("key_sp_risk_control_sid_time", now)
        }
        return sid
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val raw = chain.request()
        // The response is returned as received; handleResponse only reads a copy of its buffered
        // body.
        val response = chain.proceed(rewriteRequest(raw))
        handleResponse(response)
        return response
    }

    private fun handleResponse(response: Response) {
        try {
            val body = response.body ?: return
            val contentLength = body.contentLength()
            val source = body.source()
            // Requesting Long.MAX_VALUE buffers the whole body without consuming it, so the caller
            // can still read the response afterwards.
            source.request(Long.MAX_VALUE)
            var buffer = source.buffer
            val isGzip = "gzip".equals(response.headers["Content-Encoding"], true)
            if (isGzip) {
                // A clone is decompressed so the original buffer, which backs the caller's body,
                // is left untouched.
                GzipSource(buffer.clone()).use { gz ->
                    buffer = Buffer()
                    buffer.writeAll(gz)
                }
            }
            val charset = body.contentType()?.charset(UTF_8) ?: UTF_8
            // An unknown length (-1) is still parsed; only an explicitly empty body is skipped.
            if (contentLength != 0L) {
                val string = buffer.clone().readString(charset)
                // A missing "code" or a non-JSON body throws and is swallowed by the catch below,
                // so such responses cause no UI action.
                val code = JSONObject(string).getInt("code")
                // 150: too many requests, 99: swipe captcha required
                when (code) {
                    150 -> {
                        val activity = ActivityUtils.getTopActivity() ?: return
                        activity.runOnUiThread {
                            showRateLimitToast(activity)
                        }
                    }
                    99 -> showCaptcha()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showRateLimitToast(activity: Activity) {
        HMUIToast.toast(activity, "操作太频繁")
    }

    companion object {

        /**
         * Shared across all interceptor instances. refreshOperatorName stores the carrier label
         * from queryOperatorName here, and setMobileNo can overwrite it with any value.
         */
        private var mobileNo = ""

        fun setMobileNo(mobileNo: String) {
            Companion.mobileNo = mobileNo
        }

        @JvmStatic
        fun queryOperatorName(context: Context): String {
            var ret = ""
            try {
                if (PrivacyPolicyPrefs.isPrivacyAgreed(context)) {
                    val platform = CMCCAuthUtil.getQuickLoginPlatformType(context)
                    if (platform != null) {
                        ret = if ("CMCC" == platform) {
                            "中国移动"
                        } else {
                            val operatorName =
                                MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
                            if ("CUCC" == operatorName) "中国联通"
                            else if ("CTCC" == operatorName) "中国电信"
                            else ""
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ret
        }

        @JvmStatic
        fun refreshOperatorName(context: Context) {
            // Runs off the caller's thread, so mobileNo is updated some time after this returns.
            GlobalScope.launch {
                try {
                    Companion.mobileNo = queryOperatorName(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Device fields start as empty strings and are filled once by the coroutine in init, one after
     * another. An exception partway leaves the remaining fields empty.
     */
    class RiskEntity(val context: Context) {

        var ssidName = ""

        var capability = ""

        var operatorName = ""

        var imsi = ""

        var deviceMac = ""

        var deviceSerial = ""

        private val phoneBrand by lazy {
            Build.MANUFACTURER
        }

        private val phoneType by lazy {
            Build.MODEL
        }

        private val osVersion by lazy {
            Build.VERSION.RELEASE
        }

        init {
            GlobalScope.launch {
                try {
                    ssidName = fetchWifiSsid()
                    deviceMac = DeviceInfoUtils.getRoamInfo(context)
                    deviceSerial = DeviceInfoUtils.getBatteryLevel(context)
                    capability = StringUtils2.emptyToBlank(fetchCapability())
                    operatorName = queryOperatorName(context)
                    imsi = fetchImsi()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        private fun hasPhoneStatePermission(context: Context): Boolean {
            return AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
        }

        /**
         * Each fetch helper returns "" unless the privacy policy is agreed and READ_PHONE_STATE is
         * granted.
         */
        private fun fetchImsi(): String {
            if (PrivacyPolicyPrefs.isPrivacyAgreed(context)) {
                if (hasPhoneStatePermission(context)) {
                    return DeviceInfoUtils.getIMSI()
                }
            }
            return ""
        }

        private fun fetchCapability(): String {
            if (PrivacyPolicyPrefs.isPrivacyAgreed(context)) {
                if (hasPhoneStatePermission(context)) {
                    return DeviceInfoUtils.getCapability(context)
                }
            }
            return ""
        }

        private fun fetchWifiSsid(): String {
            if (PrivacyPolicyPrefs.isPrivacyAgreed(context)) {
                if (hasPhoneStatePermission(context)) {
                    return DeviceInfoUtils.getWifiSSID(context)
                }
            }
            return ""
        }
    }
}
