/*
 * Fetches a slide captcha from LoginApi inside the given coroutine scope and reports through at
 * most one of two callbacks. The steps run in order: request, response check, activity check,
 * base64 decode of both images, then two bitmap decodes through CaptchaImageUtils whose results
 * are awaited. Each failing step returns early.
 */
package com.cytavel.userbundle.business.deleteaccount.utils

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

class SlideCaptchaLoader {

    companion object {

        @JvmStatic
        fun loadCaptcha(
            mContext: FragmentActivity,
            coroutine: JobCoroutineScope,
            phone: String?,
            source: Int,
            onSuccess: (bigImage: Bitmap, smallImage: Bitmap, locationY: Int) -> Unit,
            onFailed: (code: Int, msg: String) -> Unit
        ) {
            coroutine.launch {
                val apis = PlatformServiceLocator.createService(LoginApi::class.java)
                val request =
                    SlideCaptchaRequest().apply {
                        // The mobile field is set only when a phone is given, so a null phone
                        // leaves the request's default.
                        phone?.let { this.mobile = it }
                        this.source = source
                    }
                val response = apis.slideCaptcha(request).awaitHiResponse()
                if (!response.isSuccess) {
                    onFailed(response.code, response.msg)
                    return@launch
                }
                // isActivityAlive is true for a destroyed or finishing activity, and in that case
                // neither callback runs.
                if (CaptchaImageUtils.isActivityAlive(mContext)) {
                    return@launch
                }

                val dat = response.data
                if (dat == null) {
                    // The same code -9999 with an empty message is reported for each local
                    // failure: missing data, undecodable base64 or a failed bitmap decode.
                    onFailed(-9999, "")
                    return@launch
                }
                val larg = CaptchaImageUtils.decodeBase64Image(dat.bigImage)
                val smallImage = CaptchaImageUtils.decodeBase64Image(dat.smallImage)

                if (larg == null || smallImage == null) {
                    onFailed(-9999, "")
                    return@launch
                }

                // Both decodes start before either is awaited, so they can run concurrently on the
                // IO dispatcher.
                val larBit = CaptchaImageUtils.decodeBitmapAsync(mContext, coroutine, larg)
                val smBit = CaptchaImageUtils.decodeBitmapAsync(mContext, coroutine, smallImage)

                val response1 = larBit.await()
                val response2 = smBit.await()

                if (response1 == null || response2 == null) {
                    onFailed(-9999, "")
                    return@launch
                }
                onSuccess(response1, response2, dat.locationY)
            }
        }
    }
}
