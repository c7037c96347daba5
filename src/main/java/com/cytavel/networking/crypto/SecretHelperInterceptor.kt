/*
 * Encrypts each OkHttp request with a dynamically fetched secret key and decrypts successful
 * responses, switching to StaticCryptoInterceptor when the key fetch or the server asks for it.
 * Control goes from two flag checks on the lazily built SecretHelper, to fetching a key, to
 * encrypting and proceeding, and then to a branch on the status code. The flags live on the helper
 * owned by this instance, so once set they send every later request through the same early path.
 * Unhandled failures are rethrown as IOException, the exception type OkHttp interceptors are
 * expected to throw.
 */
package com.cytavel.networking.crypto

import android.app.Application
import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import com.cytavel.networking.crypto.utils.SecretHelper
import java.io.IOException
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 动态密钥加密拦截器，必要时切换到静态加密
 */
internal class SecretHelperInterceptor(
    context: Context,
    url: String,
    crypto: RequestCrypto,
    secretCheck: Boolean
) : Interceptor {
    /**
     * The helper is built on the first intercept, not in the constructor. SYNCHRONIZED makes
     * concurrent first calls share one instance, so the expiry check runs at most once per
     * interceptor.
     */
    private val helperLazy =
        lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SecretHelper(
                context.applicationContext as Application,
                url,
                crypto
            ).apply {
                if (secretCheck) {
                    checkSecretIsExpired()
                }
            }
        }

    private val helper: SecretHelper by helperLazy

    private val staticInterceptor = StaticCryptoInterceptor(crypto)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Once the fingerprint is marked invalid, each request gets the helper's error response
        // without fetching a key or reaching the network.
        if (helper.isFingerprintMarkInvalidByServer) {
            return helper.invalidFingerprintResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        }
        // After the switch, the dynamic-key path is skipped for every remaining request.
        if (helper.isSwitchStaticCrypto) {
            return staticInterceptor.intercept(chain)
        }
        val key: String
        try {
            // Each exception type the key fetch can throw selects its own path below, and some of
            // those paths change the flags for all later requests.
            key = helper.fetchSecret(chain)
        } catch (e: InvalidFingerprintByServerException) {
            // Setting the flag makes later calls return at the check at the top of intercept.
            helper.isFingerprintMarkInvalidByServer = true
            return helper.invalidFingerprintResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        } catch (e: UseStaticCryptoException) {
            // This switch is permanent for this instance, and any failure in the static path is
            // wrapped as IOException.
            helper.isSwitchStaticCrypto = true
            try {
                return staticInterceptor.intercept(chain)
            } catch (e: Throwable) {
                throw IOException(e)
            }
        } catch (e: InvalidFingerprintException) {
            // An invalid local fingerprint is handled like a static-crypto request: it switches
            // modes and retries at once.
            helper.isSwitchStaticCrypto = true
            try {
                return staticInterceptor.intercept(chain)
            } catch (e: Throwable) {
                throw IOException(e)
            }
        } catch (e: InvalidSecretException) {
            // No flag is set here, so the next request tries to fetch a key again.
            return helper.invalidSecretResponse(chain, e)
        } catch (e: Throwable) {
            // IOExceptions pass through unchanged, and everything else is wrapped.
            throw e as? IOException ?: IOException(e)
        }

        try {
            val ecRequest = helper.encryptRequest(request, key)
            val response = chain.proceed(ecRequest)
            val responseBody = response.body
            if (response.isSuccessful) {
                return helper.decryptResponse(response, key)
            }
            // The body is read only for the message of the generic error branch.
            val errorBody = responseBody?.string()
            when {
                // 服务端判定设备指纹无效
                response.code == 611 -> {
                    // The request fails with "611 - invalid device fingerprint", and the flag
                    // short-circuits every later request.
                    helper.isFingerprintMarkInvalidByServer = true
                    val exceptionMessage =
                        "${response.code} - invalid device fingerprint"
                    throw IOException(exceptionMessage)
                }
                // 服务端判定密钥无效
                response.code == 610 -> {
                    // The cached key is dropped and a new one fetched, with one retry. If the
                    // retry also fails, its response is closed and the error still reports 610,
                    // e.g. "610 - invalid secret key".
                    helper.clearSecret()
                    val newKey = helper.fetchSecret(chain)
                    val newECRequest = helper.encryptRequest(request, newKey)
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
                    // chain.request() still holds the unencrypted request, so the static
                    // interceptor encrypts it from scratch.
                    helper.isSwitchStaticCrypto = true
                    return staticInterceptor.intercept(chain)
                }
                else -> {
                    // For example, a 500 response with body "busy" becomes "500 - busy", and a
                    // missing body gives "500 - null".
                    val exceptionMessage =
                        "${response.code} - $errorBody"
                    throw IOException(exceptionMessage)
                }
            }
        } catch (e: Throwable) {
            // This also catches the IOExceptions thrown by the branches above and rethrows them
            // unchanged.
            throw e as? IOException ?: IOException(e)
        }
    }

}
