/*
 * Builds a medal share card, either a list of earned medals or one medal, chosen by the shareType
 * in the MedalShareUserInfo extra. It scales the card to fit the screen and offers a row of save
 * and share buttons. loadUserInfo fills the chosen card and posts a layout pass that scales the
 * card and the QR code. On each tap, a share button reports the channel, renders card plus QR code
 * into one bitmap via captureShareImage, then saves it or hands it to MedalShareHelper.
 * shareBitmap and bitmapReady are the shared state: the first successful capture sets both, and
 * every later tap reuses that bitmap.
 */
package com.cytavel.userbundle.business.medal.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.constant.Config
import com.cytavel.mapbundle.BundleManager
import com.cytavel.publicbundle.utils.BitmapUtils
import com.cytavel.publicbundle.utils.DateUtil
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.util.ext.view.show
import com.cytavel.util.ext.view.throttle
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.medal.utils.ShareImageSaver
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo
import com.cytavel.userbundle.business.medal.view.MedalQrCodeView
import com.cytavel.userbundle.business.medal.view.MedalShareListView
import com.cytavel.userbundle.business.medal.view.MedalShareSingleView
import com.cytavel.userbundle.utils.GenderUtils
import com.umeng.pagesdk.PageManger

import org.jetbrains.anko.startActivity

import java.util.Date

/**
 * 描述：分享页面
 */
class MedalShareActivity : BaseActivity() {

    // 点击图片分享 - 分享类型标记
    private val picShareType = 10000

    /**
     * Registered as a lifecycle observer in onCreate; it receives prepareShare once the bitmap
     * exists and share for each channel tap.
     */
    private val shareHelper by lazy {
        MedalShareHelper(this)
    }
    /**
     * Supplies the medal list LiveData for the list card; loadMedalList is only called when
     * shareType is 0.
     */
    private val viewModel by lazy {
        MedalShareViewModel()
    }
    private val inflater by lazy {
        LayoutInflater.from(this)
    }
    /**
     * Rendered card image, null until the first captureShareImage succeeds.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Set only after shareBitmap is compressed and passed to prepareShare; once true,
     * captureShareImage returns at once, so later changes to the card are not re-rendered.
     */
    private var bitmapReady = false
    /**
     * Read from the intent in loadUserInfo; its shareType (0 list, 1 single) picks which card is
     * shown and captured, and is separate from the channel codes used by the share buttons.
     */
    private var userInfo: MedalShareUserInfo? = null

    override fun getContentView(): Int {
        return R.layout.user_activity_medal_share
    }

    /**
     * Maps a button code to the event name sent with the click: 10000 is the save-image button, 1
     * to 5 are the channels added in addShareItems, and any other code sends an empty name.
     */
    private fun reportShareType(shareType: Int) {
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "platform", "APP_my_medal",
                when (shareType) {
                    picShareType -> {
                        "medal_share_Pic"
                    }
                    1 -> {
                        "medal_share_wx"
                    }
                    2 -> {
                        "medal_share_pyq"
                    }
                    3 -> {
                        "medal_share_qq"
                    }
                    4 -> {
                        "medal_share_qqkj"
                    }
                    5 -> {
                        "medal_share_wb"
                    }
                    else -> ""
                }
            )
        )
    }

    /**
     * Inflates one button and appends it to llShareContainer, so buttons appear in call order;
     * shareType here is the channel code, not userInfo.shareType.
     */
    private fun addShareItem(iconRes: Int, typeResName: String, shareType: Int) {
        val view = inflater.inflate(R.layout.user_view_medal_share_item, null)

        view.findViewById<ImageView>(R.id.ivShareType).setImageResource(iconRes)
        view.findViewById<TextView>(R.id.tvShareType).text = typeResName

        view.setOnClickListener {
            // Order matters: the click is reported first, then the card is captured (a no-op after
            // the first success), and only then is the bitmap checked. A failed capture therefore
            // ends the tap without saving or sharing, and the next tap tries to capture again.
            throttle(1000L) {
                reportShareType(shareType)
                userInfo?.let {
                    when (it.shareType) {
                        0 -> {
                            val view = findViewById<MedalShareListView>(R.id.medalListView)
                            captureShareImage(view, 0)
                        }
                        1 -> {
                            val view = findViewById<MedalShareSingleView>(R.id.medalSingleView)
                            captureShareImage(view, 1)
                        }
                    }
                }

                // Covers a capture that threw, and a null userInfo or one whose shareType is
                // neither 0 nor 1, which never captures.
                if (shareBitmap == null || !bitmapReady) {
                    return@throttle
                }
                // The save button stores the bitmap through ShareImageSaver and shows a toast from
                // its callback; every other code goes to shareHelper.share with that code.
                if (shareType == picShareType) {
                    ShareImageSaver.save(this, shareBitmap) {
                        HMUIToast.toast(
                            this,
                            getString(R.string.user_str_medal_share_save_image)
                        )
                    }
                } else {
                    shareBitmap?.let {
                        shareHelper.share(it, shareType)
                    }
                }
            }
        }

        findViewById<LinearLayout>(R.id.llShareContainer).addView(view)
    }

    /**
     * Draws the card into a bitmap as wide as the screen, with the QR code added. For the list
     * card (type 0) the height is card plus QR, on the dark background, with the card on top and
     * the QR below: a 1600px card and 300px QR give 1900px, QR at y=1600. For the single card
     * (type 1) the height is the card's only, and the QR is drawn over its bottom at card height
     * minus QR view height. Sizes use layout height, which the scale set by the adjust methods
     * does not change.
     */
    private fun captureShareImage(view: View, type: Int) {
        if (bitmapReady) {
            return
        }
        try {
            // The drawing cache is switched on only to read the QR view as a bitmap; it is
            // destroyed and switched off once drawing is done.
            findViewById<MedalQrCodeView>(R.id.medalQrCodeView).isDrawingCacheEnabled = true
            val qrCodeBitmap = findViewById<MedalQrCodeView>(R.id.medalQrCodeView).drawingCache

            val dimension = DensityUtil.getScreenSize(this)
            val bitmap = Bitmap.createBitmap(
                dimension.x, when (type) {
                    0 -> {
                        view.height + qrCodeBitmap.height
                    }
                    1 -> {
                        view.height
                    }
                    else -> {
                        0
                    }
                }, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            if (type == 0) {
                canvas.drawColor(ContextCompat.getColor(this, R.color.user_color_0c1723))
            }
            view.draw(canvas)
            canvas.drawBitmap(
                qrCodeBitmap, 0F, when (type) {
                    0 -> {
                        view.height.toFloat()
                    }
                    1 -> {
                        (view.height - findViewById<MedalQrCodeView>(R.id.medalQrCodeView).height).toFloat()
                    }
                    else -> {
                        0F
                    }
                }, null
            )

            findViewById<MedalQrCodeView>(R.id.medalQrCodeView).destroyDrawingCache()
            findViewById<MedalQrCodeView>(R.id.medalQrCodeView).isDrawingCacheEnabled = false

            // The result of BitmapUtils.compress, not the raw bitmap, is what gets saved, shared
            // and passed to prepareShare.
            shareBitmap = BitmapUtils.compress(500.0, bitmap)
            shareBitmap?.let {
                shareHelper.prepareShare(it)
            }
            bitmapReady = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the list card header: medal count, rank, city line, nickname and avatar.
     */
    private fun bindListUserInfo(view: View, userInfo: MedalShareUserInfo) {
        val tvMedalCount = view.findViewById<TextView>(R.id.tvMedalCount)
        val tvRanking = view.findViewById<TextView>(R.id.tvRanking)
        val tvCity = view.findViewById<TextView>(R.id.tvCity)
        val tvNickName = view.findViewById<TextView>(R.id.tvNickName)
        val ivHead = view.findViewById<ImageView>(R.id.userHeadPortraitView)
        tvMedalCount.text = userInfo.medalNum.toString()
        // An empty rank leaves the text as laid out; ranks above 999 show as 999+, so 1200 shows
        // 999+ and 42 shows 42.
        userInfo.rank?.let {
            if (it.isNotEmpty()) {
                tvRanking.text =
                    if (Integer.parseInt(userInfo.rank!!) > 999) "999+" else userInfo.rank
            }
        }
        // The city line is set only when a city name exists; otherwise the layout text stays.
        val cityName = BundleManager.getInstance().getCityName()
        if (!TextUtils.isEmpty(cityName)) {
            tvCity.text = getString(R.string.user_str_medal_count_share_ranking, cityName)
        }
        tvNickName.text = userInfo.nickName

        // The avatar loads only for a non-null URL, with the gender default avatar as both
        // placeholder and error image; otherwise the view keeps its layout image.
        if (userInfo.headImageUrl != null) {
            val defaultResId = GenderUtils.getDefaultAvatar(userInfo.sex)
            val request = ImageRequest.Builder(userInfo.headImageUrl)
                .scaleType(Config.SCALE.CIRCLE_CORP)
                .placeholder(defaultResId)
                .error(defaultResId)
                .build()
            ImageLoader2.load(request, ivHead)
        }
    }

    /**
     * Appends one row per medal to the list card's container, in list order; a null list adds
     * nothing.
     */
    private fun addMedalItems(list: ArrayList<MedalShareListItem>?) {

        if (list == null) {
            return
        }

        val llContainer = findViewById<MedalShareListView>(R.id.medalListView)
            .findViewById<LinearLayout>(R.id.llMedalListContainer)

        for ((index, item) in list.withIndex()) {

            val view = inflater.inflate(R.layout.user_view_medal_list_item, null)

            // The first row hides its top connector and the last row its bottom one, so a one-item
            // list hides both.
            if (index == 0) {
                view.findViewById<View>(R.id.vTop).visibility = View.INVISIBLE
            }
            if (index == list.size - 1) {
                view.findViewById<View>(R.id.vBottom).visibility = View.INVISIBLE
            }
            // medalDate is read as epoch milliseconds through Date(Long), then shown once as a
            // year and once as month and day.
            view.findViewById<TextView>(R.id.tvMedalYear).text =
                DateUtil.format(Date(item.medalDate.toLong()), "yyyy年")

            view.findViewById<TextView>(R.id.tvMedalMonth).text =
                DateUtil.format(Date(item.medalDate.toLong()), "MM月dd日")

            Glide.with(this).load(item.medalIcon)
                .into(view.findViewById<ImageView>(R.id.ivMedalIcon))

            view.findViewById<TextView>(R.id.tvMedalName).text =
                item.medalName

            view.findViewById<TextView>(R.id.tvMedalRanking).text =
                getString(R.string.user_str_medal_share_item_ranking, item.medalRank)

            view.findViewById<TextView>(R.id.tvMedalDesc).text =
                item.shareDesc

            llContainer.addView(view)
        }
    }

    /**
     * Fills the single card: nickname, avatar, medal icon, and a ranking line formatted from
     * singleRank and medalName.
     */
    private fun bindSingleUserInfo(view: View, info: MedalShareUserInfo) {
        val tvNickName = view.findViewById<TextView>(R.id.tvNickName)
        val tvRanking = view.findViewById<TextView>(R.id.tvRanking)
        val ivHead = view.findViewById<ImageView>(R.id.userHeadPortraitView)
        val ivMedal = view.findViewById<ImageView>(R.id.ivMedalIcon)
        tvNickName.text = info.nickName

        if (info.headImageUrl != null) {
            val defaultResId = GenderUtils.getDefaultAvatar(info.sex)
            val request = ImageRequest.Builder(info.headImageUrl)
                .scaleType(Config.SCALE.CIRCLE_CORP)
                .placeholder(defaultResId)
                .error(defaultResId)
                .build()
            ImageLoader2.load(request, ivHead)
        }

        // The medal icon is loaded only when medalUrl is non-null.
        info.medalUrl?.let {
            ImageLoader2.loadUrl(it, ivMedal)
        }
        val desc = resources.getString(
            R.string.user_str_medal_share_single_desc,
            info.singleRank,
            info.medalName
        )
        tvRanking.text = desc
    }

    private fun loadUserInfo() {
        // Expects the extra put by start; a missing or differently typed extra makes this cast
        // throw.
        userInfo = intent.getSerializableExtra(EXTRA_USER_INFO) as MedalShareUserInfo
        userInfo?.let {
            when (it.shareType) {
                0 -> {
                    findViewById<MedalShareListView>(R.id.medalListView).show()
                    bindListUserInfo(findViewById<MedalShareListView>(R.id.medalListView), it)
                    // The observer is attached before loadMedalList so the loaded rows arrive
                    // through it; each emitted list is appended to the rows already shown.
                    viewModel.getMedalList().observe(this, Observer { items ->
                        addMedalItems(items)
                    })
                    // Posted so the adjustment runs after layout, when the card and QR code have
                    // measured sizes to scale from.
                    findViewById<CardView>(R.id.cvShareViewContainer).post {
                        adjustListLayout()
                    }
                    viewModel.loadMedalList()
                }
                1 -> {
                    findViewById<MedalShareSingleView>(R.id.medalSingleView).show()
                    bindSingleUserInfo(findViewById<MedalShareSingleView>(R.id.medalSingleView), it)
                    findViewById<CardView>(R.id.cvShareViewContainer).post {
                        adjustSingleLayout()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Buttons appear in this order: save, then channels 1 to 5; the codes must match those in
     * reportShareType for the click events to be named.
     */
    private fun addShareItems() {
        addShareItem(
            R.drawable.user_icon_medal_share_download,
            "下载图片",
            picShareType
        )

        addShareItem(
            R.drawable.user_icon_medal_share_wx_session,
            "微信",
            1
        )

        addShareItem(
            R.drawable.user_icon_medal_share_wx_line,
            "朋友圈",
            2
        )

        addShareItem(
            R.drawable.user_icon_medal_share_qq_session,
            "QQ",
            3
        )

        addShareItem(
            R.drawable.user_icon_medal_share_qq_zone,
            "QQ空间",
            4
        )

        addShareItem(
            R.drawable.user_icon_medal_share_sina,
            "微博",
            5
        )
    }

    /**
     * Hides the status bar, registers shareHelper for lifecycle callbacks, then builds the
     * buttons, the close button and the card. The trace calls bracket this setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()

        lifecycle.addObserver(shareHelper)

        addShareItems()
        bindCloseButton()
        loadUserInfo()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar set up in onCreate.
        ImmersionBar.with(this).destroy()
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
     * Sets the container to two thirds of the screen width and a fixed fraction of its height,
     * then scales card and QR to that width. On a 1080x1920 screen this gives 720x1237, and a card
     * measured 1080 wide gets scale 0.667. The card pivots on its top-left corner so it shrinks
     * toward the top; the QR pivots on its bottom-left corner so it stays at the bottom.
     */
    private fun adjustListLayout() {

        if (findViewById<CardView>(R.id.cvShareViewContainer) == null) {
            return
        }
        if (findViewById<CardView>(R.id.cvShareViewContainer) == null) {
            return
        }

        val params = findViewById<CardView>(R.id.cvShareViewContainer)
            .layoutParams as RelativeLayout.LayoutParams

        // The width and the height are set separately from screen size, so the container's shape
        // follows the screen, not the card.
        val targetWidth = DensityUtil.getScreenWidth(this) * 0.6666667F
        //设置固定宽高
        params.width = targetWidth.toInt()
        params.height = (DensityUtil.getScreenHeight(this) * 0.64467764F).toInt()

        findViewById<CardView>(R.id.cvShareViewContainer)
            .layoutParams = params


        // 调整内部容器尺寸及对齐效果
        val scale1 = targetWidth / findViewById<MedalShareListView>(R.id.medalListView).measuredWidth

        findViewById<MedalShareListView>(R.id.medalListView).pivotX = 0F
        findViewById<MedalShareListView>(R.id.medalListView).pivotY = 0F

        findViewById<MedalShareListView>(R.id.medalListView).scaleX = scale1
        findViewById<MedalShareListView>(R.id.medalListView).scaleY = scale1

        val scale2 =
            targetWidth / findViewById<MedalQrCodeView>(R.id.medalQrCodeView).measuredWidth

        findViewById<MedalQrCodeView>(R.id.medalQrCodeView).pivotX = 0F
        findViewById<MedalQrCodeView>(R.id.medalQrCodeView).pivotY =
            findViewById<MedalQrCodeView>(R.id.medalQrCodeView).measuredHeight.toFloat()

        findViewById<MedalQrCodeView>(R.id.medalQrCodeView).scaleX = scale2
        findViewById<MedalQrCodeView>(R.id.medalQrCodeView).scaleY = scale2
    }

    /**
     * Uses the same width rule as adjustListLayout, but the height follows the card's shape: a
     * 1080x1500 card on a 1080-wide screen gives scale 0.667 and a 720x1000 container. scale0 and
     * scale1 are the same ratio.
     */
    private fun adjustSingleLayout() {
        if (findViewById<CardView>(R.id.cvShareViewContainer) == null) {
            return
        }
        if (findViewById<CardView>(R.id.cvShareViewContainer) == null) {
            return
        }

        val params = findViewById<CardView>(R.id.cvShareViewContainer)
            .layoutParams as RelativeLayout.LayoutParams

        val targetWidth = DensityUtil.getScreenWidth(this) * 0.6666667F
        val scale0 =
            targetWidth / findViewById<MedalShareSingleView>(R.id.medalSingleView).measuredWidth

        //设置固定宽高
        params.width = targetWidth.toInt()
        params.height =
            (findViewById<MedalShareSingleView>(R.id.medalSingleView).measuredHeight * scale0).toInt()

        findViewById<CardView>(R.id.cvShareViewContainer)
            .layoutParams = params


        // 调整内部容器尺寸及对齐效果
        val scale1 =
            targetWidth / findViewById<MedalShareSingleView>(R.id.medalSingleView).measuredWidth

        findViewById<MedalShareSingleView>(R.id.medalSingleView).pivotX = 0F
        findViewById<MedalShareSingleView>(R.id.medalSingleView).pivotY = 0F

        findViewById<MedalShareSingleView>(R.id.medalSingleView).scaleX = scale1
        findViewById<MedalShareSingleView>(R.id.medalSingleView).scaleY = scale1

        val scale2 =
            targetWidth / findViewById<MedalQrCodeView>(R.id.medalQrCodeView).measuredWidth

        // The QR code keeps its bottom edge fixed while it scales, so it stays at the bottom of
        // the card.
        findViewById<MedalQrCodeView>(R.id.medalQrCodeView).pivotX = 0F
        findViewById<MedalQrCodeView>(R.id.medalQrCodeView).pivotY =
            findViewById<MedalQrCodeView>(R.id.medalQrCodeView).measuredHeight.toFloat()

        findViewById<MedalQrCodeView>(R.id.medalQrCodeView).scaleX = scale2
        findViewById<MedalQrCodeView>(R.id.medalQrCodeView).scaleY = scale2
    }

    fun onShareFinished() {

    }

    private fun bindCloseButton() {
        // Closing just finishes the activity; nothing captured is kept.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }
    }

    companion object {
        const val EXTRA_USER_INFO = "userInfo"
        /**
         * Opens the screen with userInfo as a serializable extra; the bottom-in enter animation is
         * applied only when the context is an Activity.
         */
        fun start(context: Context, userInfo: MedalShareUserInfo) {
            context.startActivity<MedalShareActivity>(EXTRA_USER_INFO to userInfo)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.user_anim_activity_bottom_in, 0)
            }
        }
    }
}
