/*
 * Helpers for a swipe captcha that check whether an Activity is closing, turn image bytes or a URL
 * into a Bitmap, check network state and decode a base64 PNG data string into bytes. convertBase64
 * produces the byte array that getSyncBitmap or getImageBitMapJop turns into a Bitmap. The
 * blocking decode and the URL download both run on Dispatchers.IO inside the caller's
 * JobCoroutineScope.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Base64
import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.jvm.JvmStatic

class SwipeCaptchaUtils {

    companion object{
        @JvmStatic
        fun checkActivityClose(mActivity: Activity): Boolean {
            val isClosed = mActivity.isDestroyed || mActivity.isFinishing
            return isClosed
        }

        /**
         * 同步转bitmap
         */
        fun getSyncBitmap(byteArray: ByteArray, context: Context):Bitmap? {
            // submit().get() blocks the calling thread until Glide finishes decoding. Any failure
            // yields null instead of throwing, whether an interruption, an undecodable array or
            // Glide refusing a blocking get on the main thread.
            return try {
                Glide.with(context).asBitmap().load(byteArray).submit().get()
            } catch (e: Exception) {
                null
            }
        }

        /**
         * byteArray 转 Bitmap Job
         */
        @JvmStatic
        fun getImageBitMapJop(
            mContext: Activity,
            coroutine: JobCoroutineScope,
            imageByteArray: ByteArray
        ): Deferred<Bitmap?> {
            // Runs the blocking decode on Dispatchers.IO as a child of the given scope, so
            // awaiting the Deferred gives the Bitmap or null.
            return coroutine.async(Dispatchers.IO) { getSyncBitmap(imageByteArray, mContext) }
        }

        /**
         * 获取 Bitmap
         */
        @JvmStatic
        suspend fun getBitmap(url: String, coroutine: JobCoroutineScope) = suspendCancellableCoroutine<Bitmap?> { continuation ->
            coroutine.launch(Dispatchers.IO) {
                var bitmap: Bitmap? = null
                try {
                    // Decodes the whole response stream, and use closes the stream even if
                    // decoding throws. decodeStream returns null when the data is not an image.
                    val con = URL(url).openConnection()
                    con.connect()
                    bitmap = con.getInputStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // Resumes the suspended caller with the bitmap, or with null after an IOException
                // such as a malformed URL or an unreachable host.
                continuation.resume(bitmap)
            }
        }


        /**
         * Returns true only if the service exists, there is an active network, and that network
         * reports both isConnected and state CONNECTED. Any other case returns false.
         */
        fun isNetConnected(context: Context): Boolean {
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            connectivity?.let {
                val info = it.activeNetworkInfo
                if (info != null && info.isConnected && info.state == NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
            return false
        }

        private const val BASE64PNG="data:image/png;base64,"

        /**
         * base64 转 ByteArray
         * @param base64Data
         * @return 空时返回null
         */
        @JvmStatic
        fun convertBase64(base64Data: String) :ByteArray?{
            if (TextUtils.isEmpty(base64Data)){
                return null
            }
            // Removes the PNG data-URI prefix case-sensitively wherever it appears, so
            // "data:image/png;base64,QUJD" becomes "QUJD". Input without the prefix passes through
            // unchanged.
            var key="${BASE64PNG}"
            var data=base64Data.replace(key,"",false)
            try {
                // Malformed base64 throws IllegalArgumentException, which is caught below and
                // turned into null.
                val imageBytes = Base64.decode(data, Base64.DEFAULT)
                return imageBytes
            }catch (e:Exception){
                e.printStackTrace()
            }
            return null
        }

    }
}
