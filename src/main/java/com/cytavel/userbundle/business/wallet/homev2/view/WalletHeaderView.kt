/*
 * Renders the wallet header card, with asset figures, a check-bill entry and up to two ride-card
 * tiles, and forwards every tap to one external OnClickListener. setState stores the AssetData and
 * then draws the figures either masked or in full, based on the persisted privacy flag. The eye
 * toggle on the balance view redraws them later from that same stored data. Ride-card tiles are
 * bound from rideCardDetailList, exposure events are reported when isExpose is set, and badge keys
 * are saved on tap. Background images are reloaded at the end of every setState call.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.rentcar.R
import com.cytavel.ui.util.DebouncedClickListener
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.RideCardDetail
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPreferences
import kotlinx.android.synthetic.main.user_wallet_dsl_header_card.view.*
import java.util.regex.Pattern

class WalletHeaderView : LinearLayout {

    /**
     * Set only through setClickListener. Until then, taps on any entry do nothing, because every
     * handler calls it through a safe call.
     */
    private var onClickListener: OnClickListener? = null
    /**
     * Holds the data from the last setState so that the eye toggle can redraw without new data. It
     * may be null, in which case the unmasked branch shows null values.
     */
    private var assetData: AssetData? = null
    /**
     * Inflates the card layout into this LinearLayout and wires six entries to the listener. Each
     * entry uses DebouncedClickListener, so only onNoDoubleClick forwards the tap.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.user_wallet_dsl_header_card, this)
        user_wallet_dsl_header_card_balance_moneyview.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoBalance()
            }
        })
        user_wallet_dsl_header_card_coupon_moneyview.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoMoreCoupon()
            }
        })
        user_wallet_dsl_header_card_reward_stateview.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoReward()
            }
        })
        user_wallet_dsl_header_card_checkbill_ll.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoCheckBill()
            }
        })
        user_wallet_dsl_header_card_redpacket_stateview.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoRedpacket()
            }
        })
        user_wallet_dsl_header_card_ridecard_stateview.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View?) {
                onClickListener?.gotoRideCard()
            }
        })
    }

    // Replaces every number (integer or decimal) in the text with the hide placeholder
    private fun hideTextNumber(normalText: String?, hideChar: String): String {
        // The decimal alternative is tried first, so a value like 12.50 becomes one placeholder
        // rather than two. A lone digit such as 3 needs the second group, because the first one
        // demands at least two digits. Null or empty input returns an empty string.
        return if (TextUtils.isEmpty(normalText)) {
            ""
        } else Pattern.compile("(\\d+\\.?\\d+)|(\\d+)").matcher(normalText).replaceAll(hideChar)
    }

    /**
     * Stores the tile's badge key only when it has corner-mark content, so a plain tile leaves
     * preferences untouched. The badge is then hidden at once if the tapped view is a
     * WalletRideView.
     */
    private fun saveRideCardBadge(v: View?, rideCardDetail: RideCardDetail?) {
        if (!TextUtils.isEmpty(rideCardDetail?.cornerMarkContent)) {
            WalletPreferences.saveBadgeKey(context, rideCardDetail?.cornerMarkSpKey)
        }
        if (v is WalletRideView) {
            v.hideBadgeView()
        }
    }

    private fun setNumberTextByPrivacyHideStatus(isHide: Boolean) {
        context ?: return
        val hideText = context.getString(R.string.wallet_privacy_number_hide)
        // The masked branch puts the placeholder in every value slot. Only the reward subtitle
        // keeps its text, with its numbers masked, so a subtitle holding 12.5 and 3 shows two
        // placeholders in their places.
        if (isHide) {
            val hideBalanceTitle = "余额(元)"
            user_wallet_dsl_header_card_balance_moneyview.setData(hideBalanceTitle, hideText, true)
            val hideCouponTitle = "优惠券(张)"
            user_wallet_dsl_header_card_coupon_moneyview.setData(hideCouponTitle, hideText, false)
            val hideRewardTitle = "奖励金(个)"
            val bonusSubtitle = assetData?.bonusSubtitle ?: ""
            val hideRewardContent = hideTextNumber(bonusSubtitle, hideText)
            user_wallet_dsl_header_card_reward_stateview.setData(hideRewardTitle, hideText, hideRewardContent, true)
            val hideRedPacketTitle = "红包(元)"
            user_wallet_dsl_header_card_redpacket_stateview.setData(hideRedPacketTitle, hideText, null, false)
            val hideRideCardTitle = "骑行卡(张)"
            user_wallet_dsl_header_card_ridecard_stateview.setData(hideRideCardTitle, hideText, null, false)
        } else {
            user_wallet_dsl_header_card_balance_moneyview.setData("余额(元)", assetData?.balance, true)
            user_wallet_dsl_header_card_coupon_moneyview.setData("优惠券(张)", assetData?.coupon, false)
            user_wallet_dsl_header_card_reward_stateview.setData("奖励金(个)", assetData?.bonus, assetData?.bonusSubtitle, true)
            user_wallet_dsl_header_card_redpacket_stateview.setData("红包(元)", assetData?.redEnvelope, null, false)
            // A null or negative count shows "-". For example, -1 or null gives "-", while 2 gives
            // "2".
            val rideCard = assetData?.rideCard?.takeIf { it >= 0 }?.toString() ?: "-"
            user_wallet_dsl_header_card_ridecard_stateview.setData("骑行卡(张)", rideCard, null, false)
        }

    }

    /**
     * Stores the data first, because both the masked render and the eye listener read the
     * assetData field rather than this parameter. Passing null calls setEmptyView, but the
     * background timer and image loads below still run.
     */
    fun setState(assetData: AssetData?) {
        this.assetData = assetData
        if (assetData == null) {
            setEmptyView()
        } else {
            // The saved hidden flag picks the first render. After that, the eye listener passes
            // each new state and redraws from the field, so it always shows the data from the
            // latest setState.
            setNumberTextByPrivacyHideStatus(WalletPreferences.isPrivacyNumberHidden(context))
            user_wallet_dsl_header_card_balance_moneyview.setEyesStatusListener {
                setNumberTextByPrivacyHideStatus(it)
            }

            val rideCardDetailList = assetData.rideCardDetailList
            if (rideCardDetailList == null) {
                user_wallet_dsl_header_card_ride_ll.visibility = View.GONE
            } else {
                // Only sizes 0, 1 and 2 are handled. A longer list matches no branch and leaves
                // the ride row, its tiles and their click handlers as an earlier call set them.
                when (rideCardDetailList.size) {
                    0 -> {
                        user_wallet_dsl_header_card_ride_ll.visibility = View.GONE
                    }
                    1 -> {
                        user_wallet_dsl_header_card_ride_ll.visibility = View.VISIBLE
                        user_wallet_dsl_header_card_ride_first_rideview.setData(rideCardDetailList[0])
                        user_wallet_dsl_header_card_ride_first_rideview.setOnClickListener(object : DebouncedClickListener() {
                            override fun onNoDoubleClick(v: View?) {
                                // Reads the list again from assetData at tap time, which is the
                                // instance captured when this handler was attached. The second
                                // tile repeats this with index 1.
                                saveRideCardBadge(v, assetData.rideCardDetailList!![0])
                                onClickListener?.gotoBuyCard(assetData.rideCardDetailList!![0]?.url, assetData.rideCardDetailList!![0]?.buttonLabel, assetData.rideCardDetailList!![0]!!.businessType, assetData.rideCardDetailList!![0]?.hitUserTag)
                            }
                        })


                        // Reporting happens on each setState call whose data has isExpose set, so
                        // calling again with the same data reports again.
                        if (assetData.isExpose) {
                            trackBikeExpose(rideCardDetailList[0]?.buttonLabel, rideCardDetailList[0].businessType, rideCardDetailList[0].hitUserTag)
                        }

                        // The single tile takes this header's current visibility, while the
                        // divider and second tile are hidden so that the one tile stands alone.
                        user_wallet_dsl_header_card_ride_first_rideview.visibility = visibility
                        user_wallet_dsl_header_card_ride_split_view.visibility = View.GONE
                        user_wallet_dsl_header_card_ride_second_rideview.visibility = View.GONE
                    }
                    2 -> {
                        user_wallet_dsl_header_card_ride_ll.visibility = View.VISIBLE
                        user_wallet_dsl_header_card_ride_first_rideview.setData(rideCardDetailList[0])
                        user_wallet_dsl_header_card_ride_first_rideview.setOnClickListener(object : DebouncedClickListener() {
                            override fun onNoDoubleClick(v: View?) {
                                saveRideCardBadge(v, assetData.rideCardDetailList!![0])
                                onClickListener?.gotoBuyCard(assetData.rideCardDetailList!![0]?.url, assetData.rideCardDetailList!![0]?.buttonLabel, assetData.rideCardDetailList!![0]!!.businessType, assetData.rideCardDetailList!![0]?.hitUserTag)
                            }
                        })
                        user_wallet_dsl_header_card_ride_second_rideview.setData(rideCardDetailList[1])
                        user_wallet_dsl_header_card_ride_second_rideview.setOnClickListener(object : DebouncedClickListener() {
                            override fun onNoDoubleClick(v: View?) {
                                saveRideCardBadge(v, assetData.rideCardDetailList!![1])
                                onClickListener?.gotoBuyCard(assetData.rideCardDetailList!![1]?.url, assetData.rideCardDetailList!![1]?.buttonLabel, assetData.rideCardDetailList!![1]!!.businessType, assetData.rideCardDetailList!![1]?.hitUserTag)
                            }
                        })
                        // Reports one exposure per tile, in list order, with each tile's own
                        // label, type and group code.
                        if (assetData.isExpose) {
                            trackBikeExpose(rideCardDetailList[0]?.buttonLabel, rideCardDetailList[0].businessType, rideCardDetailList[0]!!.hitUserTag)

                            trackBikeExpose(rideCardDetailList[1]?.buttonLabel, rideCardDetailList[1].businessType, rideCardDetailList[1]!!.hitUserTag)

                        }

                        user_wallet_dsl_header_card_ride_first_rideview.visibility = visibility
                        user_wallet_dsl_header_card_ride_second_rideview.visibility = visibility
                        user_wallet_dsl_header_card_ride_split_view.visibility = visibility
                    }
                }
            }
        }
        // Clears the amount area's background 2000 ms later. Every setState call posts one more of
        // these, and each runs independently of the others.
        user_wallet_dsl_header_card_amount_bg_ll.postDelayed({
            user_wallet_dsl_header_card_amount_bg_ll.background = null
        }, 2000)

        // A shorter background is used when ride cards are shown
        val bgUrl = if (assetData?.rideCardDetailList?.isNotEmpty() == true) {
            "https://resource.assets.example/cwallet_asset_back_img_withshadow_v2.png"
        } else {
            "https://resource.assets.example/cwallet_asset_back_img_all_withshadow_v2.png"
        }
        ImageLoader2.load(bgUrl, user_wallet_dsl_header_card_shadow_img)
        // The check-bill image is loaded into the LinearLayout itself rather than into an image
        // child.
        ImageLoader2.load("https://resource.assets.example/cwallet_asset_check_order_v2.png", user_wallet_dsl_header_card_checkbill_ll)
    }

    /**
     * A cardType of exactly 1 selects the first destination, and any other value selects the
     * second. Null label and group code are sent as empty strings, so both keys are always present
     * in the business info.
     */
    private fun trackBikeExpose(labStr: String?, cardType: Int = 1, groupCode: String? = "") {
        val destination = if (cardType == 1) {
            "platform_APP_wallet_bikecard"
        } else {
            "platform_APP_wallet_evbikecard"
        }
        // The same destination string fills both of those constructor slots, followed by the fixed
        // value 1.
        val businessInfo = ExposeEvent("platform", "app_wallet_new", destination, destination, 1).apply {
            putBusinessInfo("button", labStr ?: "")
            putBusinessInfo("groupCode", groupCode ?: "")
        }
        UbtTracker.getInstance().track(businessInfo)
    }

    fun setClickListener(clickListener: OnClickListener) {
        onClickListener = clickListener
    }

    fun setEmptyView() {

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Forces this view's width to exactly match the width of its parent's parent, ignoring the
        // width spec it was given. This requires both a parent and a grandparent that is a
        // ViewGroup, or the cast fails. The height spec passes through unchanged.
        val grandParent = parent.parent as ViewGroup
        val width = grandParent.width
        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        super.onMeasure(widthSpec, heightMeasureSpec)
    }

    /**
     * Host callbacks for every tappable entry in the header. gotoBuyCard receives a tile's url,
     * button label, business type and user tag, and the six other callbacks take no arguments.
     */
    interface OnClickListener {
        fun gotoBuyCard(url: String?, buttonLab: String?, cardType: Int, groupCode: String?)
        fun gotoBalance()
        fun gotoMoreCoupon()
        fun gotoReward()
        fun gotoCheckBill()
        fun gotoRedpacket()
        fun gotoRideCard()
    }
}
