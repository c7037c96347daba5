package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadUrlWithStrategy

/**
 * An in-app push pinned to the top of the page (the ad_pop_top_push view): picture, main and sub
 * title, and the "check" hint when it can jump. It closes by itself after the show time.
 */
class ActionPush private constructor(private val builder: Builder) :
    PopupWindow(builder.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    private val autoDismiss = Runnable { if (isShowing) dismiss() }

    init {
        isFocusable = false
        isOutsideTouchable = false
        animationStyle = com.cytavel.rentcar.R.style.ad_push_pop_window
        builder.view?.let { view ->
            view.findViewById<ImageView>(com.cytavel.rentcar.R.id.pop_image)?.let {
                if (builder.activityPic.isNullOrEmpty()) {
                    it.gone()
                } else {
                    it.visible()
                    it.loadUrlWithStrategy(builder.activityPic,
                        ImageStrategy.Builder().setScale(Config.SCALE.FIT_CENTER).build())
                }
            }
            view.findViewById<TextView>(com.cytavel.rentcar.R.id.pop_title)?.text = builder.mainTitle
            view.findViewById<TextView>(com.cytavel.rentcar.R.id.pop_desc)?.text = builder.subTitle
            view.findViewById<View>(com.cytavel.rentcar.R.id.pop_check)?.let {
                if (builder.canJump) it.visible() else it.gone()
            }
        }
        setOnDismissListener {
            builder.view?.removeCallbacks(autoDismiss)
            builder.pushChangedListener?.realDismiss()
        }
    }

    /** Shows the push under the status bar of the given activity; other contexts show nothing. */
    fun show(context: Context) {
        val activity = context as? Activity ?: return
        if (activity.isFinishing || isShowing) return
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight =
            if (resourceId > 0) activity.resources.getDimensionPixelSize(resourceId) else 0
        showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, statusBarHeight)
        builder.pushChangedListener?.realShow()
        if (builder.showTime > 0) {
            builder.view?.postDelayed(autoDismiss, builder.showTime)
        }
    }

    class Builder(val context: Context) {
        internal var view: View? = null
        internal var pushChangedListener: PushChangedListener? = null
        internal var activityPic: String? = null
        internal var mainTitle: String? = null
        internal var subTitle: String? = null
        internal var canJump: Boolean = false
        internal var showTime: Long = 0

        fun setView(view: View): Builder = apply { this.view = view }

        fun setPushChangedListener(listener: PushChangedListener): Builder =
            apply { pushChangedListener = listener }

        fun setActivityPic(activityPic: String?): Builder = apply { this.activityPic = activityPic }

        fun setMainTitle(mainTitle: String?): Builder = apply { this.mainTitle = mainTitle }

        fun setSubTitle(subTitle: String?): Builder = apply { this.subTitle = subTitle }

        fun setCanJump(canJump: Boolean): Builder = apply { this.canJump = canJump }

        fun setShowtime(showTime: Long): Builder = apply { this.showTime = showTime }

        fun create(): ActionPush = ActionPush(this)
    }
}
