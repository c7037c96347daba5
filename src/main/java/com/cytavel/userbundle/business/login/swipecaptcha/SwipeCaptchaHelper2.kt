/*
 * Talks to the login API for SMS code sending and slide-captcha images. Each call is launched as a
 * coroutine on the supplied JobCoroutineScope and reports back only through onSuccess/onFailed
 * lambdas, never through return values. The API service is looked up from PlatformServiceLocator
 * on every call. fetchSwipeCaptcha chains the two private helpers: decodeBase64Data turns each
 * image string into bytes, then loadBitmapSync turns the bytes into a Bitmap on Dispatchers.IO.
 */
package com.cytavel.userbundle.business.login.swipecaptcha

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.business.login.model.entity.SendCodeV3ResultInfo
import com.cytavel.userbundle.business.login.model.entity.SwipeCaptchaInfo
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SwipeCaptchaHelper2(
    val context: Context,
    private var coroutineScope: JobCoroutineScope
) {
    companion object

    /**
     * Sends the code request again with the x offset as the captcha value. Unlike sendCode, it
     * needs both a successful response and data.ok, and any other result forwards the server's
     * code and message.
     */
    fun sendCodeWithCaptcha(
        inputPhone: String,
        xOffset: Int,

        onSuccess: () -> Unit,
        onFailed: (code: Int, msg: String) -> Unit
    ) {
        coroutineScope.launch {
            val loginApi = PlatformServiceLocator.instance.createService(LoginApi::class.java)
            val request = SendCodeV3Request().apply {
                mobile = inputPhone
                // The offset travels as its decimal text, so 137 becomes "137".
                captcha = xOffset.toString()
                source = 0
            }
            val response = loginApi.sendCodeV3(request).awaitHiResponse()
            if (response.isSuccess && response.data.ok) {
                onSuccess()
            } else {
                onFailed(response.code, response.msg)
            }
        }
    }

    /**
     * Requests a code without a captcha and maps the reply onto the two callbacks: captchaType 1
     * calls onSuccess whatever data.ok says, otherwise data.ok true gives onFailed(0, "") and
     * false gives onFailed(-9999, "").
     */
    fun sendCode(phone: String, onSuccess: () -> Unit, onFailed: (code: Int, msg: String) -> Unit) {
        coroutineScope.launch {
            val loginApi = PlatformServiceLocator.instance.createService(LoginApi::class.java)
            val request = SendCodeV3Request().apply {
                mobile = phone
                source = 0
            }
            val response = loginApi.sendCodeV3(request).awaitHiResponse()

            if (response.isSuccess) {
                val data = response.data

                if (data.captchaType == 1) {
                    onSuccess()
                } else if (data.ok) {
                    onFailed(0, "")
                } else {
                    onFailed(-9999, "")
                }
            } else {

                // Code -10001 gets a localized message from resources in place of the server text,
                // while every other failed response passes its own code and message.
                if (response.code == -10001) {
                    onFailed(-10001, context.getString(R.string.user_mine_request_error))
                } else {
                    onFailed(response.code, response.msg)
                }

            }
        }

    }

    /**
     * Fetches the captcha images for the phone; onSuccess receives both bitmaps plus
     * data.locationY, passed through unchanged.
     */
    fun fetchSwipeCaptcha(
        phone: String,
        onSuccess: (bigImage: Bitmap, smallImage: Bitmap, locationY: Int) -> Unit,
        onFailed: (code: Int, msg: String) -> Unit
    ) {
        coroutineScope.launch {
            val loginApi = PlatformServiceLocator.instance.createService(LoginApi::class.java)
            val response =
                    loginApi.slideCaptcha(SlideCaptchaRequest().apply {
                        mobile = phone
                        source = 0
                    }).awaitHiResponse()
            if (response.isSuccess) {
                val data = response.data
                val bigImageByteArray = decodeBase64Data(data.bigImage)
                val smallImageByteArray = decodeBase64Data(data.smallImage)
                // If either string fails to decode, the call stops here with -9999 and an empty
                // message, before any bitmap work starts.
                if (bigImageByteArray == null || smallImageByteArray == null) {
                    onFailed(-9999, "")
                } else {

                    // The two loads run one after another, big image first, each moved to
                    // Dispatchers.IO because loadBitmapSync blocks; the callbacks then run back in
                    // the scope's own context.
                    val bigImageBitmap = withContext(Dispatchers.IO) {
                        loadBitmapSync(
                            bigImageByteArray,
                            context
                        )
                    }
                    val smallImageBitmap = withContext(Dispatchers.IO) {
                        loadBitmapSync(
                            smallImageByteArray,
                            context
                        )
                    }


                    // A load failure for either image is reported the same way as a decode
                    // failure, with -9999.
                    if (bigImageBitmap == null || smallImageBitmap == null) {
                        onFailed(-9999, "")
                    } else {
                        onSuccess(bigImageBitmap, smallImageBitmap, data.locationY)
                    }
                }
            } else {
                onFailed(response.code, response.msg)
            }
        }
    }

    /**
     * Blocks the calling thread until the image bytes load; any exception becomes null, which
     * fetchSwipeCaptcha turns into -9999.
     */
    private fun loadBitmapSync(base64: ByteArray, context: Context): Bitmap? {
        return try {
            Glide.with(context)
                .g()
                .a(base64)
                .b()
                .get()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns null for an empty string or for undecodable Base64, and the latter also prints the
     * stack trace.
     */
    private fun decodeBase64Data(base64Data: String): ByteArray? {
        if (TextUtils.isEmpty(base64Data))
            return null
        else {
            try {
                // strip the data URI prefix before decoding
                val base64 = base64Data.replace("data:image/png;base64,", "")
                // Text without the prefix is decoded as it is, and the prefix is removed wherever
                // it appears, not only at the start.
                return Base64.decode(base64, Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

    }

}
