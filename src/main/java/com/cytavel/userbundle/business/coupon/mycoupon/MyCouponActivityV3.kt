/*
 * Coupon screen that hosts NewCouponFragment in a container under a top bar with a back button and
 * a "more" icon. Tapping the icon inflates a popup anchored below it with two entries. One starts
 * ExpiredCouponCardActivity; the other passes RULES_URL to ImageLoader. The popupWindow field is
 * shared between showPopup, which replaces it on every open, and onDestroy, which dismisses the
 * latest one.
 */
package com.cytavel.userbundle.business.coupon.mycoupon

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.drawable.c
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.NewCouponFragment
import com.cytavel.userbundle.business.coupon.mycoupon.tracker.CouponTracker
import com.umeng.pagesdk.PageManger

class MyCouponActivityV3 : BaseActivity() {

    private var newCouponTv: TextView? = null
    private var couponFragment: NewCouponFragment? = null

    private var backIv: ImageView? = null
    private var moreIv: ImageView? = null

    /**
     * Holds only the most recently opened popup; earlier instances are no longer referenced here.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Exceptions from dismiss are printed and not rethrown, so the click handlers and onDestroy
     * continue.
     */
    private fun dismissPopup(popupWindow: PopupWindow?) {
        try {
            popupWindow?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun tintText(textView: TextView?, color: Int) {
        textView?.setTextColor(ContextCompat.getColor(this, color))
    }

    /**
     * commitAllowingStateLoss does not throw when the activity state is already saved; the
     * replacement may be lost if that state is restored later.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.new_coupon_fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    private fun initViews() {
        newCouponTv = findViewById(R.id.newCouponBtn)

        backIv = findViewById(R.id.newCouponTopBarBackIv)
        moreIv = findViewById(R.id.topBarMoreIv)

        // The icon image and its click handler are set only when the view exists in the layout.
        moreIv?.let {
            Glide.with(this).b(MORE_ICON_URL)
                .a(c.a())
                .a(it)
            it.setOnClickListener {
                CouponTracker.trackMoreClick()
                showPopup()
            }
        }

        // A new fragment is created each time initViews runs; it then replaces whatever is in the
        // container, and the tab text is tinted.
        couponFragment = NewCouponFragment()
        bindFragment()

        backIv?.setOnClickListener {
            finish()
        }
    }

    private fun bindFragment() {
        couponFragment?.let { replaceFragment(it) }
        tintText(newCouponTv, R.color.text_color_242729)
    }

    /**
     * Builds a new focusable, wrap-content popup on every tap. It is placed 10dp left of and 15dp
     * above the default drop-down position under the more icon. A failure loading the background
     * is ignored, so the popup still opens.
     */
    private fun showPopup() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.user_new_coupon_popwindow, null)
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        contentView.findViewById<LinearLayout>(R.id.popup_layout)?.let {
            try {
                ImageLoader2.loadBackground(BG_URL, it)
            } catch (e: Exception) {
            }
        }
        popupWindow?.showAsDropDown(moreIv, -DensityUtil.dp2px(this,10f), -DensityUtil.dp2px(this, 15f),0)
        // The popup is dismissed after the new activity is started, and the click is tracked last.
        contentView.findViewById<TextView>(R.id.expiredCouponsTv)?.setOnClickListener {
            startActivity(Intent(this, ExpiredCouponCardActivity::class.java))
            dismissPopup(popupWindow)
            CouponTracker.trackExpiredCouponsClick()
        }
        contentView.findViewById<TextView>(R.id.rulesTv)?.setOnClickListener {
            ImageLoader.with(this)
                .url(RULES_URL)
                .start()
            dismissPopup(popupWindow)
            CouponTracker.trackRulesClick()
        }
    }

    /**
     * Dismisses the last popup so it is not left showing for a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissPopup(popupWindow)
    }

    override fun init() {
        super.init()
        initViews()
    }

    fun onReady() {
    }

    override fun getContentView(): Int = R.layout.activity_coupon_v3

    override fun isTintStatusBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    /**
     * Remote resources used by the screen: the more icon, the rules page and the popup background.
     */
    companion object {
        const val MORE_ICON_URL = "https://resource.assets.example/icon_coupon_more_black.png"
        const val RULES_URL = "https://m.portal.example/mf/spa/u_tippyk/latest/MA2310164657385535877679699.html?activityCode=MA2310164657385535877679699"
        const val BG_URL = "https://resource.assets.example/user_bg_new_coupon_more.png"
    }
}
