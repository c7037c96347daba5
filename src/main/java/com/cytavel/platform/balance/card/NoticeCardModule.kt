/*
 * Lego page module that shows one scrolling notice card built from the "guideMessages" entry of
 * its module data. onDataRefresh parses and filters the messages, sets the item count to one or
 * zero and redraws. onBindViewHolder then feeds the message texts to the MarqueeView, whose
 * callbacks toggle the link icon for the shown item and launch that item's URL on click. fromPage,
 * read in onCreate, tags click and exposure tracking, and the marquee is released whenever the
 * list becomes empty or the page is destroyed.
 */
package com.cytavel.platform.balance.card

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.utils.DimensionUtils
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.LegoLayoutPage
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.platform.balance.model.response.GuideMessage
import com.cytavel.platform.balance.ubt.BalanceMainUbtTrack
import com.cytavel.platform.balance.view.MarqueeView
import com.cytavel.rentcar.R

class NoticeCardModule : LegoLayoutPage() {

    /**
     * Either 0 or 1, so at most one card is rendered.
     */
    private var count = 0
    /**
     * Kept from the last bind so that refresh and destroy can release the marquee.
     */
    private var marqueeTv: MarqueeView? = null
    private var guideMsgList: List<GuideMessage>? = null
    private var fromPage: String? = null

    override fun getItemCount() = count

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        marqueeTv = holder.itemView.findViewById(R.id.notice_marquee_tv)
        val linkIv = holder.itemView.findViewById<ImageView>(R.id.notice_link_iv)
        // An empty list hides the whole card and stops the marquee.
        if (guideMsgList.isNullOrEmpty()) {
            marqueeTv?.release()
            holder.itemView.visibility = View.GONE
        } else {
            holder.itemView.visibility = View.VISIBLE
            val msgList = guideMsgList?.map { it.message }
            marqueeTv?.setDataAndScroll(msgList, object : MarqueeView.MarqueeViewListener {
                override fun onItemClick(idx: Int) {
                    // The listener reads the current list, which a refresh can replace, so indexes
                    // are range-checked: with two messages, idx 3 is ignored.
                    val it = idx < (guideMsgList?.size ?: 0) && idx >= 0
                    if (!it) {
                        return
                    }
                    val guideMessage = guideMsgList?.get(idx)
                    // Items without a URL are neither launched nor tracked as clicks.
                    if (guideMessage?.messageUrl?.isNotEmpty() == true) {
                        context?.run {
                            PayConfigHolder.getConfig()?.schemeLauncher
                                ?.launch(this, guideMessage.messageUrl!!)
                        }

                        BalanceMainUbtTrack.noticeCardClick(
                            fromPage,
                            guideMsgList!!,
                            guideMessage,
                            idx
                        )
                    }
                }

                override fun onItemShow(idx: Int) {
                    val it = idx < (guideMsgList?.size ?: 0) && idx >= 0
                    if (!it)
                        return
                    val guideMessage = guideMsgList?.get(idx)
                    // The link icon follows the item being shown, so it appears and disappears as
                    // the marquee scrolls.
                    val linkVisible = guideMsgList != null &&
                            guideMessage != null && guideMessage.messageUrl?.isNotEmpty() == true
                    if (linkVisible)
                        linkIv.visibility = View.VISIBLE
                    else
                        linkIv.visibility = View.GONE
                }
            })
        }
    }

    override fun onCreate() {
        super.onCreate()
        fromPage = getExtra("fromPage") as? String
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val itemView = View.inflate(context, com.cytavel.hellobikeatlas.R.layout.pb_card_notice, null)
        // Margins are only adjusted when a context exists; otherwise the inflated layout params
        // stay as they are.
        context?.let { mContext ->
            val rl = itemView.findViewById<View>(R.id.contentLayer)
            val lp = rl.layoutParams as RelativeLayout.LayoutParams
            // Side and bottom margins use 24 and 16 design units, and the top uses 24 only for the
            // LEGO_ALPHAPAY_BALANCE_MESSAGE key, otherwise 16.
            val sideMargin = DimensionUtils.designWidthToPx(mContext, 24)
            lp.setMargins(
                sideMargin,
                DimensionUtils.designWidthToPx(
                    mContext,
                    if (key == "LEGO_ALPHAPAY_BALANCE_MESSAGE") 24 else 16
                ),
                sideMargin,
                DimensionUtils.designWidthToPx(mContext, 16)
            )
            rl.layoutParams = lp
        }
        return SimpleViewHolder(itemView)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Non-map data or a missing key leaves guideMsgList null.
        val moduleDataMap = moduleData as? Map<*, *>
        val rawData = moduleDataMap?.get("guideMessages")
        guideMsgList = rawData?.let {
            try {
                // The untyped value is round-tripped through JSON to build GuideMessage objects,
                // and any parse failure yields null.
                gs.fromJson<List<GuideMessage>>(gs.toJson(rawData), object : TypeToken<List<GuideMessage>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // Messages with null or empty text are dropped, so a list of only blank messages counts as
        // no data.
        guideMsgList = guideMsgList?.filter {
            it.message?.isNotEmpty() == true
        }
        val haveData = !(guideMsgList.isNullOrEmpty())
        count = if (haveData) 1 else 0

        // The marquee is stopped here because, with a count of zero, no bind may run to stop it.
        if (!haveData) {
            marqueeTv?.release()
        }
        show()
    }

    override fun onDestroy() {
        super.onDestroy()
        marqueeTv?.release()
        // Clearing the reference keeps later refreshes from touching a released view.
        marqueeTv = null
    }

    /**
     * Exposure is tracked with the whole filtered list, and skipped when no list was parsed.
     */
    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        val list = guideMsgList
        if (list != null) {
            BalanceMainUbtTrack.noticeCardExpose(fromPage, list)
        }
    }
}
