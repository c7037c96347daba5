/*
 * Helpers for the captcha flow. decodeBase64Image turns a base64 string into bytes, decodeBitmap
 * turns those bytes into a Bitmap, and decodeBitmapAsync runs that decode on the IO dispatcher
 * inside the caller's scope. A network check and an activity-state check sit alongside them.
 */
package com.cytavel.userbundle.business.deleteaccount.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Base64
import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class CaptchaImageUtils {

    companion object {

        @JvmStatic
        fun decodeBitmapAsync(
            mContext: Activity,
            coroutine: JobCoroutineScope,
            imageByteArray: ByteArray
        ): Deferred<Bitmap?> = coroutine.async(Dispatchers.IO) {
            // The decode runs on Dispatchers.IO rather than the caller's thread, and the Deferred
            // holds null when decoding failed.
            decodeBitmap(imageByteArray, mContext)
        }

        // true when the activity is already destroyed or finishing
        @JvmStatic
        fun isActivityAlive(mActivity: Activity) = mActivity.isDestroyed || mActivity.isFinishing

        fun isNetworkConnected(context: Context): Boolean {
            // A missing service or no active network both give false.
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val networkInfo = manager?.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                val state = networkInfo.state
                return NetworkInfo.State.CONNECTED == state
            }
            return false
        }

        fun decodeBitmap(byteArray: ByteArray, context: Context): Bitmap? {
            // Any exception from this chain is caught and becomes null, which callers treat as a
            // failed decode.
            return try {
                Glide.with(context).g().a(byteArray).b().get()
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun decodeBase64Image(base64Data: String): ByteArray? {
            if (TextUtils.isEmpty(base64Data)) {
                return null
            }
            var decode: ByteArray?
            try {
                // Every occurrence of the PNG data URI prefix is removed before decoding.
                // Malformed input is logged and gives null, as does an empty string.
                decode = Base64.decode(base64Data.replace("data:image/png;base64,", ""), 0)
            } catch (e: Exception) {
                e.printStackTrace()
                decode = null
            }
            return decode
        }
    }
}
