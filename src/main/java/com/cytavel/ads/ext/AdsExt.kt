package com.cytavel.ads.ext

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.AdsUtil

// Logging of the ads library, under Setting.TAG unless a tag is given.
fun logd(msg: String, tag: String = Setting.TAG) {
    Log.d(tag, msg)
}

fun loge(msg: String, tag: String = Setting.TAG) {
    Log.e(tag, msg)
}

fun String.logd() = logd(this)

fun String.loge() = loge(this)

fun showLog(msg: String) = loge(msg)

/** Runs [block], logging instead of throwing what it throws. */
inline fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        loge(e.toString())
    }
}

/** Logs where it was called from, as a trace mark inside try blocks. */
fun TryCatch() {
    val caller = Throwable().stackTrace.getOrNull(1) ?: return
    logd("${caller.className}.${caller.methodName}:${caller.lineNumber}")
}

object ABTest {
    private const val KEY_OPTIMIZE = "ads_use_optimize"

    /** Whether the optimized (deferred) rendering of ad views is switched on; off unless set. */
    fun useOptimize(context: Context): Boolean =
        context.getSharedPreferences(Setting.TAG, Context.MODE_PRIVATE).getBoolean(KEY_OPTIMIZE, false)
}

/** A click listener that drops a second click coming within [INTERVAL] ms of the last one. */
interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClick < INTERVAL) return
        lastClick = now
        onLazyClick(v)
    }

    fun onLazyClick(v: View)

    companion object {
        const val INTERVAL = 500L
        private var lastClick = 0L
    }
}

fun View.click(block: (View) -> Unit) = setOnClickListener(object : OnLazyClickListener {
    override fun onLazyClick(v: View) = block(v)
})

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** Shows [view] when there is one. */
@JvmName("visibleView")
fun visible(view: View?) {
    view?.visible()
}

/** Hides [view] when there is one. */
@JvmName("goneView")
fun gone(view: View?) {
    view?.gone()
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Whether some part of [view] is on screen (and, when given, inside [parent]'s visible area). */
fun isViewSelfVisible(view: View, parent: View? = null): Boolean {
    if (!view.isShown) return false
    val rect = Rect()
    if (!view.getLocalVisibleRect(rect)) return false
    if (parent == null) return true
    val parentRect = Rect()
    val viewRect = Rect()
    parent.getGlobalVisibleRect(parentRect)
    view.getGlobalVisibleRect(viewRect)
    return Rect.intersects(parentRect, viewRect)
}

private val density: Float get() = AdsUtil.app.resources.displayMetrics.density

private val scaledDensity: Float get() = AdsUtil.app.resources.displayMetrics.scaledDensity

fun getDp2px(dp: Int): Int = (dp * density + 0.5f).toInt()

fun getSp2px(sp: Int): Int = (sp * scaledDensity + 0.5f).toInt()

@JvmName("intGetDp2px")
fun Int.getDp2px(): Int = getDp2px(this)

fun Float.getDp2px(): Float = this * density

val Float.dp2px: Float
    @JvmName("floatDp2px") get() = this * density

val Int.dp2px: Int
    @JvmName("intDp2px") get() = getDp2px(this)

fun px2dp(px: Int): Float = px / density

@JvmName("intPx2dp")
fun Int.px2dp(): Float = px2dp(this)

fun getColorRef(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

fun View.getColorRef(id: Int): Int = ContextCompat.getColor(context, id)

fun getDrawableRef(view: View, id: Int): Drawable? = ContextCompat.getDrawable(view.context, id)
