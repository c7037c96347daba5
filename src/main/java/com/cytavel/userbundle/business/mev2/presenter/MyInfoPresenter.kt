/*
 * Plays a Lottie animation loaded from a URL into a given view, and keeps a medal text and a medal
 * timestamp in a named cache store. playLottie first cancels the view's current animation. It then
 * attaches a one-shot progress listener and a finish listener, and starts an asynchronous load
 * whose success listener sets the composition and plays it. Load failures and setup exceptions end
 * in the same finish callback. The medal helpers all go through getCacheStore, so with a null
 * context every save and clear does nothing, and every read falls back to an empty string or zero.
 */
package com.cytavel.userbundle.business.mev2.presenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.cytavel.android.component.logger.core.ComponentLogger
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.userbundle.utils.AccountUtils

/**
 * context is used only to open the cache store; playLottie takes its context from the view
 * instead.
 */
class MyInfoPresenter constructor(val context: Context?) {

    companion object {
        const val CACHE_NAME = "user_center_cache"
        const val MEDAL_TIME_KEY = "medalTime"
        const val MEDAL_TEXT_KEY = "medalTextKey"

        /**
         * 超过此数值则勋章展示不合法
         */
        const val MEDAL_VALID_DAYS = 3
    }

    /**
     * Returns the load task, or null when lottieUrl is null or setup throws; with a null URL the
     * view is still cancelled and set to FIT_XY, but no listener is added and onAnimationFinish is
     * not called.
     */
    fun playLottie(view: LottieAnimationView,
                   lottieUrl: String?,
                   onAnimationFinish: (() -> Unit)? = null,
                   onAnimationUpdateCallback: (() -> Unit)? = null): LottieTask<LottieComposition>? {
        AppLogger.log("lottieLog, start:$lottieUrl")
        // If an AnimationStateListener from an earlier call is still attached, this cancel fires
        // its onAnimationCancel, so the earlier caller's finish callback runs here.
        view.cancelAnimation()
        view.scaleType = ImageView.ScaleType.FIT_XY
        return try {
            lottieUrl?.run {
                if (onAnimationUpdateCallback != null) {
                    view.addAnimatorUpdateListener(AnimationProgressListener(onAnimationUpdateCallback))
                }
                // onAnimationFinish can run more than once: on cancel or end, and again on
                // failure. Callers should tolerate repeated calls.
                view.addAnimatorListener(AnimationStateListener(this, onAnimationFinish))
                // The load runs asynchronously, so playback, and with it the progress and state
                // listeners added above, starts only when the success listener receives the
                // composition.
                LottieCompositionFactory.fromUrl(view.context, lottieUrl).apply {
                    addListener(LottieListener {
                        AppLogger.log("lottieLog, success: $lottieUrl it: ${it}")
                        view.setComposition(it)
                        view.playAnimation()
                    })
                    view.setFailureListener {
                        AppLogger.log("lottieLog, failure:$lottieUrl msg ${it}.message")
                        (it as java.lang.Throwable).printStackTrace()
                        onAnimationFinish?.invoke()
                    }
                    addFailureListener(LottieListener<Throwable> {
                        AppLogger.log("lottieLog, taskFailure:$lottieUrl msg ${it}.message")
                        (it as java.lang.Throwable).printStackTrace()
                        onAnimationFinish?.invoke()
                    })
                }
            }
        } catch (e: Exception) {
            // An exception while adding listeners or starting the load still ends the caller's
            // flow: it reports finish and returns null.
            ComponentLogger.e(e.message)
            onAnimationFinish?.invoke()
            null
        }
    }

    /**
     * Invokes onAnimationUpdateCallback at most once, on the first update where progress is above
     * 0.5 or negative, or where the animator or its value is null; for example, 0.3 does nothing,
     * 0.5 does nothing, and 0.51 fires it.
     */
    private class AnimationProgressListener(private val onAnimationUpdateCallback: () -> Unit) : ValueAnimator.AnimatorUpdateListener {

        /**
         * Each playLottie call creates a new listener, so the once-only guard applies per call,
         * not per view.
         */
        private var hasInvoked = false

        private fun invokeOneTime() {
            if (!hasInvoked) {
                hasInvoked = true
                onAnimationUpdateCallback.invoke()
            }
        }

        override fun onAnimationUpdate(animation: ValueAnimator?) {
            // The elvis branch fires the callback and, through the return inside let, leaves
            // onAnimationUpdate before parsing.
            val v = animation?.animatedValue?: invokeOneTime().let { return }
            val percent = AccountUtils.parseFloat(v.toString())
            if (percent < 0) {
                invokeOneTime()
                return
            }
            if (percent > 0.5) {
                invokeOneTime()
            }
        }
    }

    /**
     * Reports cancel or end to onAnimationFinish and removes itself from the animator so later
     * runs of that animator do not call it again; url is used only in log lines.
     */
    private class AnimationStateListener(private val url: String,
                                         private val onAnimationFinish: (() -> Unit)? = null)
        : AnimatorListenerAdapter() {

        override fun onAnimationCancel(animation: Animator?) {
            AppLogger.log("lottieLog, onAnimationCancel: $url")
            animation?.removeListener(this)
            onAnimationFinish?.invoke()
        }

        override fun onAnimationEnd(animation: Animator?) {
            AppLogger.log("lottieLog, onAnimationEnd: $url")
            animation?.removeListener(this)
            onAnimationFinish?.invoke()
        }

        /**
         * Repeats are ignored, so a looping animation reports finish only on cancel or end.
         */
        override fun onAnimationRepeat(animation: Animator?) = Unit

        override fun onAnimationStart(animation: Animator?) {
            AppLogger.log("lottieLog, onAnimationStart: $url")
        }
    }

    fun saveMedalText(value: String?) {
        // Blank input is ignored, so a blank value never overwrites stored text.
        if (value.isNullOrBlank()) return
        getCacheStore()?.putString(MEDAL_TEXT_KEY, value)
    }

    fun clearMedalText() {
        getCacheStore()?.remove(MEDAL_TEXT_KEY)
    }

    /**
     * True only when both the new value and the stored text are non-blank and differ; for example,
     * stored "A" and new "B" gives true, while nothing stored gives false, so a first medal text
     * never counts as a change.
     */
    fun isMedalTextChanged(newValue: String?): Boolean {
        if (newValue.isNullOrBlank()) return false
        val medalText = getMedalText()
        if (medalText.isBlank()) return false
        return newValue != medalText
    }

    fun saveMedalTime() {
        getCacheStore()?.putLong(MEDAL_TIME_KEY, System.currentTimeMillis())
    }

    fun clearMedalTime() {
        getCacheStore()?.remove(MEDAL_TIME_KEY)
    }

    fun isMedalTimeValid(): Boolean {
        val originTime = getMedalTime()
        if (originTime <= 0) return false
        // The window is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms; a time saved two days ago
        // passes, and one saved three or more days ago fails.
        return System.currentTimeMillis() - originTime < MEDAL_VALID_DAYS * 24 * 60 * 60 * 1000L
    }

    fun clearMedal() {
        clearMedalTime()
        clearMedalText()
    }

    private fun getCacheStore(): CacheStore? {
        // Each helper reopens the store by name through this call; a null context yields null.
        return context?.let { CacheStore.getInstance(it, CACHE_NAME) }
    }

    private fun getMedalText() = getCacheStore()?.getString(MEDAL_TEXT_KEY, "") ?: ""

    private fun getMedalTime() = getCacheStore()?.getLong(MEDAL_TIME_KEY, 0L) ?: 0L

}
