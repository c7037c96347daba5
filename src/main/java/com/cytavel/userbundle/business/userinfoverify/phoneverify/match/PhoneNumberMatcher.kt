/*
 * Reports FAIL, MATCH or UNMATCH to a PhoneMatchCallback, depending on whether an entered phone
 * number fits the masked number from quick login. checkPhone first uses the masked number cached
 * in shared preferences, and if none is cached it asks the quick-login platform and caches the
 * reply. matchPhone then compares the prefix and suffix around the mask characters.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.match

import android.content.Context
import android.text.TextUtils

import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.user.service.services.account.check.task.PhoneMatchCallback
import com.cytavel.user.service.services.account.check.model.entity.PhoneMatchState

/**
 * 校验输入的手机号与一键登录获取的本机号码（掩码）是否匹配
 */
class PhoneNumberMatcher {

    companion object {

        @JvmStatic
        fun checkPhone(context: Context, phone: String, listener: PhoneMatchCallback) {
            // Only 11-character input goes on, which also keeps the fixed 3- and 4-character
            // slices in matchPhone within bounds.
            if (phone.length != 11) {
                listener.onPhoneMatched(PhoneMatchState.FAIL)
                return
            }
            // Same preferences file and key as the write in onPhoneResult, so a number fetched
            // once is reused on later calls.
            val prefs: SharedPrefsHelper =
                SharedPrefsHelper.getInstance(context, "sp_user_login_quick_login")
            val securityPhone: String? =
                prefs.getStringOrNull("user_login_quick_login_phone")
            // With nothing cached, the SDK type from MobTechAuthUtil selects the
            // QuickLoginPlatform; a null type or platform skips the query.
            if (TextUtils.isEmpty(securityPhone)) {
                val sdkType: String? = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
                val platform: QuickLoginPlatform? = if (sdkType != null) {
                    HelloThirdPartyAuth.getTargetPlatform(sdkType) as QuickLoginPlatform?
                } else {
                    null
                }
                platform?.getPhoneInfo(object : AuthListener<String> {

                    override fun onFailed(code: String, errMsg: String) {
                        listener.onPhoneMatched(PhoneMatchState.FAIL)
                    }

                    override fun onSuccess(result: String?) {
                        onPhoneResult(result)
                    }

                    private fun onPhoneResult(securityPhone: String?) {
                        securityPhone?.let {
                            // Stored before the mask check, so even an unmasked reply is cached
                            // and later calls fail from the cache without a new query.
                            SharedPrefsHelper.getInstance(context, "sp_user_login_quick_login")
                                .putString2("user_login_quick_login_phone", it)
                            if (!it.contains("*")) {
                                listener.onPhoneMatched(PhoneMatchState.FAIL)
                                return
                            }
                            matchPhone(it, listener, phone)
                        }
                    }
                })
                // getPhoneInfo was never called in this case, so FAIL is reported here.
                if (platform == null) {
                    listener.onPhoneMatched(PhoneMatchState.FAIL)
                }
            } else {
                // The non-null assertion holds because isEmpty returned false; a cached value with
                // no * yields FAIL.
                if (securityPhone!!.contains("*")) {
                    matchPhone(securityPhone, listener, phone)
                } else {
                    listener.onPhoneMatched(PhoneMatchState.FAIL)
                }
            }
        }

        /**
         * Compares the text before the first * and after the last * with the first 3 and last 4
         * input digits. Example: 138****5678 against 13812345678 gives 138 and 5678 on both sides,
         * so MATCH, while 1380***5678 gives prefix 1380 against 138, so UNMATCH.
         */
        private fun matchPhone(securityPhone: String, listener: PhoneMatchCallback, phone: String) {
            val preffix = securityPhone.substringBefore("*")
            val suffix = securityPhone.substringAfterLast("*")
            val curPreffix = phone.substring(0..2)
            val curSuffix = phone.substring(phone.length - 4 until phone.length)
            listener.onPhoneMatched(if (preffix == curPreffix && suffix == curSuffix) PhoneMatchState.MATCH else PhoneMatchState.UNMATCH)
        }
    }
}
