/*
 * Groups Android helpers for screen metrics and unit conversion, view capture and saving images to
 * the gallery, login-gated navigation through the MagicCube user provider, main-thread dispatch,
 * click debouncing, clipboard, locale tags and launching external URI intents. The object keeps
 * two pieces of mutable state: lastClickTime, used by isRapidRepeat, and cachedStatusBarHeight,
 * used by getStatusBarHeight. openUrlWithLogin delegates to runWithLogin and navigates only from
 * the success callback. External launches go through startUriIntent, then startIntentIfResolvable,
 * which asks queryActivities for matches before calling startActivity.
 */
package com.cytavel.magiccube.utils

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.magiccube.StyleLoader
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MainHandlerHolder
import com.cytavel.magiccube.v2.configs.UserProvider
import java.io.OutputStream
import java.text.DecimalFormat

internal object AppHelper {

    /**
     * The "00" pattern pads to at least two integer digits and rounds fractions away, so 5 gives
     * "05", 123 gives "123" and 3.6 gives "04".
     */
    private val twoDigitFormat = DecimalFormat("00")
    /**
     * Time of the last call to isRapidRepeat that was not a repeat; 0 until the first such call.
     */
    private var lastClickTime = 0L
    /**
     * -1 marks the height as not yet computed; getStatusBarHeight fills it on first use.
     */
    private var cachedStatusBarHeight = -1

    fun getScreenWidth(): Int {
        // Uses the StyleLoader context's metrics when that context exists, otherwise the system
        // display metrics.
        val resources = StyleLoader.context?.resources
        return resources?.displayMetrics?.widthPixels
            ?: Resources.getSystem().displayMetrics.widthPixels
    }

    fun getActivity(
        context: Context?,
        firstMatchIndex: Int = 2,
    ): Activity? = context.findActivity()

    /**
     * scaledDensity includes the user's font scale, and adding 0.5 before truncating rounds to
     * nearest: 14sp at 2.625 gives 36.75 + 0.5, so 37.
     */
    fun spToPx(context: Context, sp: Float): Int =
        (sp * context.applicationContext.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    /**
     * Draws the view at its measured size, so it must have been measured; a zero width or height
     * makes createBitmap throw, and the catch then returns null.
     */
    fun captureView(view: View): Bitmap? {
        var bitmap: Bitmap? = null
        return try {
            bitmap =
                Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            bitmap
        } catch (t: Throwable) {
            com.cytavel.magiccube.v2.log.Logger2.logException(t)
            bitmap?.recycle()
            bitmap
        }
    }

    fun formatNumber(number: Number): String = twoDigitFormat.format(number)

    /**
     * Runs synchronously on the caller's thread; the callback gets false on a null bitmap, a
     * failed insert, a missing stream or an exception, and the compress result otherwise.
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap?, callback: (result: Boolean) -> Unit) {
        if (bitmap == null) {
            callback(false)
            return
        }
        var os: OutputStream? = null
        try {
            val contentValues = ContentValues().apply {
                put(
                    MediaStore.Images.Media.DISPLAY_NAME,
                    "${System.currentTimeMillis()}.jpg"
                )
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // RELATIVE_PATH exists only from Android Q, so older versions leave the location
                // to MediaStore.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
            }

            val uri = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues,
            )
            if (uri == null) {
                callback(false)
                return
            }
            os = context.contentResolver.openOutputStream(uri)
            if (os == null) {
                callback(false)
                return
            }
            val saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
            // A failed compress deletes the row just inserted, so no empty gallery entry is left
            // behind.
            if (!saved) {
                context.contentResolver.delete(uri, null, null)
            }
            callback(saved)
        } catch (t: Throwable) {
            com.cytavel.magiccube.v2.log.Logger2.logException(t)
            callback(false)
        } finally {
            // Reached on every path, including the early returns after the stream is opened; a
            // failing close is only logged.
            try {
                os?.close()
            } catch (t: Throwable) {
                com.cytavel.magiccube.v2.log.Logger2.logException(t)
            }
        }
    }

    /**
     * 做登录拦截
     *
     * @param context 上下文
     * @param callback 登录结果
     * @param needLogin 是否需要登录
     */
    fun runWithLogin(
        context: Context,
        callback: UserProvider.LoginCallback,
        needLogin: Boolean = true,
    ) {
        runSafely {
            // Success is reported immediately when login is not required or no user provider is
            // configured; only a provider that reports no login gets to decide the outcome.
            if (!needLogin) {
                callback.onLoginSuccess()
                return@runSafely
            }
            val userProvider = MagicCube.starter.getUserProvider()
            if (userProvider == null) {
                callback.onLoginSuccess()
                return@runSafely
            }
            if (userProvider.hasLogin()) {
                callback.onLoginSuccess()
            } else {
                // The provider receives the same callback, so whether success or failure is
                // reported after login is up to it.
                userProvider.gotoLogin(callback)
            }
        }
    }

    /**
     * 做登录拦截，登录成功后跳转
     *
     * @param context 上下文
     * @param action 跳转Url
     * @param needLogin 是否需要登录
     * @param success 成功回调
     * @param error 失败回调
     */
    fun openUrlWithLogin(
        context: Context?,
        action: String?,
        needLogin: Boolean,
        success: (() -> Unit)?,
        error: ((code: Int, message: String) -> Unit)?,
    ) {
        // A null context or blank action returns without calling success or error.
        context ?: return
        if (action.isNullOrBlank()) return
        runSafely {
            runWithLogin(context, object : UserProvider.LoginCallback {
                override fun onLoginSuccess() {
                    IntentNavigator.with(context)
                        .url(action)
                        .apply {
                            // Starting an activity from an Application context needs
                            // FLAG_ACTIVITY_NEW_TASK; Activity contexts start it in their own
                            // task.
                            if (context is Application) {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                        }
                        .start()
                    // success runs after start() returns, so it follows the navigation request.
                    success?.invoke()
                }

                override fun onLoginFailed() {
                    error?.invoke(-1, "")
                }
            }, needLogin)
        }
    }

    fun copyToClipboard(context: Context, content: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)
            ?.apply {
                // The clip label is the package name plus "_content"; when the service is not a
                // ClipboardManager nothing is copied.
                setPrimaryClip(
                    ClipData.newPlainText(
                        "${context.packageName}_content",
                        content,
                    )
                )
            }
    }

    /**
     * Runs inline on the main thread and posts otherwise; unlike runOnMainThread, the action is
     * not wrapped in runSafely.
     */
    fun runOnUiThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            MainHandlerHolder.mainHandler.post { action() }
        }
    }

    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runSafely(block)
        } else {
            MainHandlerHolder.mainHandler.post { runSafely(block) }
        }
    }

    /**
     * Only non-repeat calls move lastClickTime, and the field is shared by every caller. With
     * minInterval 500 and a stamp at 1000, a call at 1300 gives diff 300 and returns true, and a
     * call at 1600 gives 600, returns false and moves the stamp to 1600. A diff of 0 or a negative
     * diff is outside the range, so it counts as not a repeat.
     */
    fun isRapidRepeat(minInterval: Long): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastClickTime
        if (diff in 1L until minInterval) {
            return true
        }
        lastClickTime = now
        return false
    }

    /**
     * Contexts that are not activities always count as alive; an activity is dead once finishing
     * or, from API 17, destroyed.
     */
    fun isContextAlive(context: Context?): Boolean {
        if (context == null) return false
        if (context is Activity) {
            if (context.isFinishing) return false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (context.isDestroyed) return false
            }
        }
        return true
    }

    fun dpToPx(context: Context, dp: Int): Int {
        // Rounds half up: 25dp at density 2.75 gives 68.75 + 0.5, so 69.
        return (dp * getDensity(context) + 0.5).toInt()
    }

    fun getLocaleTag(context: Context): String {
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        val language = locale.language
        val country = locale.country
        // Gives a tag such as "zh-CN", or only the language, such as "en", when the locale has no
        // country.
        return if (country.isNullOrBlank()) language else "$language-$country"
    }

    fun canResolveUri(context: Context?, uri: String?): Boolean {
        if (context == null || uri.isNullOrBlank()) return false
        return try {
            // URI_INTENT_SCHEME also accepts "intent:" URIs carrying extras; a parse error yields
            // false.
            val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
            // MATCH_DEFAULT_ONLY limits matches to activities that accept CATEGORY_DEFAULT, which
            // startActivity needs for implicit intents.
            context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * The first lookup is cached for every later call, whatever context is passed. A failed or
     * non-positive lookup falls back to 25dp, for example 75px at density 3, and that value is
     * cached as well.
     */
    fun getStatusBarHeight(context: Context): Int {
        var statusBarHeight = cachedStatusBarHeight
        if (statusBarHeight == -1) {
            try {
                val resources = context.resources
                statusBarHeight = resources.getDimensionPixelSize(
                    resources.getIdentifier("status_bar_height", "dimen", "android")
                )
            } catch (t: Throwable) {
                // 取不到时使用下方的默认高度
            }
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = dpToPx(context, 25)
        }
        cachedStatusBarHeight = statusBarHeight
        return statusBarHeight
    }

    fun pxToDp(context: Context, px: Int): Int {
        return (px / getDensity(context) + 0.5).toInt()
    }

    fun startUriIntent(context: Context?, uri: String?): Boolean {
        if (context == null || uri.isNullOrBlank()) return false
        val intent = try {
            Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
        } catch (t: Throwable) {
            return false
        }
        // With component and selector cleared, the intent is resolved only by its action, data and
        // categories, and the grant flags are masked out so the launch passes on no URI
        // permissions from the parsed string.
        intent.component = null
        intent.selector = null
        intent.flags = intent.flags and (
            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
            ).inv()
        return startIntentIfResolvable(context, intent)
    }

    /**
     * Returns 0 when the resource is missing or the lookup throws; it does not check whether a
     * navigation bar is actually shown.
     */
    fun getNavigationBarHeight(context: Context): Int {
        var navigationBarHeight = 0
        try {
            val resources = context.resources
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                navigationBarHeight = resources.getDimensionPixelSize(resourceId)
            }
        } catch (t: Throwable) {
            // 取不到时返回0
        }
        return navigationBarHeight
    }

    private fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    /**
     * Starts only when at least one activity matches. NEW_TASK lets a non-Activity context launch.
     * The browser application-id extra carries the calling package. Any exception from
     * startActivity results in false.
     */
    private fun startIntentIfResolvable(context: Context, intent: Intent): Boolean {
        try {
            val resolveInfos = queryActivities(context, intent)
            if (resolveInfos.isNotEmpty()) {
                intent.component = null
                intent.selector = null
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
                intent.putExtra("com.android.browser.application_id", context.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return true
            }
        } catch (t: Throwable) {
            // 启动失败时返回false
        }
        return false
    }

    private fun queryActivities(context: Context, intent: Intent): List<ResolveInfo> {
        return try {
            // Lookup errors become an empty list, which startIntentIfResolvable treats as having
            // no match.
            context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        } catch (t: Throwable) {
            emptyList()
        }
    }
}
