/*
 * Drives two captcha flows: a slide-image puzzle fetched and checked through SwipeCaptchaService,
 * and a Geetest init and check pair. Each call launches a coroutine on the given scope, fills a
 * request from the inputs and fallbacks, awaits the service call and reports through the onSuccess
 * or onFailed lambdas. Companion state links the calls. getSwipeCaptcha saves the challenge that
 * checkSwipeCaptcha sends, and initGeetestCaptcha saves the language that checkGeetestCaptcha uses
 * for its messages, so each check should follow its fetch or init. A risk-control sid kept in
 * shared preferences fills missing sids and is renewed when absent or saved over three days away.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.swipecaptchaimpl.constant.SwipeCaptchaConst
import com.cytavel.swipecaptchaimpl.model.api.CheckGeetestCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.api.GeetestCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.api.SendCodeV3Request
import com.cytavel.swipecaptchaimpl.model.api.SlideCaptchaRequest
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient
import com.cytavel.swipecaptchaimpl.net.datasource.SwipeCaptchaService
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils.Companion.checkActivityClose
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils.Companion.getBitmap
import kotlinx.coroutines.launch
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlin.jvm.JvmStatic
import kotlin.math.abs

class SwipeCaptchaHelper {

    companion object {

        /**
         * Name of the preference file holding the risk-control sid and its save time; the two keys
         * below are used only inside that file.
         */
        private const val SP_RISK_CONTROL = "sp_risk_control"
        private const val KEY_SP_RISK_CONTROL_SID = "key_sp_risk_control_sid"
        private const val KEY_SP_RISK_CONTROL_SID_TIME = "key_sp_risk_control_sid_time"

        /**
         * Language code last passed to initGeetestCaptcha, defaulting to "zho".
         * checkGeetestCaptcha reads it to pick its result messages, so until an init has run it
         * stays "zho".
         */
        private var localLanguage: String = "zho"

        /**
         * Challenge from the most recent slide captcha whose two images both decoded;
         * checkSwipeCaptcha attaches it when non-null. It is shared by every caller, so a second
         * fetch replaces the challenge of the first.
         */
        private var lastSuccessChallenge: String? = null

        /**
         * Returns the signed number of calendar days from today to the day of dateTime, e.g. a
         * time saved five days ago gives -5 and one saved earlier today gives 0. Both dates are
         * cut to midnight by formatting and reparsing with the yyyy-MM-dd pattern in the default
         * time zone, and the millisecond gap is rounded so a 23 or 25 hour day still counts as
         * one.
         */
        private fun dateCompare(dateTime: Long): Int {
            return try {
                val sdf = SimpleDateFormat()
                val date = Date(dateTime)
                sdf.applyPattern("yyyy-MM-dd")
                val day = sdf.parse(sdf.format(date))
                val nowDate = sdf.parse(sdf.format(Date()))
                Math.round((day.time - nowDate.time) / (24 * 60 * 60 * 1000.0)).toInt()
            } catch (e: ParseException) {
                e.printStackTrace()
                0
            }
        }

        /**
         * 更新风控sid
         */
        fun forceUpdateRiskControlSid(context: Context?) {
            // With no context nothing is written, so the stored sid and its time stay unchanged.
            context ?: return
            val sp = SharedPrefsHelper.getInstance(context, SP_RISK_CONTROL)
            // A random UUID with its hyphens removed, i.e. 32 hex characters.
            val sid = UUID.randomUUID().toString().replace("-".toRegex(), "")
            sp.putString(KEY_SP_RISK_CONTROL_SID, sid)
            val lastSaveTime = System.currentTimeMillis()
            // Resetting the save time restarts the window after which getRiskControlSid replaces
            // the sid.
            sp.putLong(KEY_SP_RISK_CONTROL_SID_TIME, lastSaveTime)

        }

        /**
         * 获取风控唯一标识
         */
        fun getRiskControlSid(context: Context?): String? {
            // Returns the stored sid, creating one on first use; a null context gives null, which
            // the request builders below then send as the sid.
            context ?: return null
            val sp = SharedPrefsHelper.getInstance(context, SP_RISK_CONTROL)
            val sid = sp.getStringOrNull(KEY_SP_RISK_CONTROL_SID)
            val nowTime = System.currentTimeMillis()
            val lastSaveTime = sp.getLong(KEY_SP_RISK_CONTROL_SID_TIME, 0L)
            // A missing save time reads as 0, the epoch, so the day gap is huge and a new sid is
            // made. The gap is taken as absolute, so a save day more than three days in the
            // future, e.g. after a clock change, also triggers renewal; a gap of exactly 3 keeps
            // the old sid.
            if (sid == null || abs(dateCompare(lastSaveTime)) > 3L) {//重新生成
                val sid = UUID.randomUUID().toString().replace("-".toRegex(), "")
                sp.putString(KEY_SP_RISK_CONTROL_SID, sid)
                sp.putLong(KEY_SP_RISK_CONTROL_SID_TIME, nowTime)
                return sid
            } else {
                return sid

            }

        }

        /**
         * 获取滑动验证码数据
         */
        @JvmStatic
        fun getSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: JobCoroutineScope,
            phone: String?,
            fingerPrintHash: String?,
            onSuccess: (bg: Bitmap, slice: Bitmap, slideOffsetY: Int) -> Unit,
            onFailed: (code: Int, msg: String) -> Unit
        ) {
            // Delegates with a null captchaId, so that request field keeps its default.
            getSwipeCaptcha(mContext, coroutine, phone, fingerPrintHash, null, onSuccess, onFailed)
        }

        /**
         * 获取滑动验证码数据
         */
        @JvmStatic
        fun getSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: JobCoroutineScope,
            phone: String?,
            fingerPrintHash: String?,
            captchaId: String?,
            onSuccess: (bg: Bitmap, slice: Bitmap, slideOffsetY: Int) -> Unit,
            onFailed: (code: Int, msg: String) -> Unit
        ) {
            // Returns at once; the outcome arrives later through one of the callbacks, or through
            // none when the activity has been closed.
            coroutine.launch {
                val service = SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                val param = SlideCaptchaRequest()
                // Only non-null inputs are copied, leaving the request's own defaults for the
                // rest.
                phone?.let { param.userMobile = phone }
                fingerPrintHash?.let { param.deviceHash = fingerPrintHash }
                captchaId?.let { param.captchaId = captchaId }
                val call = service.getSwipeCaptcha(param)
                val response = call.awaitHiResponse()
                //是否成功
                if (!response.isSuccess) {
                    // A failed request is reported before the closed-activity check, so onFailed
                    // can run after the page is gone. An empty message falls back to text carrying
                    // the code, e.g. code 500 ends the message with code=500.
                    onFailed(
                        //错误码
                        response.code,
                        //错误信息
                        if (response.msg.isNullOrEmpty()) {
                            "获取滑动验证码图片失败:code=${response.code}"
                        } else {
                            response.msg
                        }
                    )
                    return@launch
                }

                //页面被关闭
                if (checkActivityClose(mContext)) {
                    // A closed activity ends the call silently with neither callback.
                    return@launch
                }

                val info = response.data
                // A successful response lacking data or either image becomes the local code -9999,
                // keeping the server message when there is one.
                if (info == null || info.bg == null || info.slice == null) {
                    onFailed(
                        -9999,
                        if (response.msg.isNullOrEmpty()) {
                            "获取滑动验证码图片失败"
                        } else {
                            response.msg
                        }
                    )
                    return@launch
                }

                val bgBitmap = getBitmap(info.bg, coroutine)
                val sliceBitmap = getBitmap(info.slice, coroutine)
                // If either image fails to decode, onFailed is called.
                if (bgBitmap != null && sliceBitmap != null) {
                    // The challenge is saved only when both images decoded, and before onSuccess
                    // runs, so a check started from inside onSuccess already sees it.
                    lastSuccessChallenge = info.challenge
                    onSuccess(bgBitmap, sliceBitmap, info.offsetY)
                } else {
                    onFailed(-9999, "获取滑动验证码图片失败")
                }

            }
        }

        /**
         * 滑块验证图片防通用接口校验
         */
        @JvmStatic
        fun checkSwipeCaptcha(
            mContext: FragmentActivity,
            coroutine: JobCoroutineScope,
            inputPhone: String?,
            fingerPrintHash: String?,
            xOffset: Int,
            onSuccess: (valiDateId: String?) -> Unit,
            onFailed: (code: Int, msg: String, valiDateId: String?) -> Unit
        ) {
            // Delegates with a null clientId, which leaves that field of the request unset.
            checkSwipeCaptcha(
                mContext,
                coroutine,
                inputPhone,
                fingerPrintHash,
                null,
                xOffset,
                onSuccess,
                onFailed
            )
        }

        /**
         * 滑块验证图片防通用接口校验
         */
        @JvmStatic
        fun checkSwipeCaptcha(
            activity: FragmentActivity?,
            coroutine: JobCoroutineScope,
            inputPhone: String?,
            fingerPrintHash: String?,
            clientId: String?,
            xOffset: Int,
            onSuccess: (valiDateId: String?) -> Unit,
            onFailed: (code: Int, msg: String, valiDateId: String?) -> Unit
        ) {
            // Unlike the fetch, this call never checks whether the activity is closed, so a
            // callback runs either way.
            coroutine.launch {
                val service = SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                val checkParam = SendCodeV3Request()
                inputPhone?.let { checkParam.userMobile = it }
                // The horizontal slide distance is sent as its decimal text, e.g. 137 becomes
                // "137".
                checkParam.track = xOffset.toString()
                fingerPrintHash?.let { checkParam.deviceHash = it }
                clientId?.let { checkParam.clientId = it }
                // Sends the challenge of the latest successful getSwipeCaptcha from any caller;
                // with none yet, the request keeps its default.
                lastSuccessChallenge?.let {
                    checkParam.challenge = it
                }
                // A null activity makes getRiskControlSid return null, so the request then carries
                // a null sid.
                checkParam.sid = getRiskControlSid(activity)
                val call = service.sendCodeV3(checkParam)
                val checkResponse = call.awaitHiResponse()
                val code = checkResponse.data
                // Three outcomes: success with data.success equal to 1 calls onSuccess with its
                // validateId; a successful response whose data is missing or has any other success
                // value becomes code 2003; a failed response keeps the server code. The validateId
                // is forwarded on failure too and is null when data is missing.
                if (checkResponse.isSuccess) {
                    if (code?.success == 1) {
                        onSuccess(code.validateId)
                    } else {
                        onFailed(
                            2003,
                            checkResponse.msg,
                            code?.validateId
                        )
                    }
                } else {
                    onFailed(checkResponse.code, checkResponse.msg, code?.validateId)
                }
            }
        }

        /**
         * 初始化极验图片
         */
        @JvmStatic
        fun initGeetestCaptcha(
            mContext: Activity,
            coroutine: JobCoroutineScope,
            scene: String?,
            token: String?,
            sid: String?,
            reqId: String?,
            language: String?,
            onSuccess: (captchaId: String, riskType: String, challenge: String?, ex: Int, isDown: Boolean) -> Unit,
            onFailed: (code: Int, msg: String, msgCode: String) -> Unit
        ) {
            // Returns at once; results come back later through the callbacks.
            coroutine.launch {
                val param = GeetestCaptchaRequest()
                // With a scene, sid and reqId are sent as explicit nulls; without one, the
                // caller's sid is used or else the stored risk-control sid, together with reqId.
                if (scene != null) {
                    param.scene = scene
                    param.sid = null
                    param.reqId = null
                } else {
                    param.sid = sid ?: getRiskControlSid(mContext)
                    param.reqId = reqId
                }

                // Stored for later calls, so the language of this init also decides the messages
                // of any later checkGeetestCaptcha.
                param.language = language ?: "zho"
                localLanguage = param.language

                // A null token falls back to the token of the user database record.
                param.capToken = token ?: UserDbHelper.getInstance().database.token
                val call =
                    SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                        .getGeetestSwipeCaptcha(param)
                val response = call.awaitHiResponse()
                //是否成功
                if (response.isSuccess) {
                    //页面被关闭
                    if (checkActivityClose(mContext)) {
                        // Only the success branch checks the activity; a failed request below
                        // still calls onFailed.
                        return@launch
                    }
                    val initData = response.data
                    // Logs the whole response data object under the tag swipexxx.
                    Log.d("swipexxx", "init接口返回数据" + initData)
                    if (initData != null) {
                        // The string templates turn a null captchaId or riskType into the text
                        // "null", never null; challenge is passed as is. success 1 gives isDown false and 0 gives
                        // isDown true. Any other value calls neither callback.
                        when (initData.success) {
                            1 -> {
                                onSuccess(
                                    "${initData.captchaId}", "${initData.riskType}",
                                    initData.challenge, initData.ex, false
                                )
                            }
                            0 -> {
                                onSuccess(
                                    "${initData.captchaId}", "${initData.riskType}",
                                    initData.challenge, initData.ex, true
                                )
                            }
                        }
                    } else {
                        //请求成功，但是没有data数据
                        val errorCode = 102
                        // Success without data maps to local code 102. Its message comes from
                        // SwipeCaptchaConst in the stored language, and the third argument is the
                        // same fixed string used for the failed-request case.
                        onFailed(
                            errorCode,
                            SwipeCaptchaConst.getErrorMessage(localLanguage, errorCode),
                            "u9SX2n"
                        )
                    }

                } else {
                    // A failed request maps to local code 106 whatever code the server returned.
                    val errorCode = 106
                    onFailed(
                        errorCode,
                        SwipeCaptchaConst.getErrorMessage(localLanguage, errorCode),
                        "u9SX2n"
                    )
                }
            }
        }

        /**
         * 滑动成功后校验
         */
        @JvmStatic
        fun checkGeetestCaptcha(
            mContext: Activity,
            coroutine: JobCoroutineScope,
            riskType: String?,
            scene: String?,
            token: String?,
            reqId: String?,
            sid: String?,
            lotNumber: String?,
            captchaOutput: String?,
            passToken: String?,
            genTime: String?,
            challenge: String?,
            sysCode: String?,
            isDown: Boolean,
            onSuccess: (progress: Int, msg: String) -> Unit,
            onFailed: (code: Int, msg: String) -> Unit
        ) {

            // Returns at once; results come back later through the callbacks.
            coroutine.launch {
                val param = CheckGeetestCaptchaRequest()
                // With a scene, only the scene is set and reqId and sid keep the request defaults;
                // without one, reqId is sent and sid falls back to the stored risk-control sid.
                if (scene != null) {
                    param.scene = scene
                } else {
                    param.reqId = reqId
                    param.sid = sid ?: getRiskControlSid(mContext)
                }
                // Each optional Geetest result field is copied only when non-null, otherwise the
                // request default stays.
                riskType?.let { param.riskType = it }
                lotNumber?.let { param.lotNumber = it }
                captchaOutput?.let { param.captchaOutput = it }
                passToken?.let { param.passToken = it }
                genTime?.let { param.genTime = it }
                challenge?.let { param.challenge = it }

                param.capToken = token ?: UserDbHelper.getInstance().database.token
                // A null sysCode is replaced by the fixed default "62".
                param.systemCode = sysCode ?: "62"

                val call =
                    SwipeCaptchaNetClient.getService(SwipeCaptchaService::class.java)
                        .checkGeetestSwipeCaptcha(param)
                val response = call.awaitHiResponse()
                //是否成功
                if (response.isSuccess) {
                    //页面被关闭
                    if (checkActivityClose(mContext)) {
                        // As in init, only the success branch checks for a closed activity.
                        return@launch
                    }
                    val checkData = response.data
                    Log.d("swipexxx", "check接口返回数据" + checkData)
                    if (checkData != null) {
                        // success 1 passes with code 105 when isDown is true, which init gives for
                        // its success value 0, and with 1052 otherwise. Both codes go to onSuccess
                        // and still take their text from getErrorMessage in the stored language.
                        when (checkData.success) {
                            1 -> {
                                if (isDown) {
                                    onSuccess(
                                        105,
                                        SwipeCaptchaConst.getErrorMessage(localLanguage, 105)
                                    )
                                } else {
                                    onSuccess(
                                        1052,
                                        SwipeCaptchaConst.getErrorMessage(localLanguage, 1052)
                                    )
                                }
                            }
                            else -> {
                                // Any other success value maps to 1032, missing data to 1031 and a
                                // failed request to 1033, none of them carrying the server code.
                                val errorCode = 1032
                                onFailed(
                                    errorCode,
                                    SwipeCaptchaConst.getErrorMessage(localLanguage, errorCode)
                                )
                            }
                        }
                    } else {
                        //请求成功，但是没有data数据
                        val errorCode = 1031
                        onFailed(
                            errorCode,
                            SwipeCaptchaConst.getErrorMessage(localLanguage, errorCode)
                        )
                    }

                } else {
                    val errorCode = 1033
                    onFailed(
                        errorCode,
                        SwipeCaptchaConst.getErrorMessage(localLanguage, errorCode)
                    )
                }
            }
        }

    }

}
