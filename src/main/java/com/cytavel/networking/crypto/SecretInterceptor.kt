/*
 * Runs requests through a dynamic secret key held by a lazily created CryptoManager, which fetches
 * the key, encrypts the request and decrypts the reply. The manager's fingerprintInvalid and
 * staticCryptoUsed flags are checked before any work, and set after certain exceptions or status
 * codes, so one bad result changes how every later request through this instance is handled. When
 * static mode is chosen, the request is handed to StaticCryptoInterceptor. Every failure leaves as
 * IOException.
 */
package com.cytavel.networking.crypto

import android.app.Application
import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import com.cytavel.networking.crypto.utils.CryptoManager
import java.io.IOException
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 核心拦截器，包括加解密密钥获取，执行静态加密逻辑
 */
internal class SecretInterceptor(
    context: Context,
    url: String,
    crypto: RequestCrypto,
    secretCheck: Boolean
) : Interceptor {

    /**
     * Construction waits for the first request. SYNCHRONIZED keeps parallel first calls from
     * creating two managers or running the refresh twice.
     */
    private val helper: CryptoManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        CryptoManager(
            context.applicationContext as Application,
            url,
            crypto,
        ).apply {
            // 进行本地缓存的密钥的过期检查
            if (secretCheck) {
                this.refreshIfNeeded()
            }
        }
    }

    private val staticInterceptor = StaticCryptoInterceptor(crypto)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // 优先判断是否记录了指纹失效，如果失效，直接返回
        if (helper.fingerprintInvalid) {
            // The manager builds the error response locally, and no key request is made.
            return helper.buildErrorResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        }
        // 判断是否已经设置为使用静态加密通道
        if (helper.staticCryptoUsed) {
            // This is a sticky mode: once set, the dynamic path is never tried again by this
            // instance.
            return staticInterceptor.intercept(chain)
        }

        val key: String
        try {
            // The exception type chooses between an error response, a static-crypto retry or a
            // rethrow.
            key = helper.intercept(chain)
        } catch (e: InvalidFingerprintByServerException) {
            // The flag makes later requests stop at the first check.
            helper.fingerprintInvalid = true
            return helper.buildErrorResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        } catch (e: UseStaticCryptoException) {
            // This is a permanent switch followed by an immediate static retry. Errors in that
            // retry are wrapped in IOException.
            helper.staticCryptoUsed = true
            try {
                return staticInterceptor.intercept(chain)
            } catch (e: Throwable) {
                throw IOException(e)
            }
        } catch (e: InvalidFingerprintException) {
            // Treated the same as an explicit static-crypto request.
            helper.staticCryptoUsed = true
            try {
                return staticInterceptor.intercept(chain)
            } catch (e: Throwable) {
                throw IOException(e)
            }
        } catch (e: InvalidSecretException) {
            // The flags stay unchanged, so later requests try to fetch a key again.
            return helper.buildFallbackErrorResponse(chain, e)
        } catch (e: Throwable) {
            // Non-IOException failures are wrapped so callers only see IOException.
            throw e as? IOException ?: IOException(e)
        }

        try {
            // 加密请求
            val ecRequest = helper.encryptRequest(request, key)
            val response = chain.proceed(ecRequest)
            val responseBody = response.body
            if (response.isSuccessful) {
                // Only successful responses are decrypted with the same key used for the request.
                return helper.decryptResponse(response, key)
            }
            // This is read for the message of the fallback branch only.
            val errorBody = responseBody?.string()
            when {
                // 服务端判定设备指纹无效
                response.code == 611 -> {
                    // This marks all later requests for the early error response and fails this
                    // one.
                    helper.fingerprintInvalid = true
                    val exceptionMessage =
                        "${response.code} - invalid device fingerprint"
                    throw IOException(exceptionMessage)
                }
                response.code == 610 -> {
                    // 服务器密钥主动返回密钥无效，需要清除本地的key
                    helper.clearSecret()
                    val newKey = helper.intercept(chain) // 重新获取密钥
                    val newECRequest =
                        helper.encryptRequest(request, newKey)
                    // There is a single retry with the new key. A second failure closes that
                    // response and reports the original 610 code.
                    val newResp = chain.proceed(newECRequest)
                    if (newResp.isSuccessful) {
                        return helper.decryptResponse(newResp, newKey)
                    }
                    newResp.close()
                    val exceptionMessage =
                        "${response.code} - invalid secret key"
                    throw IOException(exceptionMessage)
                }
                // 服务端要求改用静态加密
                response.code == 612 -> {
                    // The static interceptor re-encrypts chain.request(), the request before
                    // dynamic encryption.
                    helper.staticCryptoUsed = true
                    return staticInterceptor.intercept(chain)
                }
                else -> {
                    // For example, 404 with body "none" gives "404 - none".
                    val exceptionMessage =
                        "${response.code} - $errorBody"
                    throw IOException(exceptionMessage)
                }
            }
        } catch (e: Throwable) {
            // This catches the IOExceptions thrown above too, and rethrows them unchanged.
            throw e as? IOException ?: IOException(e)
        }
    }

}
