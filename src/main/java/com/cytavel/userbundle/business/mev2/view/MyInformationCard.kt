/*
 * Renders a one-item profile header card in a Lego card list. onDataRefresh converts module data
 * into the MyProfileEntity held in data, and onBindViewHolder then draws the avatar, nickname, VIP
 * and medal chips, and the service, message and settings buttons from it. Between onCreate and
 * onDestroy the card is registered with the account and message services; their callbacks reach
 * the last bound holder through viewHolder. MyInfoPresenter, created in onCreate, stores the medal
 * text and time that decide whether the medal plays its Lottie intro or shows a red dot.
 */
package com.cytavel.userbundle.business.mev2.view

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoLayout
import com.cytavel.library.lego.LegoCard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.platform.service.account.AccountService
import com.cytavel.rentcar.R
import com.cytavel.router.Router
import com.cytavel.user.service.UserServiceManager
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.LoginGuard
import com.cytavel.userbundle.business.me.view.shimmer.ShimmerLayout
import com.cytavel.userbundle.business.menu.view.GlideCircleTransform
import com.cytavel.userbundle.business.mev2.model.MyProfileEntity
import com.cytavel.userbundle.business.mev2.model.MyProfileHeaderMenuEntity
import com.cytavel.userbundle.business.mev2.presenter.MyInfoPresenter
import com.cytavel.userbundle.business.setinfo.SetInfoActivity
import com.cytavel.userbundle.business.setting.SettingActivity
import com.cytavel.userbundle.utils.AccountUtils
import com.cytavel.userbundle.widget.SafeLottieAnimationView
import com.cytavel.ext.android.view.ViewUtils
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.user.service.services.message.MessageObserver
import com.cytavel.userbundle.utils.TrackHelper

/**
 * Login, failure and cancel callbacks do nothing; only logout and message-count changes affect the
 * card.
 */
class MyInformationCard : LegoCard(),
        AccountService.AccountObserver,
        MessageObserver {
    /**
     * Profile from the latest onDataRefresh. It is null when module data was null or failed to
     * parse, and binding then falls back to the neutral avatar and hides the VIP and medal chips.
     */
    var data: MyProfileEntity? = null
    /**
     * Holder from the most recent bind, kept so onMessageCountChange can update the message dot
     * outside binding. Updates that arrive before the first bind are dropped.
     */
    var viewHolder: MyInformationCard.VH? = null
    /**
     * Created in onCreate. While it is null, showMedalInfo does nothing and badge taps clear no
     * medal time.
     */
    private var presenter: MyInfoPresenter? = null

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        // Serializes the untyped module data to JSON and reads it back as MyProfileEntity. A
        // failure in either step is printed and leaves the result null.
        var `object` : MyProfileEntity? = null
        if (moduleData != null) {
            try {
                val json = gs.toJson(moduleData)
                `object` = gs.fromJson<MyProfileEntity>(json, object : TypeToken<MyProfileEntity>() {

                }.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Assigned even when null, so a failed parse clears the previous profile instead of
        // keeping it.
        data = `object`
        show()
    }

    override fun layout(): LegoLayout {
        return LegoLayout(LayoutType.SIMPLE)
    }

    /**
     * The whole header is a single view holder.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val contentView = LayoutInflater
                .from(context)
                .inflate(R.layout.user_me_v2_my_profile_card, parent, false)
        return VH(contentView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Stored before the context check, so message updates can reach this holder even if
        // binding stops early.
        viewHolder = holder as MyInformationCard.VH
        val context = this.context ?: return
        initAvatarAndNickName(holder, context)
        initVIPAndBadge(holder, context)
        initHeaderMenu(holder, context)
    }

    private fun initAvatarAndNickName(holder: VH, context: Context) {
        //头像===================
        if (StringUtils.isNotEmpty(data?.headPortrait)) {
            // A non-empty portrait URL is loaded with a circle transform. Otherwise a bundled
            // default is chosen by sex: 0 gives the man image, 1 the woman image, and anything
            // else, including null data, the nuetral one.
            Glide.with(context).load(NoQueryGlideUrl(data?.headPortrait)).transform(GlideCircleTransform(context)).into(holder.imgAvatar)
        } else {
            when (data?.sex) {
                0 -> holder.imgAvatar?.let { ImageLoader.loadRes(it, R.drawable.user_headimg_man) }
                1 -> holder.imgAvatar?.let { ImageLoader.loadRes(it, R.drawable.user_headimg_woman) }
                else -> holder.imgAvatar?.let { ImageLoader.loadRes(it, R.drawable.user_headimg_nuetral) }//-1
            }
        }

        // Each tap is tracked first. Logged-out users go to LoginActivity and logged-in users to
        // SetInfoActivity, the same as the nickname tap below.
        holder.imgAvatar?.setOnClickListener {

            //ubt
            UbtTracker.getInstance().track(ClickButtonEvent("platform","LEGO_MY_PAGE",
                    "LEGO_MY_PAGE_portrait"))

            if (!AccountUtils.isLogin()) {
                LoginActivity.start(context)
            } else {
                context.startActivity(Intent(context, SetInfoActivity::class.java))
            }
        }

        //用户名===================
        if (data?.vipInfo == null && data?.medalInfo == null) {
            holder.vgVIPAndBadge?.let { ViewUtils.hide(it) }//隐藏会员和勋章
            // Rules persist on the reused RelativeLayout.LayoutParams, so each branch removes the
            // rule the other branch adds. Without this, a rebind could leave the nickname both
            // centered and top-aligned.
            if (holder.tvNickName?.layoutParams is RelativeLayout.LayoutParams) {
                (holder.tvNickName?.layoutParams as RelativeLayout.LayoutParams).let {
                    it.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)//用户名居中展示，为了垂直居中
                    it.removeRule(RelativeLayout.ALIGN_TOP)
                }//用户名
            }
        } else {
            holder.vgVIPAndBadge?.let { ViewUtils.show(it) }//展示会员和勋章
            if (holder.tvNickName?.layoutParams is RelativeLayout.LayoutParams) {
                (holder.tvNickName?.layoutParams as RelativeLayout.LayoutParams).let {
                    it.removeRule(RelativeLayout.CENTER_VERTICAL)
                    it.addRule(RelativeLayout.ALIGN_TOP, R.id.vgAvatar)
                }
            }
        }

        //title
        if (!AccountUtils.isLogin()) {
            holder.tvNickName?.text = "点击登录/注册"
        } else {
            holder.tvNickName?.text = data?.nickName//nickname,如果没有登录，则点击登录/注册
        }
        holder.tvNickName?.setOnClickListener {
            //ubt
            UbtTracker.getInstance().track(ClickButtonEvent("platform","LEGO_MY_PAGE",
                    "LEGO_MY_PAGE_title"))

            if (!AccountUtils.isLogin()) {
                LoginActivity.start(context)
            } else {
                context.startActivity(Intent(context, SetInfoActivity::class.java))
            }
        }
    }

    private fun initVIPAndBadge(holder: VH, context: Context) {
        // The VIP chip and its divider line are hidden when vipInfo is missing or its text is
        // empty. Every path through this method ends in populateModel, so the medal chip is always
        // handled after the VIP chip.
        if (data?.vipInfo == null || TextUtils.isEmpty(data?.vipInfo?.text)) {
            holder.vgVIP?.let { ViewUtils.hide(it) }
            holder.imgLine?.let { ViewUtils.hide(it) }
            populateModel(holder, context)
        } else {
            holder.vgVIP?.let { ViewUtils.show(it) }
            holder.imgLine?.let { ViewUtils.show(it) }
            Glide.with(context)
                    .load(data?.vipInfo?.iconUrl)
                    .d()
                    .into(holder.imgVIP)
            holder.tvVIP?.text = data?.vipInfo?.text
            holder.vgVIP?.setOnClickListener {

                //ubt
                UbtTracker.getInstance().track(ClickButtonEvent("platform","LEGO_MY_PAGE",
                        "LEGO_MY_PAGE_fellow"))

                WebStarter.with(context).url(data?.vipInfo?.jumpUrl).start()
            }
            // shimmerAnim defaults to false when absent. The shimmer is started or stopped on
            // every bind, so a recycled holder does not keep the previous state.
            val isShimmerVIP = data?.vipInfo?.shimmerAnim ?: false
            if (isShimmerVIP) {
                holder.shimmerVIP?.startShimmerAnimation()
                populateModel(holder, context)
            } else {
                if (holder.shimmerVIP == null) {
                    populateModel(holder, context)
                } else {
                    holder.shimmerVIP?.stopShimmerAnimation()
                    populateModel(holder, context)
                }
            }
            return
        }
    }

    private fun populateModel(holder: VH, context: Context) {
        // The medal chip needs medalInfo with non-empty text. Otherwise it is hidden and no
        // presenter state is touched.
        if (data?.medalInfo == null || TextUtils.isEmpty(data?.medalInfo?.text)) {
            holder.vgBadge?.let { ViewUtils.hide(it) }
            return
        }
        showMedalNormalStyle(holder, context)
        // When the config flag allows it (default true), the medal also runs the new-text check
        // and the pop-in scale. Otherwise only the static icon and text show.
        if (isGrayHit()) {
            showMedalInfo(context, holder, data?.medalInfo)
            showMedalAnimation(holder)
        }
    }

    private fun showMedalAnimation(holder: VH) {
        // Over 600 ms the badge icon scales on both axes from 0 to 1.15 at 33% (about 198 ms),
        // down to 0.9 at 80% (480 ms), and settles at 1. This gives an overshoot-and-bounce
        // entrance.
        val keyframe1 = Keyframe.ofFloat(0f, 0f)
        val process1 = 0.33f
        val scale1 = 1.15f
        val keyframe2 = Keyframe.ofFloat(process1, scale1)
        val process2 = 0.8f
        val scale2 = 0.9f
        val keyframe3 = Keyframe.ofFloat(process2, scale2)
        val keyframe4 = Keyframe.ofFloat(1f, 1f)
        val scaleXPVH = PropertyValuesHolder.ofKeyframe("scaleX", keyframe1, keyframe2, keyframe3, keyframe4)
        val scaleYPVH = PropertyValuesHolder.ofKeyframe("scaleY", keyframe1, keyframe2, keyframe3, keyframe4)
        val duration = 600L
        ObjectAnimator.ofPropertyValuesHolder(holder.imgBadge, scaleXPVH, scaleYPVH)
                .setDuration(duration)
                .start()
    }

    private fun showMedalInfo(context: Context, holder: VH, medalInfo: MyProfileHeaderMenuEntity?) {
        if (medalInfo == null) return
        presenter?.let {
            // When the medal text is new, the Lottie intro plays once (repeatCount 0) while the
            // red dot stays INVISIBLE and keeps its space. When the intro finishes, the medal time
            // is saved, the dot appears and the Lottie view is removed from layout.
            if (it.isMedalTextChanged(medalInfo.text)) {
                holder.redDotIv?.visibility = View.INVISIBLE
                holder.ltView?.let { ltView ->
                    ltView.repeatCount = 0
                    ltView.visibility = View.VISIBLE
                    it.playLottie(ltView, medalInfo.lottieNewJson, {
                        it.saveMedalTime()
                        holder.redDotIv?.visibility = View.VISIBLE
                        ltView.visibility = View.GONE
                    })
                }
            } else {
                // With unchanged text, the dot stays visible while the saved medal time is still
                // valid. Once it is invalid, the time is cleared and the chip is redrawn in its
                // normal style.
                holder.ltView?.visibility = View.GONE
                if (it.isMedalTimeValid()) {
                    holder.redDotIv?.visibility = View.VISIBLE
                } else {
                    holder.redDotIv?.visibility = View.INVISIBLE
                    it.clearMedalTime()
                    showMedalNormalStyle(holder, context)
                }
            }
            // Saved only after isMedalTextChanged has run for this bind.
            it.saveMedalText(medalInfo.text)
        }
    }

    private fun showMedalNormalStyle(holder: VH, context: Context) {
        // Also called again from showMedalInfo, so it resets the same icon, text, listener and
        // shimmer each time it runs.
        holder.vgBadge?.let { ViewUtils.show(it) }
        Glide.with(context)
                .load(data?.medalInfo?.iconUrl)
                .d()
                .into(holder.imgBadge)

        holder.tvBadge?.text = data?.medalInfo?.text
        // A tap hides the red dot, clears the presenter's medal time, and cancels the Lottie view
        // and strips its listeners. Only then is the tap tracked and the medal jump URL opened.
        holder.vgBadge?.setOnClickListener {
            holder.redDotIv?.visibility = View.GONE
            presenter?.clearMedalTime()
            holder.ltView?.let {
                it.visibility = View.GONE
                it.cancelAnimation()
                it.removeAllAnimatorListeners()
                it.removeAllUpdateListeners()
            }

            //ubt
            trackClickMedal()

            WebStarter.with(context).url(data?.medalInfo?.jumpUrl).start()
        }

        val isShimmerBadge = data?.medalInfo?.shimmerAnim ?: false
        if (isShimmerBadge) {
            holder.shimmerBadge?.startShimmerAnimation()
        } else {
            holder.shimmerBadge?.stopShimmerAnimation()
        }
    }

    private fun initHeaderMenu(holder: VH, context: Context) {
        // Service and message taps are tracked first; LoginGuard.runAfterLogin then runs the
        // navigation.
        holder.vgService?.setOnClickListener {

            //ubt
            trackClickCs()

            LoginGuard.runAfterLogin(context) {
                val csAddress = getCSUrlWithEnv()
                WebStarter.with(context).url(csAddress).start()
            }
        }


        // A null or false openVip selects the plain service icon and label. True selects the
        // opened-VIP icon and the other label.
        val isOpenVip = data?.openVip ?: false
        val serviceIcon = holder.imgService
        val serviceTv = holder.tvService
        if (isOpenVip) {
            serviceIcon?.setImageResource(R.drawable.user_me_v2_service_opened)
            serviceTv?.text = "专属客服"
        } else {
            serviceIcon?.setImageResource(R.drawable.user_me_v2_service)
            serviceTv?.text = "客服"
        }

        holder.vgMessage?.setOnClickListener {

            //ubt
            trackClickMsg()

            LoginGuard.runAfterLogin(context) {
                Router.navigate(context, "/user/message")
            }
        }
        // Runs on every bind, so each rebind of the header triggers the message query again.
        UserServiceManager.getService().messageService.triggerQueryMessageByResume(context)

        // Settings opens directly, with no login check.
        holder.vgSetting?.setOnClickListener {

            //ubt
            trackClickSetting()
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    /**
     * Writes to the last bound holder. The dot view is shown whatever the count, and the style and
     * count are passed to MsgCountDotView as given.
     */
    private fun showUnReadMessage(unReadMsgCount: Int, msgCountDotViewShowStyle: Int) {
        viewHolder?.msgCountDotViewWithNum?.let { ViewUtils.show(it) }
        viewHolder?.msgCountDotViewWithNum?.showStyle = msgCountDotViewShowStyle
        viewHolder?.msgCountDotViewWithNum?.msgCount = unReadMsgCount
    }

    override fun onLoginSuccess() {

    }

    override fun onLoginFailure() {

    }

    override fun onLoginCancel() {

    }

    /**
     * Logout clears the presenter's stored medal state.
     */
    override fun onLogout() {
        presenter?.clearMedal()
    }

    override fun onCreate() {
        super.onCreate()
        // The presenter must exist before the first bind for the medal logic to run. Both
        // registrations are undone in onDestroy.
        presenter = MyInfoPresenter(context)
        UserServiceManager.getService()?.messageService?.registerObserver(this)
        Router.getService(AccountService::class.java)?.registerObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        UserServiceManager.getService()?.messageService?.unRegisterObserver(this)
        Router.getService(AccountService::class.java)?.unregisterObserver(this)
    }

    override fun onMessageCountChange(messageCount: Int, activityStatus: Boolean) {
        val context = context ?: return
        // With zero messages and the push-message tab flag set, the dot follows activityStatus.
        // True gives count 1 and style 1, false gives 0 and 0, and activityStatus is stored as the
        // has-push-message flag. Otherwise the raw count is shown with style 0; for example, 5
        // messages give count 5 and style 0.
        if (messageCount == 0 &&
                CacheStore.getInstance(context, "sp_user_msg_center")
                        .getBoolean("key_sp_user_msg_center_is_show_user_push_msg_tab", false)) {
            showUnReadMessage(if (activityStatus) 1 else 0,
                    if (activityStatus) 1 else 0)
            CacheStore.getInstance(context, "sp_user_msg_center").putBoolean("key_sp_user_msg_center_has_user_push_msg", activityStatus)
        } else {
            showUnReadMessage(messageCount, 0)
        }
    }

    /**
     * Sends one exposure event for the navigation header each time a valid exposure is reported.
     */
    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)

        //ubt
        UbtTracker.getInstance().track(ExposeEvent("platform","LEGO_MY_PAGE",
                "LEGO_MY_PAGE_MY_Navi",
                "LEGO_MY_PAGE_MY_Navi",
                1))
    }

    /**
     * Each reference is nullable because findViewById returns null for an id missing from the
     * inflated layout. Binding code reaches most of them through safe calls.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        var vgContainer: ViewGroup? = view.findViewById(R.id.vgContainer)
        var imgAvatar: ImageView? = view.findViewById(R.id.imgAvatar)
        var tvNickName: TextView? = view.findViewById(R.id.tvNickName)
        var vgVIPAndBadge: ViewGroup? = view.findViewById(R.id.vgVIPAndBadge)
        var vgVIP: ViewGroup? = view.findViewById(R.id.vgVIP)
        var imgVIP: ImageView? = view.findViewById(R.id.imgVIP)
        var tvVIP: TextView? = view.findViewById(R.id.tvVIP)
        var shimmerVIP: ShimmerLayout? = view.findViewById(R.id.shimmerVIP)
        var imgLine: ImageView? = view.findViewById(R.id.imgLine)
        var vgBadge: ViewGroup? = view.findViewById(R.id.vgBadge)
        var imgBadge: ImageView? = view.findViewById(R.id.imgBadge)
        var tvBadge: TextView? = view.findViewById(R.id.tvBadge)
        var shimmerBadge: ShimmerLayout? = view.findViewById(R.id.shimmerBadge)

        var vgService: ViewGroup? = view.findViewById(R.id.vgService)
        var imgService: ImageView? = view.findViewById(R.id.imgService)
        var tvService: TextView? = view.findViewById(R.id.tvService)
        var vgMessage: ViewGroup? = view.findViewById(R.id.vgMessage)
        var imgMessage: ImageView? = view.findViewById(R.id.imgMessage)
        var msgCountDotViewWithNum: MsgCountDotView? = view.findViewById(R.id.msgCountDotViewWithNum)
        var vgSetting: ViewGroup? = view.findViewById(R.id.vgSetting)
        var imgSetting: ImageView? = view.findViewById(R.id.imgSetting)
        var redDotIv: ImageView? = view.findViewById(R.id.redDotIv)
        var ltView: SafeLottieAnimationView? = view.findViewById(R.id.ltView)
    }

    /**
     * Reads user_my_medal_anim from the Platform config namespace. A missing value and a null
     * result both resolve to true, so the medal animation stays on unless the config turns it off.
     */
    private fun isGrayHit(): Boolean {
        return ConfigCenterManager.Companion
                .getInstance()
                .getNamespace("Platform")
                .getValue("user_my_medal_anim", true) ?: true
    }


    /**
     * Builds the click event once and, inside TrackHelper.runAction, sends it to both TrackHelper
     * and UbtTracker. The message and settings helpers follow the same pattern with their own
     * button ids.
     */
    private fun trackClickCs(){
        TrackHelper.instance.runAction {
            val bikeUbtEvent = ClickButtonEvent("platform","LEGO_MY_PAGE",
                    "LEGO_MY_PAGE_service")
            TrackHelper.instance.track(bikeUbtEvent)
            UbtTracker.getInstance().track(bikeUbtEvent)
        }
    }



    private fun trackClickMsg(){
        TrackHelper.instance.runAction {
            val bikeUbtEvent = ClickButtonEvent("platform","LEGO_MY_PAGE",
                    "LEGO_MY_PAGE_information")
            TrackHelper.instance.track(bikeUbtEvent)
            UbtTracker.getInstance().track(bikeUbtEvent)
        }
    }

    private fun trackClickSetting(){
        TrackHelper.instance.runAction {
            val bikeUbtEvent = ClickButtonEvent("platform","LEGO_MY_PAGE",
                    "LEGO_MY_PAGE_install")
            TrackHelper.instance.track(bikeUbtEvent)
            UbtTracker.getInstance().track(bikeUbtEvent)
        }
    }

    /**
     * Unlike the other click helpers, this one sends the medal click only to UbtTracker, without
     * TrackHelper.
     */
    private fun trackClickMedal(){
        val bikeUbtEvent = ClickButtonEvent("platform","LEGO_MY_PAGE",
                "LEGO_MY_PAGE_gong")
        UbtTracker.getInstance().track(bikeUbtEvent)
    }


    companion object{
        /**
         * EnvUrlBuilder assembles the customer-service page URL from a base host, a project name
         * and a page path. The service button opens it after login.
         */
        fun getCSUrlWithEnv():String{
            return com.cytavel.userbundle.env.EnvUrlBuilder.build("https://m.ridehub.example", "AppHelloBikeReactH5", "latest/pr_index_cs-center.html")
        }
    }
}
