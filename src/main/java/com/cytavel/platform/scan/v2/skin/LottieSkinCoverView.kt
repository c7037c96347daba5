/*
 * Implements SkinCoverView on the newer scan_cover_view_v2 layout, overlaying optional remote skin
 * art. This is an animation loaded from scanSkinImg plus remote icons for the light and input-code
 * buttons, each falling back to bundled drawables. initialize records the context and skin data,
 * applies a stored on/off preference to the entity, reports exposure, binds the views and loads
 * the animation, in that order, so the stored choice decides both what is reported and what is
 * drawn. The setting button opens a lazily created SkinSettingDialog; when it reports a change,
 * the skin is reloaded and the choice saved. lightOn and skinData are shared state that every icon
 * refresh reads.
 */
package com.cytavel.platform.scan.v2.skin

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.loadUrl
import com.cytavel.platform.scan.kernal.util.loadUrlCache
import com.cytavel.platform.scan.kernal.util.report
import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.rentcar.R

class LottieSkinCoverView : SkinCoverView {
    private val coverHolder: CoverViewHolder = CoverViewHolder()
    private var skinData: SkinEntity? = null
    private var context: Context? = null
    private var inputIcon: ImageView? = null

    private var skinAnimationView: SafeLottieAnimationView? = null
    /**
     * Last value given to setLightOn. Refreshes triggered by skin or visibility changes reuse it,
     * so the light icon keeps its on or off picture.
     */
    private var lightOn: Boolean = false
    private var skinSettingView: ImageView? = null
    private var settingDialog: SkinSettingDialog? = null

    override fun getTopRightView(): FrameLayout? {
        return coverHolder.getTopRightView()
    }

    override fun setTopRightView(view: View?) {
        coverHolder.setTopRightView(view)
    }

    override fun setClickCallBack(back: ScanCoverView.ViewClickCallBack?) {
        coverHolder.setClickCallBack(back)
    }

    override fun initialize(parent: RelativeLayout, skinData: SkinEntity) {
        HbLogger.log("scanskin", "初始化 扫码新皮肤")
        val root = View.inflate(parent.context, com.cytavel.hellobikeatlas.R.layout.scan_cover_view_v2, parent)
        context = parent.context
        this.skinData = skinData
        // The preference must overwrite displayNewSkin before trackSwitch and bindSkinAnimation
        // read it.
        loadDisplayPreference(skinData)
        trackSwitch(skinData)
        bindSkinViews(root, parent, skinData)
        bindSkinAnimation(skinData)
    }

    override fun setCoverVisible(visible: Boolean) {
        coverHolder.setCoverVisible(visible)
        // After toggling visibility, the icons are redrawn from the current skin data and light
        // state.
        refreshSkinViews(skinData)
    }

    override fun dismissSettingDialog() {
        settingDialog?.dismissSafely()
    }

    override fun setInputCodeVisible(visible: Boolean) { 
        coverHolder.setInputCodeVisible(visible)
    }

    /**
     * Stores the state first, because later skin refreshes redraw the light icon from lightOn.
     */
    override fun setLightOn(on: Boolean) {
        lightOn = on
        val layout = coverHolder.getOpenLightLayout()
        if (layout != null && layout.visibility != View.VISIBLE) {
            layout.visibility = View.VISIBLE
        }
        updateLightText(on)
        updateLightIcon(on, skinData)
    }

    private fun updateLightText(on: Boolean) {
        val textView = coverHolder.getOpenLightText() ?: return
        // The label names the action of the next tap: close when the light is on, open when it is
        // off.
        textView.text = context?.getString(if (on) R.string.scan_close_light else R.string.scan_open_light)
    }

    override fun setCancelVisible(visible: Boolean) {
        coverHolder.setCancelVisible(visible)
    }

    private fun bindSkinViews(root: View, parent: ViewGroup, skinData: SkinEntity) {
        coverHolder.bindViews(root)
        inputIcon = root.findViewById(R.id.inputIv)
        skinAnimationView = root.findViewById(R.id.skinView)
        // The click passes the entity given to initialize. The dialog flips that same object in
        // place, so later opens see the updated flag.
        skinSettingView = root.findViewById<ImageView>(R.id.skinSettingView).apply {
            setOnClickListener {
                applySkin(parent, skinData)
            }
        }
    }

    private fun applySkin(parent: ViewGroup, skinData: SkinEntity) {
        trackClick(skinData)
        ensureSettingDialog(parent)
        settingDialog?.showFor(skinData)
    }

    /**
     * The dialog is created once and reused. The listener captures parent to get a context when
     * saving the choice.
     */
    private fun ensureSettingDialog(parent: ViewGroup) {
        if (settingDialog != null) return
        val listener = object : SkinSettingDialog.OnSkinChangeListener {
            override fun onSkinChanged(skinData: SkinEntity) {
                // The dialog hands back the entity it was shown with, with displayNewSkin already
                // inverted.
                this@LottieSkinCoverView.skinData = skinData
                bindSkinAnimation(skinData)
                saveDisplayPreference(skinData, parent.context)
            }
        }
        settingDialog = SkinSettingDialog(parent.context, R.style.ScanBottomSheetDialogStyle, listener)
    }

    /**
     * A stored -1 means nothing was saved, so the entity keeps its own flag; 1 gives true and 0
     * gives false. For example, a saved 0 turns the skin off even if the entity arrived with true.
     */
    private fun loadDisplayPreference(skinData: SkinEntity) {
        val saved = readDisplayPreference()
        if (saved >= 0) {
            skinData.displayNewSkin = saved == 1
        }
    }

    private fun readDisplayPreference(): Int {
        // Returns -1 when the key is missing, which loadDisplayPreference treats as no stored
        // choice.
        return SharedPrefsHelper.getInstance(context, "SCAN_SKIN_SP").getInt("DISPLAY_NEW_SKIN_V2", -1)
    }

    private fun saveDisplayPreference(skinData: SkinEntity, context: Context) {
        SharedPrefsHelper.getInstance(context, "SCAN_SKIN_SP")
            .putInt2("DISPLAY_NEW_SKIN_V2", if (skinData.displayNewSkin) 1 else 0)
    }

    /**
     * Reports the flag as 1 or 0 once per initialize, after the stored preference has been
     * applied.
     */
    private fun trackSwitch(skinData: SkinEntity) {
        val expose = ExposeEvent("platform", "all_sacn", "platform_skin_switch", "platform_skin_switch", 1)
        expose.putBusinessInfo("skin_switch", if (skinData.displayNewSkin) 1 else 0)
        HiUbtManager.getInstance().trackEvent(expose)
    }

    private fun trackClick(skinData: SkinEntity) {
        val click = ClickButtonEvent("platform", "all_sacn", "platform_skin_switch")
        click.putBusinessInfo("skin_switch", if (skinData.displayNewSkin) 1 else 0)
        HiUbtManager.getInstance().trackEvent(click)
    }

    /**
     * When the skin is enabled and scanSkinImg is not blank, the animation view is shown and a
     * cached load starts; otherwise the view is hidden. For example, true with a URL of only
     * spaces counts as no URL, so the view is hidden. Every path, including both early returns,
     * ends in refreshSkinViews.
     */
    private fun bindSkinAnimation(skinData: SkinEntity) {
        val showSkin = skinData.displayNewSkin
        val hasUrl = !skinData.scanSkinImg.isNullOrBlank()
        if (showSkin && hasUrl) {
            val view = skinAnimationView ?: run {
                refreshSkinViews(skinData)
                return
            }
            view.visibility = View.VISIBLE
            // A null task means there is no failure listener to attach, but the icons are still
            // refreshed.
            val task = view.loadUrlCache(skinData.scanSkinImg) ?: run {
                refreshSkinViews(skinData)
                return
            }
            // The failure reports whichever URL skinData holds when the failure fires, read
            // through reportImageError.
            task.addFailureListener { reportImageError(this@LottieSkinCoverView, it) } //动画加载失败
        } else {
            skinAnimationView?.visibility = View.GONE
        }
        refreshSkinViews(skinData)
    }

    private fun refreshSkinViews(skinData: SkinEntity?) {
        updateInputIcon(skinData)
        updateLightIcon(lightOn, skinData)
    }

    /**
     * The remote icon is used only when its URL is non-blank and the skin is enabled; otherwise
     * the bundled drawable is used. For example, on=true with scanSkinLightOnUrl null gives
     * scan_light_on.
     */
    private fun updateLightIcon(on: Boolean, skinData: SkinEntity?) {
        val url = if (on) skinData?.scanSkinLightOnUrl else skinData?.scanSkinLightOffUrl
        val icon = coverHolder.getOpenLightIcon() ?: return
        if (!url.isNullOrBlank() && skinData?.displayNewSkin == true) {
            icon.loadUrl(url)
        } else {
            icon.setImageResource(if (on) R.drawable.scan_light_on else R.drawable.scan_light_regular)
        }
    }

    /**
     * inputIcon is null until the views are bound, so both branches use safe calls and do nothing
     * before then.
     */
    private fun updateInputIcon(skinData: SkinEntity?) {
        val url = skinData?.scanSkinInputUrl
        val icon = inputIcon
        if (!url.isNullOrBlank() && skinData?.displayNewSkin == true) {
            icon?.loadUrl(url)
        } else {
            icon?.setImageResource(R.drawable.scan_input_num)
        }
    }

    companion object {
        /**
         * An empty string stands in when no skin data or URL is present, so the report map always
         * has a url entry.
         */
        private fun reportImageError(holder: LottieSkinCoverView, error: Throwable) {
            val url = holder.skinData?.scanSkinImg ?: ""
            report("scan_skin_img_display", error, hashMapOf("url" to url))
        }
    }
}
