/*
 * Renders one bottom-tab item and switches it between a small icon with its label and a large icon
 * with the label hidden, using a static image, an image loaded through Glide or a Lottie
 * animation, plus a badge that can show a dot or a bubble. setNewStyleData is the entry point: it
 * stores the item data, styles the label, then fills the badge and the icon from the data's
 * showType. The icon-filling helpers toggle view visibility as a side effect, so which view is
 * shown depends on the order they run in. setTabDefaultImage records in the stored data whether
 * the inside up/down icons exist, and showInsideImageAnimation reads that flag before it slides
 * those icons vertically.
 */
package com.cytavel.middleware.tablibrary.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.load.engine.h
import com.bumptech.glideMock.request.a.i
import com.bumptech.glideMock.request.g
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.ext.ui.view.hidden
import com.cytavel.ext.ui.view.invisible
import com.cytavel.ext.ui.view.show
import com.cytavel.middleware.tablibrary.config.TabConfig
import com.cytavel.middleware.tablibrary.util.LottieUrlCache
import com.cytavel.middleware.tablibrary.util.TabInfoCache
import com.cytavel.middleware.tablibrary.tabconfig.TabInfoDraft
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.rentcar.R

import java.lang.ref.WeakReference

/**
 * The layout is inflated in init, and every child reference is nullable. Each method uses safe
 * calls, so a missing view in either layout variant is skipped rather than failing.
 */
class TabItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var ivTabIcon: ImageView? = null
    private var ivTabIconBig: ImageView? = null
    private var ivTabInsideIconUp: ImageView? = null
    private var ivTabInsideIconDown: ImageView? = null
    private var lottieViewSmall: TabSafeLottieAnimationView? = null
    private var lottieViewBig: TabSafeLottieAnimationView? = null
    private var tvTabText: TextView? = null
    private var badgeView: MsgCountDotView? = null
    private var tabIconContainer: RelativeLayout? = null
    private var tabBigIconContainer: RelativeLayout? = null
    private var msgCountColor: Int = Color.RED
    /**
     * Duration in milliseconds of the inside-icon slide in showInsideImageAnimation.
     */
    private var TAB_ANIM_DURATION = 250L
    /**
     * Set by setNewStyleData. setTabDefaultImage writes its visible flag and
     * showInsideImageAnimation reads it, so the animation stays off until data has been bound.
     */
    private var mRegisterItemData: TabInfoDraft? = null

    init {
        try {
            removeAllViews()
            // The AB tweak picks between two layouts. Both layouts are expected to provide the ids
            // looked up in findView.
            val tabView = if (isUseSelectableUI()) LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.item_view_tab_v4, null) else LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.item_view_tab_style3, null)
            // The height is 50dp converted by dip2px. For example, at density 3 this gives
            // 50*3+0.5 = 150.5, which truncates to 150px.
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(50f).toInt()))
            tabView?.layoutParams = layoutParams
            addView(tabView)
            // This must run after addView, because findViewById only finds views that are already
            // children of this view.
            findView()
        } catch (e: Exception) {
        }
    }

    /**
     * Reads the "common_alpha_ui" boolean tweak, defaulting to false, on every call. The same
     * value also decides whether icon loads are delayed by DISPLAY_IMG_DELAY.
     */
    private fun isUseSelectableUI(): Boolean {
        return ConfigCenterManager.getInstance().abTweaks
                .createBooleanTweak("common_alpha_ui", false).value
    }

    /**
     * An alwaysShow of 1 always needs showing. An alwaysShow of 0 needs showing only until
     * TabInfoCache reports the guide as shown for this tabName. Any other value never needs
     * showing.
     */
    private fun isItemNeedShow(data: TabInfoDraft): Boolean {
        return (data?.alwaysShow == 0 && !TabInfoCache.isGuidShown(context, data.tabName)) || data.alwaysShow ==1
    }

    /**
     * A useCache of 0 selects the small-icon mode. Any other value selects the big-icon mode.
     */
    private fun isShowSmallImg(data: TabInfoDraft): Boolean {
        return data?.useCache == 0
    }

    /**
     * Sets the default icon, either now or after a delay, on whichever image view getTabIcon
     * chose.
     */
    private fun showImageView(data: TabInfoDraft, marginTopValue: Float, isLazyRequest : Boolean = false) {
        val targetImg = getTabIcon(data)

        targetImg?.apply {
            // Only the small icon gets a top margin. For example, 4dp at density 2 gives 8.5,
            // which becomes 8px. The big icon's margin is reset to 0.
            changeImageViewSize(this, if (!isShowSmallImg(data)) 0f else marginTopValue)
            if (isLazyRequest){
                // The runnable holds the ImageView weakly and applies setTabDefaultImage 40ms
                // later.
                postDelayed(ImageResRunnable(this, data), DISPLAY_IMG_DELAY)
            }else{
                setTabDefaultImage(this, data)
            }
        }
    }

    private fun showPic(data: TabInfoDraft, isLazyRequest : Boolean = false) {
        getTabIcon(data)?.apply {
            loadPic(data, this,  isLazyRequest)
        }
    }

    /**
     * This has a side effect: it calls showImgViewVisible with showImage=true, which shows the
     * chosen icon and hides the other one, and also sets the label's visibility.
     */
    private fun getTabIcon(data: TabInfoDraft): ImageView? {
        return if (showImgViewVisible(data, true)) ivTabIcon else ivTabIconBig
    }

    /**
     * Loads data.tabType as the image source. The inside up/down icons are hidden first so they do
     * not overlap the loaded picture.
     */
    private fun loadPic(data: TabInfoDraft, img: ImageView, delayImg : Boolean = false): i<Drawable> {
        // Hides the inside up/down icons before the load starts.
        ivTabInsideIconUp?.hidden()
        ivTabInsideIconDown?.hidden()
        return Glide.with(context)
                .a(data.tabType)
                .diskCacheStrategy(h.a)
                .a(object : g<Drawable> {
                    // The target ImageView is held weakly, so a callback that runs after the view
                    // is gone does nothing.
                    val pic = WeakReference<ImageView>(img)

                    private fun loadImgBaseFailed() {
                        pic.get()?.setImageResource(data.index)
                    }

                    private fun loadImgBaseSuccess(resource: Drawable?) {
                        pic.get()?.setImageDrawable(resource)
                    }

                    // On failure, the tab falls back to the local resource in data.index. Both
                    // callbacks return true and set the drawable on the view themselves, after the
                    // 40ms delay when delayImg is set.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: i<Drawable>?, isFirstResource: Boolean): Boolean {
                        if (delayImg){
                            postDelayed({ loadImgBaseFailed()}, DISPLAY_IMG_DELAY)
                        }else{
                            loadImgBaseFailed()
                        }
                        return true
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: i<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        if (delayImg){
                            postDelayed({loadImgBaseSuccess(resource)}, DISPLAY_IMG_DELAY)
                        }else{
                            loadImgBaseSuccess(resource)
                        }
                        return true
                    }

                })
                .c()
    }

    /**
     * Returns whether small mode is active. When showAnimation is false, both Lottie views are
     * hidden and the label is left unchanged.
     */
    private fun showLottieViewVisible(data: TabInfoDraft, lottieUrl : String?, showAnimation : Boolean): Boolean {
        val showSmall = isShowSmallImg(data)

        if (!showAnimation){
            lottieViewBig?.hidden()
            lottieViewSmall?.hidden()
        }else{
            if (showSmall) {
                tvTabText?.show()
                lottieViewSmall?.show()
                lottieViewBig?.hidden()
                lottieUrl?.run {
                    // If the chosen Lottie view is missing, the method returns early without
                    // starting an animation.
                    showLottie(lottieViewSmall?:return showSmall,data, this)
                }
            } else {
                tvTabText?.hidden()
                lottieViewSmall?.hidden()
                lottieViewBig?.show()
                lottieUrl?.run {
                    showLottie(lottieViewBig?:return showSmall, data, this)
                }
            }
        }

        return showSmall
    }

    /**
     * Mirrors showLottieViewVisible for the static icons. Hidden icons use invisible, which keeps
     * their layout space, while the inside icons use hidden. In big mode the label is made
     * invisible too.
     */
    private fun showImgViewVisible(data: TabInfoDraft, showImage: Boolean): Boolean {
        val showSmall = isShowSmallImg(data)

         // Hides both static icons and the inside icons.
         if (!showImage) {
            ivTabIcon?.invisible()
            ivTabIconBig?.invisible()
            ivTabInsideIconUp?.hidden()
            ivTabInsideIconDown?.hidden()
        } else {
            if (showSmall) {
                tvTabText?.show()
                ivTabIcon?.show()
                ivTabIconBig?.invisible()
            } else {
                tvTabText?.invisible()
                ivTabIcon?.invisible()
                ivTabIconBig?.show()
            }
        }
        return showSmall
    }

    /**
     * A null url does nothing, so the target view's visibility is not changed.
     */
    private fun showLottie(targetView: TabSafeLottieAnimationView, data: TabInfoDraft, url: String?) {
        if (url == null) return
        targetView.apply {
            visibility = View.VISIBLE
            scaleType = ImageView.ScaleType.FIT_CENTER
            // 先取消动画
            cancelAnimation()

            // The callback passed here hides both animation views and falls back to the default
            // static icon, with the same lazy setting as the rest of the tab.
            LottieUrlCache.loadLottieFromUrl(this, url) {
                showLottieViewVisible(data, null, false)
                showImageView(data, 4f, isUseSelectableUI())
            }
        }
    }

    /**
     * The dot appears only in small mode. In big mode the badge is hidden even when a dot was
     * requested.
     */
    private fun showDotStyle(data: TabInfoDraft) {
        badgeView?.apply {
            if (isShowSmallImg(data)) {
                show()
                setShowStyle(1)
                setBubbleContent("")
            } else {
                hidden()
            }
        }
    }

    /**
     * Every caller in this view passes the same object as data and realData. showType picks the
     * rule, and any unknown showType leaves the badge as it was.
     */
    private fun fillBadgeViewWithShowType(data: TabInfoDraft, realData: TabInfoDraft) {
        badgeView?.apply {
            when (data.showType) {
                // When a JSON (Lottie) picture is still being promoted, the dot is suppressed.
                // Otherwise the dot shows when showMomentRedPoint is true and no forced upgrade is
                // pending.
                ShowTypeEnum.PICTURE.name -> {
                    if (realData.showMomentRedPoint == true && !TabConfig.isMustUpgrade()) {
                        // A suffix match of "json" ignores case, so "JSON" also suppresses the
                        // dot.
                        if (isItemNeedShow(data) && data.checkedSuffix.equals("json", true)) {
                            hidden()
                        } else {
                            //展示红点
                            showDotStyle(realData)
                        }
                    } else {
                        hidden()
                    }
                }
                // A bubble shows uncheckedPicUrl as its text, but only in small mode while the
                // item needs showing. Otherwise it falls back to the moment red-point rule.
                ShowTypeEnum.BUBBLE.name -> {
                    if (isItemNeedShow(data) && isShowSmallImg(realData)) {
                        show()
                        setBubbleContent(realData.uncheckedPicUrl)
                        setShowStyle(2)
                    } else if (realData.showMomentRedPoint == true && !TabConfig.isMustUpgrade()) {
                        //展示红点
                        showDotStyle(realData)
                    } else {
                        hidden()
                    }
                }
                // The dot shows if either condition holds: the item still needs showing, or a
                // moment red point is set without a forced upgrade.
                ShowTypeEnum.RED_POINT.name -> {
                    if (isItemNeedShow(data) || (realData.showMomentRedPoint == true && !TabConfig.isMustUpgrade())) {
                        //展示红点
                        showDotStyle(realData)
                    } else {
                        hidden()
                    }
                }
                else -> {
                }
            }

        }

    }

    /**
     * Chooses between an animation, a remotely loaded picture and the default icon, based on
     * showType, the tabType source and the promotion state.
     */
    private fun fillImgWithShowType(data: TabInfoDraft, realData: TabInfoDraft) {
        // When this returns true, every icon update is posted 40ms later instead of being applied
        // at once.
        val isLazyRequest = isUseSelectableUI()
        when (data.showType) {
            ShowTypeEnum.PICTURE.name -> {
                if (data.tabType != null && isItemNeedShow(data)) {
                    // The visible flag is cleared before anything loads. This keeps
                    // showInsideImageAnimation disabled while a promotional picture or animation
                    // occupies the icon.
                    data.visible = false
                    if (("json").equals(data.checkedSuffix, true)) {
                        showImgViewVisible(realData, false)
                        // The static icons are hidden first, so only the Lottie view is shown.
                        // tabType is used as the animation URL.
                        showLottieViewVisible(realData, data.tabType!!, true)
                    } else {
                        showLottieViewVisible(realData, null, false)
                        showPic(realData, isLazyRequest)
                    }
                } else {
                    showLottieViewVisible(realData, null, false)
                    showImageView(realData, 4f, isLazyRequest)
                }
            }
            ShowTypeEnum.BUBBLE.name, ShowTypeEnum.RED_POINT.name -> {
                showLottieViewVisible(realData, null, false)
                showImageView(realData, 4f, isLazyRequest)
            }
            else -> {
            }
        }
    }

    /**
     * Every reference may end up null if the inflated layout lacks that id.
     */
    private fun findView() {
        ivTabIcon = findViewById(R.id.iv_tab_icon)
        tvTabText = findViewById(R.id.tv_tab_text)
        badgeView = findViewById<MsgCountDotView>(R.id.view_badge)
        ivTabIconBig = findViewById<ImageView>(R.id.iv_tab_icon_big)
        lottieViewBig = findViewById<TabSafeLottieAnimationView>(R.id.lottie_view_big)
        lottieViewSmall = findViewById<TabSafeLottieAnimationView>(R.id.lottie_view_small)
        ivTabInsideIconUp = findViewById<ImageView>(R.id.iv_tab_inside_icon_up)
        ivTabInsideIconDown = findViewById<ImageView>(R.id.iv_tab_inside_icon_down)
        tabBigIconContainer = findViewById<RelativeLayout>(R.id.tabBigIconContainer)
        tabIconContainer = findViewById<RelativeLayout>(R.id.tabIconContainer)
    }


    /**
     * Changes only topMargin. If the params are not RelativeLayout params, the cast yields null
     * and null is assigned back.
     */
    private fun changeImageViewSize(ivIcon: ImageView?, marginTopValue: Float) {
        val layoutParams =  ivIcon?.layoutParams as? RelativeLayout.LayoutParams
        layoutParams?.apply {
            topMargin = dip2px(marginTopValue).toInt()
        }
        ivIcon?.layoutParams = layoutParams
    }

    /**
     * The extra 0.5 makes the later toInt() round to the nearest pixel. For example, 4dp at
     * density 1.5 gives 6.5, which becomes 6px.
     */
    private fun dip2px(dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    /**
     * Must be called before showInsideImageAnimation has any effect. It also resets the badge and
     * icon on every call.
     */
    fun setNewStyleData(data: TabInfoDraft) {
        // Stored first, because the icon-filling steps below write its visible flag.
        mRegisterItemData = data
        tvTabText?.text = if (TextUtils.isEmpty(data.checkedPicUrl)) "" else data.checkedPicUrl
        // A priority of 0 means the color comes from count. Any other value of priority is used
        // directly as the color.
        tvTabText?.setTextColor(if (data.priority == 0) data.count else data.priority)
        val defTabFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics).toInt()
        // A position of 0 means the default size: 10sp converted to pixels and applied as pixels.
        // Any other value of position is taken as the size in sp.
        tvTabText?.setTextSize(if (data.position == 0) TypedValue.COMPLEX_UNIT_PX else TypedValue.COMPLEX_UNIT_SP, if (data.position == 0) defTabFontSize.toFloat() else data.position.toFloat())
        badgeView?.setMsgCountColor(msgCountColor)

        // The badge is filled before the icon. Both calls pass the same object as the two
        // arguments.
        fillBadgeViewWithShowType(data, data)
        fillImgWithShowType(data, data)
    }

    /**
     * If any of width, height or duration is 0, the single icon from data.index is used and the
     * inside animation is disabled. Otherwise those three values are used as resource ids for the
     * up, down and big icons.
     */
    fun setTabDefaultImage(targetView: ImageView?, data: TabInfoDraft) {
        if (data.width == 0 || data.height == 0 || data.duration == 0) {
            mRegisterItemData?.visible = false
            targetView?.setImageResource(data.index)
            ivTabInsideIconUp?.hidden()
            ivTabInsideIconDown?.hidden()
        } else {
            mRegisterItemData?.visible = true
            ivTabInsideIconUp?.setImageResource(data.width)
            ivTabInsideIconDown?.setImageResource(data.height)
            ivTabIconBig?.setImageResource(data.duration)
            ivTabInsideIconUp?.show()
            // The down icon is shown here only after an earlier animation has finished. Otherwise
            // it stays hidden until the next animation starts.
            if (isInsideScrollUp) {
                ivTabInsideIconDown?.show()
            }
        }
    }

    /**
     * Set to true at the end of the first finished inside animation, whichever its direction, and
     * never reset in this class.
     */
    private var isInsideScrollUp = false

    /**
     * Slides the two inside icons by 44dp around the big icon's translationY. For example, with a
     * base of 0 and 44dp=132px, scrolling up moves the up icon from 0 to -132 and the down icon
     * from 132 to 0.
     */
    fun showInsideImageAnimation(scrollUp: Boolean) {
        if (mRegisterItemData?.visible != true)  return
        if (ivTabInsideIconUp?.context == null) return
        try {
            // Uses the big icon's current offset as the base. If there is no big icon, nothing is
            // animated.
            val relativeTranslationY = ivTabIconBig?.translationY?:return
            val dp44 = DensityUtils.dp2px(context, 44f)
            // When not scrolling up, the up icon starts 44dp above the base and ends at the base,
            // and the down icon goes from the base to 44dp below it.
            var traOffsetStartY = if (scrollUp) relativeTranslationY else relativeTranslationY - dp44
            var traOffsetEndY = if (scrollUp) relativeTranslationY + dp44 else relativeTranslationY
            // The animated value runs from 0 to 44dp and is added to, or subtracted from, each
            // icon's start offset.
            val animator = ValueAnimator.ofFloat(0f, dp44.toFloat())
            animator.duration = TAB_ANIM_DURATION
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    animation?.run {
                        ivTabInsideIconDown?.show()
                    }
                }

                // Snaps both icons to their exact end offsets, which are the same offsets that the
                // update listener reaches at its final value.
                override fun onAnimationEnd(animation: Animator?) {
                    animation?.run {
                        isInsideScrollUp = true
                        if (scrollUp){
                            ivTabInsideIconUp?.translationY = relativeTranslationY - dp44.toFloat()
                            ivTabInsideIconDown?.translationY = relativeTranslationY
                        }else{
                            ivTabInsideIconUp?.translationY = relativeTranslationY
                            ivTabInsideIconDown?.translationY = relativeTranslationY + dp44.toFloat()
                        }
                    }
                }

            })
            // Every frame moves both icons by the same amount, so the distance between them stays
            // at 44dp.
            animator.addUpdateListener { valueAnimator ->
                valueAnimator?.run {
                    ivTabInsideIconUp?.translationY = if (scrollUp) traOffsetStartY - (valueAnimator.animatedValue as Float) else traOffsetStartY + (valueAnimator.animatedValue as Float)
                    ivTabInsideIconDown?.translationY = if (scrollUp) traOffsetEndY - (valueAnimator.animatedValue as Float) else traOffsetEndY + (valueAnimator.animatedValue as Float)
                }
            }
            animator.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        /**
         * A delay in milliseconds, used both for lazy default icons and for applying Glide results
         * when delayImg is set.
         */
        private const val DISPLAY_IMG_DELAY = 40L
    }

    /**
     * Posted by showImageView for lazy loading. It holds the target icon weakly.
     */
    inner class ImageResRunnable(pic : ImageView?, private val data: TabInfoDraft) : Runnable {
        private val wv = WeakReference<ImageView>(pic)

        override fun run() {
            // If the ImageView has been collected, null is passed. setTabDefaultImage still
            // updates the inside icons and the big icon through this view's own fields.
            setTabDefaultImage(wv.get(), data)
        }

    }


}
