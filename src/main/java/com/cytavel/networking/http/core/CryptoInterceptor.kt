/*
 * Chooses which encryption interceptor handles each request. Requests pass through untouched when
 * `HttpClientManager.config.useStaticCrypto` is false, or when the request lacks a `String` tag or
 * a body. The dynamic path is taken only when `isDynamicCrypto` is set, the phone-state permission
 * is granted and the stored privacy-consent flag is true; a fingerprint-helper switch then picks
 * `SecretInterceptor` or `SecretHelperInterceptor`. Every other request goes to the static
 * interceptor. `intercept` reads `HttpClientManager.config`, so `HttpClientManager.init` must run
 * before the first request.
 */
package com.cytavel.networking.http.core

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.cytavel.devicefingerprint.DeviceFingerprintHelper
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.SecretHelperInterceptor
import com.cytavel.networking.crypto.SecretInterceptor
import com.cytavel.networking.crypto.StaticCryptoInterceptor
import com.yanzhenjie.permission.AndPermission
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 外层加密拦截器。
 */
class CryptoInterceptor(
    context: Context,
    secretUrl: String,
    crypto: RequestCrypto,
    private val isDynamicCrypto: Boolean
) : Interceptor {

    private val staticInterceptor: StaticCryptoInterceptor
    /**
     * Both lateinit fields are assigned only when `isDynamicCrypto` is true, and `intercept` reads
     * them only on a branch that also requires that flag, so they are never read uninitialized.
     */
    private lateinit var dynamicCryptoInterceptor: SecretHelperInterceptor
    //新密钥拦截器
    private lateinit var updateDynamicCryptoInterceptor: SecretInterceptor


    private val applicationContext: Context
    private val sharedPreferences: SharedPreferences

    init {
        staticInterceptor = StaticCryptoInterceptor(crypto)
        applicationContext = context.applicationContext
        sharedPreferences = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        // Throws `IllegalArgumentException` at construction when dynamic crypto is requested with
        // a null or empty `secretUrl`, before either dynamic interceptor is built.
        require(!(isDynamicCrypto && TextUtils.isEmpty(secretUrl))) { "动态密钥加密方案必须在Config类里传入有效的secretUrl" }
        if (isDynamicCrypto) {
            Log.i(LOG_TAG, "CryptoInterceptor is called secretUrl is/$secretUrl")
            this.dynamicCryptoInterceptor =
                SecretHelperInterceptor(context, secretUrl, crypto, isDynamicCrypto)
            this.updateDynamicCryptoInterceptor =
                SecretInterceptor(context, secretUrl, crypto, isDynamicCrypto)
        }
    }

    private fun hasPhonePermission(context: Context): Boolean {
        return AndPermission.hasPermissions(
            context,
            Manifest.permission.READ_PHONE_STATE
        )
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        Log.i(LOG_TAG, "intercept is called/${HttpClientManager.config.useStaticCrypto}")
        if (!HttpClientManager.config.useStaticCrypto) {
            return chain.proceed(chain.request())
        }
        // The chain's request is read only after the global switch check, so disabling
        // `useStaticCrypto` skips every later step, including the permission lookup.
        val request = chain.request()
        //需要加密参数的加返回true，否则返回false
        val needCryptData = request.tag(String::class.java) != null && request.body != null

        // A request without a body, such as a plain GET, or one without a `String` tag is never
        // encrypted.
        if (!needCryptData) {
            return chain.proceed(request)
        }

        Log.i(LOG_TAG, "intercept is really called/${HttpClientManager.config.useStaticCrypto}")
        // Both checks must pass. If the user has not agreed to privacy, even a dynamic-crypto
        // interceptor falls back to the static one.
        val hasPrivacyPermission = hasPhonePermission(applicationContext) && isPrivacy()
        val plainReq: Response
        if (isDynamicCrypto && hasPrivacyPermission) {
            Log.i(LOG_TAG, "CryptoInterceptor/dynamicCryptoInterceptor is called")
            //开关：切换新的密钥管理sdk
            val isNewSDKOpen = DeviceFingerprintHelper.instance.isNewSdkEnabled
            plainReq = if (isNewSDKOpen) {
                updateDynamicCryptoInterceptor.intercept(chain)
            } else {
                dynamicCryptoInterceptor.intercept(chain)
            }
        } else {
            Log.i(LOG_TAG, "CryptoInterceptor/staticCryptoInterceptor is called")

            plainReq = staticInterceptor.intercept(chain)
        }
        return plainReq
    }

    private fun isPrivacy(): Boolean {
        // A missing key reads as false, so consent counts only once it has been written as true.
        return sharedPreferences.getBoolean("sp_is_user_agree_privacy", false)
    }

    companion object {

        private const val LOG_TAG = "dddddd,"

    }
}
