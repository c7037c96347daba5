/*
 * Builds the wallet asset card: it inflates one layout, routes debounced taps on its money and
 * subject tiles to a WalletAssetViewOnClickListener, and fills everything from an AssetCardData in
 * setState. setState stores the data and renders the figures through
 * setNumberTextByPrivacyHideStatus, masked or not according to the saved privacy flag, and renders
 * them again whenever the balance view's eye toggle reports a new state. It then lays out zero,
 * one or two ride cards, picks the ride-card shadow image and height, and shows or hides the
 * marketing hint. A tap on a ride card records that its badge was seen, sends click tracking, and
 * passes the card's fields to the listener. Exposure events are sent each time one or two cards
 * are rendered.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.ui.util.DebouncedClickListener
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPreferences
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetCardData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.RideCardDetail
import com.cytavel.userbundle.business.wallet.homev2.view.interfaces.WalletAssetViewOnClickListener

class WalletAssetView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * Last value passed to setState, possibly null. setNumberTextByPrivacyHideStatus reads this
     * field, so it must be assigned before that method runs.
     */
    private var assetCardData: AssetCardData? = null
    /**
     * Stays null until setClickListener is called. Every handler uses a safe call, so taps before
     * then do nothing.
     */
    private var onClickListener: WalletAssetViewOnClickListener? = null
    /**
     * Shadow image height as inflated. It is captured in init, before setState can overwrite it
     * with 74dp, and setState restores it whenever ride cards exist.
     */
    private var rideCardShadowDefaultHeight = 0

    init {
        // Inflates with this view as the root and attaches the result, so all later findViewById
        // calls resolve against the inflated children.
        LayoutInflater.from(context).inflate(R.layout.user_wallet_asset_card, this)
        rideCardShadowDefaultHeight = findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img).layoutParams.height

        // Each tile only reaches the listener through onNoDoubleClick. The listener field is read
        // at tap time, so calling setClickListener after init still takes effect.
        findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_balance_view).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoBalance()
            }
        })

        findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_loans_view).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoLoans()
            }
        })

        findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_insurance_view).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoInsurance()
            }
        })

        findViewById<WalletAssetSubjectView>(R.id.wallet_subject_coupons_view).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoCoupons()
            }
        })

        findViewById<WalletAssetSubjectView>(R.id.wallet_subject_bounty_view).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoBounty()
            }
        })

        findViewById<WalletAssetSubjectView>(R.id.wallet_subject_red_envelope_view).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoRedEnvelope()
            }
        })

        findViewById<WalletAssetSubjectView>(R.id.wallet_subject_ride_card_view).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoRideCards()

            }
        })

        // The bottom strip leads to gotoGlance. Ride card tiles are bound separately, per card, in
        // setState.
        findViewById<RelativeLayout>(R.id.wallet_asset_ride_card_bottom).setOnClickListener(object :
            DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoGlance()
            }
        })
    }

    // Always measure at the full width of the grandparent container
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Needs a parent and a grandparent, and the grandparent must be a ViewGroup, or the cast
        // throws. If the grandparent has not been laid out yet, its width is 0, so this view is
        // measured 0 wide. The height spec passes through unchanged.
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec((this.parent.parent as ViewGroup).width, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setClickListener(onClickListener: WalletAssetViewOnClickListener) {
        this.onClickListener = onClickListener
    }

    /**
     * Can be called many times. Each call rebinds the ride tile clicks, registers the eye listener
     * again, posts another delayed background clear and sends exposure events again. With null
     * data, setEmptyView changes nothing, so earlier texts stay in place, but the background,
     * shadow and hint steps below still run.
     */
    fun setState(assetCardData: AssetCardData?) {
        this.assetCardData = assetCardData
        if (assetCardData == null) {
            setEmptyView()
        } else {
            // Renders once with the stored flag, then hands later flag changes from the balance
            // view's eye toggle to the same method.
            setNumberTextByPrivacyHideStatus(WalletPreferences.isPrivacyHidden(context))
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_balance_view).setEyesStatusListener {
                setNumberTextByPrivacyHideStatus(it)
            }
            // 骑行卡
            if (assetCardData.rideCardDetailList != null) {
                val rideCardList = assetCardData.rideCardDetailList!!

                // Only sizes 0, 1 and 2 change the card area. With three or more cards nothing
                // here runs: the views keep whatever the previous call left, and no exposure event
                // is sent.
                when (rideCardList.size) {
                    0 -> findViewById<LinearLayout>(R.id.wallet_asset_card_ride_bg_ll).visibility = View.GONE
                    1 -> {
                        findViewById<LinearLayout>(R.id.wallet_asset_card_ride_bg_ll).visibility = View.VISIBLE
                        findViewById<WalletRideView>(R.id.wallet_asset_ride_card_first_view).setData(assetCardData.rideCardDetailList!![0])
                        findViewById<WalletRideView>(R.id.wallet_asset_ride_card_first_view).setOnClickListener(object :
                            DebouncedClickListener() {
                            override fun onNoDoubleClick(v: View?) {
                                // The handler reads the card from the captured assetCardData
                                // parameter at tap time, not from the field. It therefore acts on
                                // the data of the setState call that bound it.
                                saveRideCardBadge(v, assetCardData.rideCardDetailList!![0])
                                clickEventRideCardExpose(assetCardData.rideCardDetailList?.get(0)?.businessType)
                                onClickListener?.gotoBuyCard(assetCardData.rideCardDetailList!![0].url,
                                    assetCardData.rideCardDetailList!![0].buttonLabel,
                                    assetCardData.rideCardDetailList!![0].businessType,
                                    assetCardData.rideCardDetailList!![0].hitUserTag)
                            }
                        })
                        // Copies this view's own visibility instead of VISIBLE. If the card is
                        // hidden when setState runs, the ride tile stays hidden too.
                        findViewById<WalletRideView>(R.id.wallet_asset_ride_card_first_view).visibility = this.visibility
                        findViewById<View>(R.id.wallet_asset_card_ride_split_view).visibility = View.GONE
                        findViewById<WalletRideView>(R.id.wallet_asset_ride_card_second_view).visibility = View.GONE
                        assetCardData.rideCardDetailList?.let {
                            // Sends one exposure for the single card, chosen by its businessType,
                            // then the banner exposure.
                            trackRideCardExpose(it[0]?.businessType)
                        }
                        trackBikeCardBannerExpose()
                    }
                    2 -> {
                        findViewById<LinearLayout>(R.id.wallet_asset_card_ride_bg_ll).visibility = View.VISIBLE
                        findViewById<WalletRideView>(R.id.wallet_asset_ride_card_first_view).setData(assetCardData.rideCardDetailList!![0])
                        findViewById<WalletRideView>(R.id.wallet_asset_ride_card_first_view).setOnClickListener(object :
                            DebouncedClickListener() {
                            override fun onNoDoubleClick(v: View?) {
                                saveRideCardBadge(v, assetCardData.rideCardDetailList!![0])
                                clickEventRideCardExpose(assetCardData.rideCardDetailList?.get(0)?.businessType)
                                onClickListener?.gotoBuyCard(
                                    assetCardData.rideCardDetailList!![0].url, assetCardData.rideCardDetailList!![0].buttonLabel, assetCardData.rideCardDetailList!![0].businessType,
                                    assetCardData.rideCardDetailList!![0].hitUserTag)
                            }
                        })

                        findViewById<WalletRideView>(R.id.wallet_asset_ride_card_second_view).setData(assetCardData.rideCardDetailList!![1])
                        findViewById<WalletRideView>(R.id.wallet_asset_ride_card_second_view).setOnClickListener(object :
                            DebouncedClickListener() {
                            override fun onNoDoubleClick(v: View?) {
                                saveRideCardBadge(v, assetCardData.rideCardDetailList!![1])
                                clickEventRideCardExpose(assetCardData.rideCardDetailList?.get(1)?.businessType)
                                onClickListener?.gotoBuyCard(assetCardData.rideCardDetailList!![1].url,
                                    assetCardData.rideCardDetailList!![1].buttonLabel,
                                    assetCardData.rideCardDetailList!![1].businessType,
                                    assetCardData.rideCardDetailList!![1].hitUserTag)
                            }
                        })

                        findViewById<WalletRideView>(R.id.wallet_asset_ride_card_first_view).visibility = this.visibility
                        findViewById<WalletRideView>(R.id.wallet_asset_ride_card_second_view).visibility = this.visibility
                        // The split line is shown only in the two-card case; the one-card case
                        // hides it along with the second tile.
                        findViewById<View>(R.id.wallet_asset_card_ride_split_view).visibility = this.visibility
                        // Two cards give two card exposures, for example types 1 and 2 send
                        // bikecard and then evbikecard, followed by a single banner exposure.
                        assetCardData.rideCardDetailList?.forEach {
                            trackRideCardExpose(it.businessType)
                        }
                        trackBikeCardBannerExpose()
                    }
                    else -> {

                    }
                }
            } else {
                // A null list hides the card area, the same as an empty list.
                findViewById<LinearLayout>(R.id.wallet_asset_card_ride_bg_ll).visibility = View.GONE
            }
        }
        // Clears the subject block's background 2 seconds later. This runs even for null data, and
        // every setState call posts another clear.
        findViewById<LinearLayout>(R.id.wallet_asset_subject__bg_ll).postDelayed(
            { findViewById<LinearLayout>(R.id.wallet_asset_subject__bg_ll).background = null }, 2000)
        ImageLoader2.loadImage("https://assets.example/wallet_asset_card_bg_with_shadow.png",
            findViewById<ImageView>(R.id.wallet_asset_card_shadow_img))
        // A null or empty list picks the 74dp shadow and the no-card image. Any non-empty list
        // picks the inflated height and the with-card image, including lists longer than 2 that
        // the card area ignored. Assigning layoutParams again, rather than only editing the
        // height, makes the image request a new layout.
        if (assetCardData?.rideCardDetailList == null || assetCardData.rideCardDetailList?.size == 0) {
            findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img).layoutParams =
                findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img).layoutParams.apply {
                    // The 74dp height is set only here. The with-card branch below restores the
                    // height from the inflated layout.
                    this.height = DensityUtil.dip2px(context, 74f)
                }
            ImageLoader2.loadImage("https://assets.example/wallet_asset_subject_without_ride_card.png",
                findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img))
        } else {
            findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img).layoutParams =
                findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img).layoutParams.apply {
                    this.height = rideCardShadowDefaultHeight
                }
            ImageLoader2.loadImage("https://assets.example/wallet_asset_subject_with_ride_card.png",
                findViewById<ImageView>(R.id.wallet_asset_ride_card_shadow_img))
        }

        val stringRes = assetCardData?.walletTwoWheelMarketingData?.content
        val stringBottom = assetCardData?.walletTwoWheelMarketingData?.buttonContent
        // The hint strip shows only when both texts are non-empty. For example, content "x" with
        // an empty buttonContent hides the whole strip, and null data hides it as well.
        if (stringRes.isNullOrEmpty() || stringBottom.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.wallet_asset_bottom_hint_ll).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.wallet_asset_ride_card_bottom_desc).text = assetCardData?.walletTwoWheelMarketingData?.content
            findViewById<TextView>(R.id.wallet_asset_bottom_hint).text = assetCardData?.walletTwoWheelMarketingData?.buttonContent
            findViewById<LinearLayout>(R.id.wallet_asset_bottom_hint_ll).visibility = View.VISIBLE
        }

    }

    private fun setEmptyView() {

    }

    /**
     * Runs first on a ride tile tap, before tracking and navigation. It saves the card's
     * cornerMarkSpKey only when the card has corner-mark text, and hides the badge on v only when
     * v is a WalletRideView.
     */
    private fun saveRideCardBadge(v: View?, rideCardDetailData: RideCardDetail) {
        if (!TextUtils.isEmpty(rideCardDetailData.cornerMarkContent)) {
            WalletPreferences.saveCornerMarkKey(context, rideCardDetailData.cornerMarkSpKey)
        }
        if (v != null && v is WalletRideView) {
            v.hideBadgeView()
        }
    }

    /**
     * Banner exposure, sent once per setState call that shows one or two cards.
     */
    private fun trackBikeCardBannerExpose() {
        UbtTracker.getInstance().track(ExposeEvent("platform",
            "app_wallet_new",
            "app_wallet_new_bikecardBanner",
            "app_wallet_new_bikecardBanner",
            1))
    }

    /**
     * Exposure for businessType 1, sent through trackRideCardExpose.
     */
    private fun trackBikeCardExpose() {
        UbtTracker.getInstance().track(ExposeEvent("platform",
            "app_wallet_new",
            "app_wallet_new_bikecard",
            "app_wallet_new_bikecard",
            1))
    }

    /**
     * Exposure for businessType 2, sent through trackRideCardExpose.
     */
    private fun trackEvBikeCardExpose() {
        UbtTracker.getInstance().track(ExposeEvent("platform",
            "app_wallet_new",
            "app_wallet_new_evbikecard",
            "app_wallet_new_evbikecard",
            1))
    }

    /**
     * Maps businessType to an exposure event: 1 sends the bike card event and 2 the ev bike card
     * event. Null or any other value sends nothing.
     */
    private fun trackRideCardExpose(businessType: Int?) {
        when (businessType) {
            1 -> {
                trackBikeCardExpose()
            }
            2 -> {
                trackEvBikeCardExpose()
            }
            else -> {

            }
        }
    }

    /**
     * Click event for businessType 1, sent from clickEventRideCardExpose when a tile is tapped.
     */
    private fun clickEventBikeCardExpose() {
        UbtTracker.getInstance()
            .track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_bikecard"))
    }

    /**
     * Click event for businessType 2, sent from clickEventRideCardExpose.
     */
    private fun clickEventEvBikeCardExpose() {
        UbtTracker.getInstance()
            .track(ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_evbikecard"))
    }

    /**
     * Uses the same mapping as trackRideCardExpose but sends click events. Null or unknown types
     * send nothing, and navigation still follows in the caller.
     */
    private fun clickEventRideCardExpose(businessType: Int?) {
        when (businessType) {
            1 -> {
                clickEventBikeCardExpose()
            }
            2 -> {
                clickEventEvBikeCardExpose()
            }
            else -> {

            }
        }
    }

    /**
     * Writes labels and figures into the three money tiles and the four subject tiles. Masking
     * affects only the money tiles: they get hideString and an empty left text. The coupon, bonus,
     * red envelope and ride card counts are identical in both branches. The last argument is true
     * only for the balance tile.
     */
    private fun setNumberTextByPrivacyHideStatus(hidePrivacy: Boolean) {
        if (context == null) return
        val hideString = context.resources.getString(R.string.wallet_privacy_number_hide)
        // A null or negative rideCard shows "-". For example, null becomes -1 and shows "-", 0
        // shows "0", and 3 shows "3".
        val rideCard =
                if ((assetCardData?.rideCard ?: -1) >= 0) "${assetCardData?.rideCard}" else "-"

        if (hidePrivacy) {

            // The balance tile uses a fixed label, while the other two money tiles take their
            // titles from customerPit1 and customerPit2.
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_balance_view).setData("余额(元)",
                    "",
                    hideString,
                    true)
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_loans_view).setData(assetCardData?.customerPit1?.title,
                    "",
                    hideString,
                    false)
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_insurance_view).setData(assetCardData?.customerPit2?.title,
                    "",
                    hideString,
                    false)

            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_coupons_view).setData("优惠券(张)", assetCardData?.coupon)
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_bounty_view).setData("奖励金(个)", assetCardData?.bonus)
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_red_envelope_view).setData("红包(元)", assetCardData?.redEnvelope)
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_ride_card_view).setData("骑行卡(张)", rideCard)
        } else {
            // Unmasked, each money tile gets its own values, and the pits also get their
            // leftContent. With null data, these arguments are passed on as nulls.
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_balance_view).setData("余额(元)", "",
                    assetCardData?.balance, true)
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_loans_view).setData(assetCardData?.customerPit1?.title,
                    assetCardData?.customerPit1?.leftContent,
                    assetCardData?.customerPit1?.rightContent, false)
            findViewById<WalletAssetMoneyView>(R.id.wallet_asset_header_card_insurance_view).setData(assetCardData?.customerPit2?.title,
                    assetCardData?.customerPit2?.leftContent,
                    assetCardData?.customerPit2?.rightContent, false)

            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_coupons_view).setData("优惠券(张)", assetCardData?.coupon)
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_bounty_view).setData("奖励金(个)", assetCardData?.bonus)
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_red_envelope_view).setData("红包(元)", assetCardData?.redEnvelope)
            findViewById<WalletAssetSubjectView>(R.id.wallet_subject_ride_card_view).setData("骑行卡(张)", rideCard)
        }
    }
}
