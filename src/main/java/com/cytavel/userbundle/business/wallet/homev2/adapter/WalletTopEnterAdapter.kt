/*
 * Lays out a row of wallet entry icons, each opening its deep link through the click listener.
 * With at most five items they split the screen width by a divisor; with more, each takes a fixed
 * share and the row scrolls. Corner marks from topEnterData are handed to items one at a time by
 * assignCornerMarks, skipping marks already read; clicking an item with a type-1 mark stores it as
 * read, hides the badge and assigns the next mark. Expose and click events carry the one-based
 * position, the grid name and any corner mark.
 */
package com.cytavel.userbundle.business.wallet.homev2.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.android.component.logger.core.ComponentLogger
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.magiccube.utils.CacheKeyUtils
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPreferences
import com.cytavel.userbundle.business.wallet.homev2.model.entity.CornerMarkDTo
import com.cytavel.userbundle.business.wallet.homev2.model.entity.GridData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.TopEnterData
import com.cytavel.userbundle.business.wallet.homev2.view.WalletTopEnterView
import com.cytavel.userbundle.widget.SafeRatioImageView
import com.cytavel.userbundle.widget.SafeRatioLottieView

class WalletTopEnterAdapter : BaseQuickAdapter<GridData, BaseViewHolder>(R.layout.user_wallet_dsl_topenter_item) {

    var clickListener: WalletTopEnterView.OnClickListener? = null

    /**
     * Source of corner marks and the expose flag; it must be set before binding or
     * assignCornerMarks, which dereference it unconditionally.
     */
    var topEnterData: TopEnterData? = null

    var firstExposePosition: Int = 0

    var lastExposePosition: Int = 0

    /**
     * Number of equal columns used by getFullItemWidth; defaults to five.
     */
    private var widthDivisor: Float = 5.0f

    override fun convert(helper: BaseViewHolder?, item: GridData?) {
        bindData(helper, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateViewHolder(parent, viewType)
        return baseViewHolder
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Assigns at most one unread corner mark per call: the first mark, in list order, whose grid
     * item is found without a mark already. That mark is removed from topEnterData's list so it
     * cannot be assigned twice, and only its item is refreshed. Read marks are skipped but stay in
     * the list; an empty or null list does nothing.
     */
    fun assignCornerMarks(context: Context) {
        if (topEnterData!!.cornerMark != null) {
            var cornerMarks = topEnterData!!.cornerMark!!
            if (cornerMarks.size > 0) {
                var isAssigned = false
                for (cornerMark in cornerMarks) {
                    val gridGuid = cornerMark.gridGuid
                    // Read state is kept per mark guid in WalletPreferences, so a mark read
                    // earlier is never assigned again.
                    if (WalletPreferences.isCornerRead(context, cornerMark.guid)) {
                        continue
                    }
                    for (integralData in data) {
                        // An item already holding a mark cannot take a second one; if no free item
                        // matches, the next mark is tried.
                        if (!integralData.guid.equals(gridGuid) || integralData.localCornerMarkDTo != null) {
                            continue
                        }
                        integralData.localCornerMarkDTo = cornerMark
                        // item.position is recorded by bindData, and the refresh targets that
                        // stored row.
                        notifyItemChanged(integralData.position)
                        cornerMarks = cornerMarks - cornerMark
                        topEnterData!!.cornerMark = cornerMarks
                        isAssigned = true
                        break
                    }
                    if (isAssigned) {
                        break
                    }
                }
            }
        }
    }

    private fun bindData(helper: BaseViewHolder?, item: GridData?) {
        if(item == null) {
            return
        }
        helper?.apply {
            // Stores the adapter position on the item so assignCornerMarks and the click handler
            // can find its row later.
            item.position = adapterPosition
            if (topEnterData?.isExpose!!) {
                trackCornerExpose(adapterPosition, item.gridName, item.localCornerMarkDTo)
            }
            val rootRl = getView<RelativeLayout>(R.id.rootRl)
            val layoutParams = rootRl.layoutParams
            // With more than five items each takes 18% of the usable width; otherwise items split
            // it evenly by widthDivisor.
            layoutParams.width = if (itemCount > 5) getScrollItemWidth() else getFullItemWidth()
            val lp = layoutParams as RecyclerView.LayoutParams

            // Margins are reset first because views are recycled; only the first and last items of
            // a scrolling row get outer spacing.
            lp.setMargins(0, 0, 0, 0)
            if (adapterPosition == 0 && itemCount > 5) {
                val px = mContext.resources.getDimensionPixelSize(R.dimen.padding_2)
                lp.setMargins(px, 0, 0, 0)
            }
            val lastPosition = adapterPosition == itemCount - 1
            if (lastPosition && itemCount > 5) {
                val px = mContext.resources.getDimensionPixelSize(R.dimen.padding_19)
                lp.setMargins(0, 0, px, 0)
            }
            rootRl.layoutParams = layoutParams
            val itemView = itemView
            itemView.findViewById<TextView>(R.id.topTv).text = item.gridName
            // Clicking consumes a type-1 mark only: it is saved as read, removed from the item and
            // the data list, the badge is hidden, and the next unread mark is assigned. Other mark
            // types persist across clicks.
            itemView.setOnClickListener {
                clickListener?.gotoWeb(item.deepLink)
                val localCornerMarkDTo = item.localCornerMarkDTo
                if (localCornerMarkDTo != null) {
                    if (item.localCornerMarkDTo?.resourceType == 1) {
                        WalletPreferences.markCornerRead(itemView.context, item.localCornerMarkDTo?.guid)
                        item.localCornerMarkDTo = null
                        data[item.position] = item
                        getView<ImageView>(R.id.badgeIv).visibility = View.GONE
                        assignCornerMarks(itemView.context)
                    }
                }
                trackCornerClick(adapterPosition, item.gridName, item.localCornerMarkDTo)
            }

            // The icon is reset to visible and the Lottie view and badge hidden before the mark
            // decides what to show.
            val imageUrl = getImageUrl(item)
            itemView.findViewById<SafeRatioImageView>(R.id.topIv).visibility = View.VISIBLE
            itemView.findViewById<SafeRatioLottieView>(R.id.topLottieView).visibility = View.GONE
            val badgeIv = getView<ImageView>(R.id.badgeIv)
            badgeIv.visibility = View.GONE
            ImageLoader2.load(imageUrl, itemView.findViewById<SafeRatioImageView>(R.id.topIv))

            val cornerMark = item.localCornerMarkDTo
            // Types 1 and 2 show the mark image as a badge; type 3 replaces the icon with a Lottie
            // animation.
            if (cornerMark != null) {
                if (cornerMark.resourceType == 1) {
                    badgeIv.visibility = View.VISIBLE
                    ImageLoader2.load(cornerMark.cornerMarkUrl, badgeIv)
                }
                if (cornerMark.resourceType == 2) {
                    badgeIv.visibility = View.VISIBLE
                    ImageLoader2.load(cornerMark.cornerMarkUrl, badgeIv)
                }
                if (cornerMark.resourceType == 3) {
                    updateCornerMark(cornerMark, itemView.findViewById<SafeRatioLottieView>(R.id.topLottieView), itemView.findViewById<SafeRatioImageView>(R.id.topIv))
                }

                if (cornerMark.resourceType == 4) {
                }
            } else {
                badgeIv.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the Lottie view in place of the icon only when the mark has a URL and is type 3;
     * otherwise the static icon stays. Any running animation is cancelled before the new one
     * loads.
     */
    fun updateCornerMark(item: CornerMarkDTo, lottieView: SafeRatioLottieView, topIv: SafeRatioImageView) {
        if (!TextUtils.isEmpty(item.cornerMarkUrl)) {
            when (item.resourceType == 3) {
                true -> {
                    topIv.visibility = View.GONE
                    lottieView.visibility = View.VISIBLE
                    lottieView.cancelAnimation()
                    loadLottie(lottieView, item.cornerMarkUrl)
                }
                else -> {
                    topIv.visibility = View.VISIBLE
                    lottieView.visibility = View.GONE
                }
            }
        } else {
            topIv.visibility = View.VISIBLE
            lottieView.visibility = View.GONE
        }
    }

    fun setWidthDivisor(divisor: Float) {
        this.widthDivisor = divisor
    }

    fun getWidthDivisor(): Float {
        return widthDivisor
    }


    /**
     * Requires the adapter context to be an Activity. Usable width is screen width minus 24dp; a
     * 1080px screen at 3x density gives (1080 - 72) / 5 = 201px per item.
     */
    fun getFullItemWidth(): Int {
        return ((DensityUtil.getScreenWidth(mContext as Activity)
                - DensityUtil.dp2px(mContext, 24f)) / widthDivisor).toInt()
    }

    /**
     * Same usable width times 0.18, so about five and a half items show at once; 1008px gives
     * 181px.
     */
    fun getScrollItemWidth(): Int {
        return ((DensityUtil.getScreenWidth(mContext as Activity)
                - DensityUtil.dp2px(mContext, 24f)) * 0.18f).toInt()
    }

    /**
     * Prefers midImg, then littleImg, then bigImg; bigImg is returned even when empty.
     */
    fun getImageUrl(gridData: GridData): String? {
        val url: String?
        if (!TextUtils.isEmpty(gridData.midImg)) {
            url = gridData.midImg
        } else {
            url = if (!TextUtils.isEmpty(gridData.littleImg)) {
                gridData.littleImg
            } else {
                gridData.bigImg
            }
        }
        return url
    }

    /**
     * Loads a Lottie composition from the URL, cached under a key derived from it, and on success
     * plays it on a loop. Returns null for a null URL or when starting the load throws; load
     * failures are only printed.
     */
    fun loadLottie(lottieAnimationView: LottieAnimationView, url: String?): LottieTask<LottieComposition>? {
        return try {
            url?.let {
                LottieCompositionFactory.fromUrl(lottieAnimationView.context, url, CacheKeyUtils.getCacheKey(url)).apply {
                    addListener(LottieListener { lottieComposition ->
                        lottieAnimationView.apply {
                            setComposition(lottieComposition)
                            repeatCount = -1 // 无限循环
                            playAnimation() // 开始动画
                        }
                    })
                    lottieAnimationView.setFailureListener {
                        (it as java.lang.Throwable).printStackTrace()
                    }
                    addFailureListener(LottieListener { throwable -> // 使用lambda
                        (throwable as java.lang.Throwable).printStackTrace()
                    })
                }
            }
        } catch (e: Exception) {
            ComponentLogger.error(e.message)
            null
        }
    }

    /**
     * A missing grid name logs as an empty string; a mark adds its guid and resource type, -1 when
     * the type is null.
     */
    fun trackCornerExpose(position: Int, type: String?, localCornerMarkDTo: CornerMarkDTo?) {
        val event = ExposeEvent("platform", "app_wallet_new", "platform_icon", "platform_icon", 1)
        event.putBusinessInfo("business_order", position + 1)
        event.putBusinessInfo("business_type", type ?: "")
        if (localCornerMarkDTo != null) {
            event.putBusinessInfo("cornerName", localCornerMarkDTo.guid ?: "")
            event.putBusinessInfo("cornerType", localCornerMarkDTo.resourceType ?: -1)
        }
        UbtTracker.instance().track(event)
    }

    /**
     * Unlike the expose event, a null grid name is passed through as is.
     */
    fun trackCornerClick(position: Int, type: String?, localCornerMarkDTo: CornerMarkDTo?) {
        val event = ClickButtonEvent("platform", "app_wallet_new", "platform_icon")
        event.putBusinessInfo("business_order", position + 1)
        event.putBusinessInfo("business_type", type)
        if (localCornerMarkDTo != null) {
            event.putBusinessInfo("cornerName", localCornerMarkDTo.guid ?: "")
            event.putBusinessInfo("cornerType", localCornerMarkDTo.resourceType ?: -1)
        }
        UbtTracker.instance().track(event)
    }

    fun onDataReserved() {
    }

}
