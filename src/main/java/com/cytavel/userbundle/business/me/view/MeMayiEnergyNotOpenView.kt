/*
 * Shows the not-yet-opened energy prompt as a vertical layout whose open button pulses in scale,
 * and on tap passes through the login gate to the target URL. displayNotOpen starts the pulse,
 * sets the click handler and logs exposure, but only on its first call. animSet records that this
 * has happened, and detaching the view cancels the running animation.
 */
package com.cytavel.userbundle.business.me.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.login.LoginGuard
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.ubt.trackPlatformClick
import com.cytavel.userbundle.ubt.trackPlatformExposeEvent

/**
 * 蚂蚁能量 view。
 */
class MeMayiEnergyNotOpenView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.user_view_mayi_energy_not_open, this)
        orientation = VERTICAL
        setBackgroundResource(R.drawable.user_mayi_energy_not_open_bg)
    }

    /**
     * Non-null once the pulse has started; it stays set after cancel, so later displayNotOpen
     * calls return early.
     */
    private var animSet: AnimatorSet? = null

    companion object {
        /**
         * Each pulse lasts one second; a repeat count of 5 plays it six times in all, about six
         * seconds.
         */
        const val ANIM_DURATION = 1 * 1000L
        const val REPEAT_TIMES = 5
    }

    private fun startAnim() {
        // Scales the button down to 90% and back in one cycle, on X and Y together.
        val animateScaleX = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.openMayiEnergyTv), "scaleX", 1f, .9f, 1f)
        animateScaleX.duration = ANIM_DURATION
        animateScaleX.repeatCount = REPEAT_TIMES

        val animateScaleY = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.openMayiEnergyTv), "scaleY", 1f, .9f, 1f)
        animateScaleY.duration = ANIM_DURATION
        animateScaleY.repeatCount = REPEAT_TIMES
        val set = AnimatorSet()
        set.playTogether(animateScaleX, animateScaleY)
        set.start()
        animSet = set
    }

    private fun trackExpose() {
        trackPlatformExposeEvent("app_myAccount", "platform_ant_forest_open", "platform_ant_forest_open")
    }

    fun displayNotOpen(energy: MeMayiEnegyInfo?) {
        if (animSet != null) {
            return
        }
        startAnim()
        setOnClickListener {
            energy?.targetUrl?.let {
                LoginGuard.login(context) {
                    trackPlatformClick("app_myAccount", "platform_ant_forest_open")
                    UrlRouter.with(context).url(it).start()
                }
            }
        }
        trackExpose()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animSet?.cancel()
    }

}
