/*
 * Process-wide Android helpers for unit conversion, system bar sizes, view capture and saving
 * images to MediaStore, the clipboard, locale tags, main-thread dispatch and URL launching.
 * Because it is a singleton, the cached status bar height and the throttle timestamp are shared by
 * every caller. routeUrl passes through checkLoginThen, so WebStarter opens the page only after
 * the login callback succeeds. openUrl parses an intent URI and hands it to
 * startActivityIfResolvable, which starts it only when queryActivities finds a matching activity.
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

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MainHandlerHolder
import com.cytavel.magiccube.v2.configs.UserProvider
import com.cytavel.magiccube.v2.log.Logger2

import java.io.OutputStream
import java.text.DecimalFormat
import java.util.Locale

object UIUtils {
    /**
     * The "00" pattern pads to at least two integer digits.
     */
    private val decimalFormat = DecimalFormat("00")
    private const val DEFAULT_BAR_HEIGHT_DP = 25
    /**
     * -1 means not yet looked up; any other value is reused by getStatusBarHeight.
     */
    private var cachedStatusBarHeight = -1
    /**
     * Timestamp of the last accepted isThrottled call, shared across all callers.
     */
    private var lastCallTime = 0L

    fun getActivity(context: Context?, depth: Int = 2): Activity? {
        return ActivityUtils.findActivity(context)
    }

    fun checkLoginThen(context: Context, callback: UserProvider.LoginCallback, needLogin: Boolean = true) {
        runSafely {
            // When login is needed but no user provider is configured, the callback still succeeds
            // below.
            if (needLogin) {
                val manager = MagicCube.starter.getUserProvider()
                if (manager != null) {
                    if (manager.hasLogin()) {
                        callback.onLoginSuccess()
                    } else {
                        manager.gotoLogin(callback)
                    }
                    return@runSafely
                }
            }
            callback.onLoginSuccess()
        }
    }

    // True when called again within intervalMillis of the last accepted call.
    fun isThrottled(intervalMillis: Long = 500): Boolean {
        val currentTimeMillis: Long = System.currentTimeMillis()
        val elapsed: Long = currentTimeMillis - lastCallTime
        // An elapsed time of 0 (same millisecond) or a negative one, from a clock moved back, is
        // not throttled and resets the timestamp.
        return if (elapsed in 1 until intervalMillis) true else {
            lastCallTime = currentTimeMillis
            false
        }
    }

    fun dpToPx(context: Context, dp: Int): Int {
        // Adding 0.5 rounds to the nearest pixel: density 2.75 and 25 dp give 68.75 + 0.5, which
        // truncates to 69.
        return (getDensity(context) * dp + 0.5).toInt()
    }

    fun pxToDp(context: Context, px: Int): Int {
        return (px / getDensity(context) + 0.5).toInt()
    }

    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    fun spToPx(context: Context, sp: Float): Int {
        val displayMetrics = context.applicationContext.resources.displayMetrics
        // scaledDensity includes the user's font scale, so the same sp gives more pixels with
        // larger system text.
        return (sp * displayMetrics.scaledDensity + 0.5f).toInt()
    }

    private fun getDensity(context: Context): Float {
        return context.getResources().getDisplayMetrics().density
    }

    fun captureView(view: View): Bitmap? {
        var bmp: Bitmap? = null
        // Uses the measured size, so the view must already be measured; a failure is logged.
        runCatching {
            bmp = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888).also {
                view.draw(Canvas(it))
            }
        }.onFailure {
            Logger2.logException(it)
            bmp?.recycle()
        }
        return bmp
    }

    fun getStatusBarHeight(context: Context): Int {
        var height = cachedStatusBarHeight
        if (height == -1) {
            try {
                // The resource is looked up only while nothing is cached.
                height = context.resources.getDimensionPixelSize(context.resources.getIdentifier("status_bar_height", "dimen", "android"))
            } catch (t: Throwable) {
                // falls back to the default height below
            }
        }
        if (height <= 0) {
            // A missing or zero resource gives 25 dp, for example 75 px at density 3, and this
            // fallback is cached too, so the lookup is never retried.
            height = dpToPx(context, DEFAULT_BAR_HEIGHT_DP)
        }
        cachedStatusBarHeight = height
        return height
    }

    fun getNavigationBarHeight(context: Context): Int {
        var resourceId = 0
        try {
            // Returns 0 when the system dimen is absent or the lookup throws.
            resourceId = context.resources.run {
                val identifier = getIdentifier("navigation_bar_height", "dimen", "android")
                if (identifier > 0) {
                    getDimensionPixelSize(identifier)
                } else 0
            }
        } catch (t: Throwable) {
        }
        return resourceId
    }

    fun formatNumber(number: Number): String {
        // For example, 5 gives "05", 123 gives "123", and fractions are rounded away.
        return decimalFormat.format(number)
    }

    fun saveBitmapToGallery(context: Context, bitmap: Bitmap?, callback: (success: Boolean) -> Unit) {
        // The callback gets false on every failure path and the compress result otherwise.
        if (bitmap == null) {
            callback.invoke(false)
            return
        }
        var os: OutputStream? = null
        try {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android Q the image goes into the shared Pictures folder.
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (uri == null) {
                callback.invoke(false)
                return
            }
            os = resolver.openOutputStream(uri)
            if (os == null) {
                callback.invoke(false)
                return
            }
            val saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
            if (!saved) {
                // Removes the empty MediaStore row inserted above so a failed encode leaves no
                // broken entry.
                resolver.delete(uri, null, null)
            }
            callback.invoke(saved)
        } catch (t: Throwable) {
            Logger2.logException(t)
            callback.invoke(false)
        } finally {
            try {
                // The stream is closed whether or not compression succeeded.
                os?.close()
            } catch (t: Throwable) {
                Logger2.logException(t)
            }
        }
    }

    fun copyToClipboard(context: Context, content: String) {
        val systemService = context.getSystemService(Context.CLIPBOARD_SERVICE)
        // If the service is not a ClipboardManager, nothing is copied and no error is raised.
        val clipboard = systemService as? ClipboardManager
        val clip = ClipData.newPlainText(context.packageName + "_content", content)
        clipboard?.setPrimaryClip(clip)
    }

    fun routeUrl(context: Context?, url: String?, needLogin: Boolean = true, success: (() -> Unit)?, error: ((Int, String) -> Unit)?) {
        // Returns without calling success or error.
        if (context == null || url.isNullOrBlank()) {
            return
        }
        runSafely {
            checkLoginThen(context, object : UserProvider.LoginCallback {
                override fun onLoginSuccess() {
                    val starter = WebStarter.from(context).setUrl(url)
                    if (context is Application) {
                        // Starting an activity from an Application context needs a new task.
                        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    starter.start()
                    success?.invoke()
                }

                override fun onLoginFailed() {
                    // Login failure is reported with code -1.
                    error?.invoke(-1, "登陆失败")
                }
            }, needLogin)
        }
    }

    fun canResolveUrl(context: Context?, url: String?): Boolean {
        var resolvable = false
        if (context != null && url.isNotNullOrBlank()) {
            try {
                // URI_INTENT_SCHEME lets "intent:" URIs carry a full intent, and a parse error
                // leaves the result false. This checks the raw intent, without the changes
                // startActivityIfResolvable makes, so the two can disagree.
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                val pm: PackageManager = context.packageManager
                resolvable = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
            } catch (t: Throwable) {
            }
        }
        return resolvable
    }

    fun openUrl(context: Context?, url: String?): Boolean {
        if (context == null || url.isNullOrBlank()) {
            return false
        }
        // parseUri runs outside any catch, so a malformed url throws to the caller.
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        return startActivityIfResolvable(context, intent)
    }

    // Starts the intent only if some activity can handle it.
    private fun startActivityIfResolvable(context: Context, intent: Intent): Boolean {
        return runCatching {
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing component and selector makes the intent resolve only through intent
            // filters, and BROWSABLE limits it to activities that accept links.
            intent.component = null
            intent.selector = null
            // Clears every URI-permission grant flag that the parsed URI may have set.
            intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            if (queryActivities(context, intent).isNotEmpty()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Tags the launch with this app's package so a browser can associate it with the
                // caller.
                intent.putExtra("com.android.browser.application_id", context.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                true
            } else false
        }.getOrDefault(false)
    }

    private fun queryActivities(context: Context, intent: Intent): List<ResolveInfo> {
        return runCatching {
            context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }.getOrDefault(emptyList())
    }

    fun getLocaleTag(context: Context): String {
        val locale: Locale
        val language: String
        val country: String?
        locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The first locale in the list is the user's primary one.
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        language = locale.language
        country = locale.country
        // For example, zh_CN gives "zh-CN", and a locale without a country gives just "en".
        return if (country.isNullOrBlank()) language else {
            "$language-$country"
        }
    }

    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the block runs at once; otherwise it is posted and runs later.
            block()
        } else {
            MainHandlerHolder.mainHandler.post { block() }
        }
    }

    fun isActivityAlive(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Contexts that are not Activities are always treated as alive.
        if (context is Activity) {
            val activity: Activity = context
            if (activity.isFinishing) {
                return false
            }
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return false
            }
        }
        return true
    }
}
