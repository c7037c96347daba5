/*
 * Moves a floating ad container 50dp sideways and fades it according to the scroll state given to
 * showFloatContainer. showFloatFlag tracks whether the container is shown. A runnable reschedules
 * itself every 1200 ms on floatHandler and animates whenever the flag equals isScrolledState.
 * isDelayShowing suppresses that loop while a delayed show is pending, and isFloatAnimating stops
 * animations from overlapping. closeFloatContainer sets the flag to null, which never equals a
 * Boolean, and clears the handler, so the loop stops and attaching again does not restart it.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R

class WalletFloatADController(var floatContainer: LinearLayoutCompat) {

    /**
     * Handler() uses the looper of the thread that builds the controller, and every runnable here
     * runs there.
     */
    private var floatHandler: Handler = Handler()
    private var floatADContainer: HBContainerAdView? = null
    private var closeFloatArea: RelativeLayout? = null
    private var recycleRunnable: Runnable? = null
    private var floatRunnable = Runnable { showFloatContainerWithAnimation() }
    private val delayTime: Long = 1200
    //为true时一直显示 为false为一直隐藏,为null时手动关闭，不显示
    var showFloatFlag: Boolean? = true
    var isScrolledState: Boolean = false

    private var isFloatAnimating: Boolean = false
    private var isDelayShowing: Boolean = false

    init {
        closeFloatArea = floatContainer.findViewById(R.id.closeFloatArea)
        floatADContainer = floatContainer.findViewById(R.id.floatADContainer)

        // Because showFloatFlag starts true, this call only records that the view is not scrolled
        // and posts nothing.
        showFloatContainer(false)

        recycleRunnable = Runnable {
            // Equality means the shown state is the opposite of what the scroll state asks for:
            // scrolled while shown triggers a hide, and resting while hidden triggers a show.
            if (isScrolledState == showFloatFlag && !isDelayShowing) {
                if (showFloatFlag == true) {
                    hideFloatContainerWithAnimation()
                } else {
                    showFloatContainerWithAnimation()
                }
            }
            // Reschedules itself. closeFloatContainer stops the loop; detaching the container pauses it.
            recycleRunnable?.let { floatHandler.postDelayed(it, delayTime) }
        }

        recycleRunnable?.let { floatHandler.post(it) }

        floatContainer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Removing before posting keeps a reattach from running two copies of the loop.
                if (showFloatFlag != null) {
                    recycleRunnable?.let {
                        floatHandler.removeCallbacks(it)
                        floatHandler.post(it)
                    }
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                // This also drops a pending floatRunnable, so isDelayShowing is reset; otherwise
                // the loop would stay blocked.
                floatHandler.removeCallbacksAndMessages(null)
                isDelayShowing = false
            }
        })

        closeFloatArea?.setOnClickListener {
            closeFloatContainer()
        }
        floatADContainer?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdFailedToLoad(errorCode: Int, exceptionReason: String?) {
                this@WalletFloatADController.floatContainer.visibility = View.GONE
            }

            override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
            }

            override fun onAdLoaded() {
                this@WalletFloatADController.floatContainer.visibility = View.VISIBLE
            }
        })?.loadAd()
    }

    fun showFloatContainer(isScrolled: Boolean) {
        isScrolledState = isScrolled
        // Example: a scroll starts with the flag true, which hides at once and sets the flag
        // false. The scroll stops with the flag false, so a show is posted 1200 ms later. If
        // scrolling resumes before then, the else-if cancels that show.
        if (isScrolledState == showFloatFlag) {
            if (isScrolledState) {
                hideFloatContainerWithAnimation()
            } else {
                isDelayShowing = true
                floatHandler.postDelayed(floatRunnable, delayTime)
            }
        } else if (isScrolledState) {
            floatHandler.removeCallbacks(floatRunnable)
            isDelayShowing = false
        }
    }

    private fun showFloatContainerWithAnimation() {
        // The flag is set only after these guards. A show skipped here leaves the flag unchanged,
        // so the loop can retry it on a later tick.
        if (isFloatAnimating) return
        if (showFloatFlag == true) return
        isFloatAnimating = true
        isDelayShowing = false
        showFloatFlag = true
        floatHandler.removeCallbacks(floatRunnable)
        // Each animation starts from the current translationX, so a hide (+50dp) and a show
        // (−50dp) return the container to where it started.
        val posAnimator = ObjectAnimator.ofFloat(
                floatContainer, "translationX",
                floatContainer.translationX,
                floatContainer.translationX - DensityUtil.dp2px(floatContainer.context, 50.0f))
        val alphaAnimator = ObjectAnimator.ofFloat(floatContainer, "alpha", 0.5f, 1.0f)

        val animatorSet = AnimatorSet()
        animatorSet.play(posAnimator).with(alphaAnimator)
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                isFloatAnimating = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                isFloatAnimating = false
            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
    }

    private fun hideFloatContainerWithAnimation() {
        if (isFloatAnimating) return
        if (showFloatFlag == false) return
        isFloatAnimating = true
        showFloatFlag = false
        floatHandler.removeCallbacks(floatRunnable)
        val posAnimator = ObjectAnimator.ofFloat(
                floatContainer, "translationX",
                floatContainer.translationX,
                floatContainer.translationX + DensityUtil.dp2px(floatContainer.context, 50.0f))
        val alphaAnimator = ObjectAnimator.ofFloat(floatContainer, "alpha", 1.0f, 0.5f)

        val animatorSet = AnimatorSet()
        animatorSet.play(posAnimator).with(alphaAnimator)
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                isFloatAnimating = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                isFloatAnimating = false
            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
    }

    /**
     * Besides stopping the loop, this hides the container outright, so no later show animation can
     * make it visible.
     */
    fun closeFloatContainer() {
        floatContainer.visibility = View.GONE
        showFloatFlag = null
        floatHandler.removeCallbacksAndMessages(null)
    }
}
