package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageViewLoader
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.router.Router
import com.cytavel.ui.view.ext.ViewUtils
import com.cytavel.user.service.NaviCategory
import com.cytavel.user.service.services.message.MessageObserver
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.LoginGuard
import com.cytavel.userbundle.business.menu.view.GlideCircleTransform
import com.cytavel.userbundle.business.mev2.model.MyProfileEntity
import com.cytavel.userbundle.business.setinfo.SetInfoActivity
import com.cytavel.userbundle.business.setting.SettingActivity
import com.cytavel.userbundle.utils.AccountUtils

class MyInformationTopBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MessageObserver {

    companion object {
        private const val SIMPLE_BG_URL = "https://resource.cdn.example/user_me_v2_my_profile_simple_bg.png"
    }

    var data: MyProfileEntity? = null

    /**
     * Converted once, on first use, from the context at that time.
     */
    val fadeStart by lazy { DensityUtil.dp2px(context, 1f) }
    val fadeMiddle by lazy { DensityUtil.dp2px(context, 28f) }
    val fadeEnd by lazy { DensityUtil.dp2px(context, 36f) }

    var vgMyInformation: ViewGroup? = null
    var imgAvatar: ImageView? = null
    var tvNickName: TextView? = null
    var imgService: ImageView? = null
    var imgSetting: ImageView? = null
    var imgMessage: ImageView? = null
    var msgCountDotViewWithNum: MsgCountDotView? = null

    var vgAvatarAndNickName: ViewGroup? = null

    var vgIcons: ViewGroup? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.user_me_v2_my_profile_card_simple, this)
        vgMyInformation = view.findViewById(R.id.vgMyInformation)
        imgAvatar = view.findViewById(R.id.imgAvatar)
        tvNickName = view.findViewById(R.id.tvNickName)
        imgService = view.findViewById(R.id.imgService)
        imgSetting = view.findViewById(R.id.imgSetting)
        imgMessage = view.findViewById(R.id.imgMessage)
        msgCountDotViewWithNum = view.findViewById(R.id.msgCountDotViewWithNum)
        vgAvatarAndNickName = view.findViewById(R.id.vgAvatarAndNickName)
        vgIcons = view.findViewById(R.id.vgIcons)

        handleTopBarBgIv()

        // This registration is undone only in onDestroy, so the owner must call onDestroy or the
        // observer stays registered.
        NaviCategory.getService()?.messageService?.run {
            registerObserver(this@MyInformationTopBar)
        }
    }

    /**
     * Runs from init, before this view has a parent, so rootView is this view and only the
     * inflated layout is searched.
     */
    private fun handleTopBarBgIv() {
        rootView?.findViewById<ImageView?>(R.id.meTopBarBgIv)?.let {
            ImageLoader.load(SIMPLE_BG_URL, it)
        }
    }

    private fun initAvatarAndNickName(data: MyProfileEntity?) {
        //头像
        if (StringUtils.isNotEmpty(data?.headPortrait)) {
            Glide.with(context)
                .load(NoQueryGlideUrl(data?.headPortrait))
                .transform(GlideCircleTransform(context))
                .into(imgAvatar)
        } else {
            // A null data or unknown sex falls through to the neutral drawable.
            when (data?.sex) {
                0 -> imgAvatar?.let { ImageViewLoader.loadResource(it, R.drawable.user_headimg_man) }
                1 -> imgAvatar?.let { ImageViewLoader.loadResource(it, R.drawable.user_headimg_woman) }
                else -> imgAvatar?.let { ImageViewLoader.loadResource(it, R.drawable.user_headimg_nuetral) }
            }
        }
        imgAvatar?.setOnClickListener {
            UbtTracker.getInstance().track(
                ClickButtonEvent(
                    "platform",
                    "LEGO_MY_PAGE",
                    "LEGO_MY_PAGE_portrait"
                )
            )
            // The login state is read at click time, not at bind time.
            if (!AccountUtils.isLogin()) {
                LoginActivity.start(context)
            } else {
                context.startActivity(Intent(context, SetInfoActivity::class.java))
            }
        }
        //昵称
        if (!AccountUtils.isLogin()) {
            // Logged-out users see a prompt. A logged-in user with a null nickName gets empty
            // text.
            tvNickName?.text = "点击登录/注册"
        } else {
            tvNickName?.text = data?.nickName
        }
        tvNickName?.setOnClickListener {
            UbtTracker.getInstance().track(
                ClickButtonEvent(
                    "platform",
                    "LEGO_MY_PAGE",
                    "LEGO_MY_PAGE_title"
                )
            )
            if (!AccountUtils.isLogin()) {
                LoginActivity.start(context)
            } else {
                context.startActivity(Intent(context, SetInfoActivity::class.java))
            }
        }
    }

    private fun initHeaderMenus(data: MyProfileEntity?) {
        imgService?.setOnClickListener {
            UbtTracker.getInstance().track(
                ClickButtonEvent(
                    "platform",
                    "LEGO_MY_PAGE",
                    "LEGO_MY_PAGE_service"
                )
            )
            // The action runs only after the login check passes.
            LoginGuard.checkLogin(context) {
                WebStarter.create(context).setUrl(MyInformationCard.getCSUrlWithEnv()).start()
            }
        }
        // A null data counts as not opened.
        val isOpenVip = data?.openVip == true
        if (isOpenVip) {
            imgService?.setImageResource(R.drawable.user_me_v2_service_opened)
        } else {
            imgService?.setImageResource(R.drawable.user_me_v2_service)
        }

        imgMessage?.setOnClickListener {
            UbtTracker.getInstance().track(
                ClickButtonEvent(
                    "platform",
                    "LEGO_MY_PAGE",
                    "LEGO_MY_PAGE_information"
                )
            )
            LoginGuard.checkLogin(context) {
                Router.open(context, "/user/message")
            }
        }
        NaviCategory.getService().messageService.triggerQueryMessageByResume(context)

        imgSetting?.setOnClickListener {
            UbtTracker.getInstance().track(
                ClickButtonEvent(
                    "platform",
                    "LEGO_MY_PAGE",
                    "LEGO_MY_PAGE_install"
                )
            )
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    private fun showUnReadMessage(count: Int, style: Int) {
        msgCountDotViewWithNum?.let { ViewUtils.show(it) }
        msgCountDotViewWithNum?.setShowStyle(style)
        msgCountDotViewWithNum?.setMsgCount(count)
    }

    /**
     * Every bind replaces all click listeners and reloads the avatar, so it is fine to call again
     * on each data refresh.
     */
    fun onBindView(data: MyProfileEntity?) {
        this.data = data

        // Consumes clicks on the card area
        vgMyInformation?.setOnClickListener {

        }

        initAvatarAndNickName(data)

        initHeaderMenus(data)
    }

    fun onDestroy() {
        NaviCategory.getService()?.messageService?.run {
            unRegisterObserver(this@MyInformationTopBar)
        }
    }

    override fun onMessageCountChange(messageCount: Int, activityStatus: Boolean) {
        // Returns early if there is no context, so no badge or store update happens.
        val ctx = context ?: return
        // When the count is zero and the stored push-tab flag is set, the dot's count and style
        // both follow activityStatus as 1 or 0. The status is also written back to the same store.
        // Any other case shows the plain count with style 0.
        if (messageCount == 0 && CacheStore.getInstance(
                ctx, "sp_user_msg_center"
            ).getBoolean("key_sp_user_msg_center_is_show_user_push_msg_tab", false)
        ) {
            showUnReadMessage(if (activityStatus) 1 else 0, if (activityStatus) 1 else 0)
            CacheStore.getInstance(
                ctx, "sp_user_msg_center"
            ).putBoolean("key_sp_user_msg_center_has_user_push_msg", activityStatus)
        } else {
            showUnReadMessage(messageCount, 0)
        }
    }

    /**
     * Expects the scroll offset in px. With fade points of 1, 28 and 36 dp (about 3, 84 and 108 px
     * at density 3), offset 96 gives bar alpha (96-3)/105 ≈ 0.89 and content alpha (96-84)/24 =
     * 0.5. Below the first point the whole bar is hidden.
     */
    fun onScrolled(offsetY: Int) {
        if (offsetY < fadeStart) {
            ViewUtils.hide(this)
        } else if (offsetY in fadeStart..fadeEnd) {
            val progress = (offsetY - fadeStart) * 1f / (fadeEnd - fadeStart)
            ViewUtils.show(this)
            alpha = progress
            // An offset exactly at fadeMiddle lands here, so the content stays hidden there. It
            // only starts fading in above that point.
            if (offsetY in fadeStart..fadeMiddle) {
                vgAvatarAndNickName?.let { ViewUtils.hide(it) }
                vgIcons?.let { ViewUtils.hide(it) }
            } else if (offsetY in fadeMiddle..fadeEnd){
                val localProgress = (offsetY - fadeMiddle) * 1f / (fadeEnd - fadeMiddle)
                vgAvatarAndNickName?.let { ViewUtils.show(it) }
                vgAvatarAndNickName?.alpha = localProgress
                vgIcons?.let { ViewUtils.show(it) }
                vgIcons?.alpha = localProgress
            }
        } else {
            // Past fadeEnd, everything is forced fully visible, so fast scrolls that skip the fade
            // range still end opaque.
            alpha = 1f
            ViewUtils.show(this)
            vgAvatarAndNickName?.let { ViewUtils.show(it) }
            vgAvatarAndNickName?.alpha = 1f
            vgIcons?.let { ViewUtils.show(it) }
            vgIcons?.alpha = 1f
        }
    }
}
