/*
 * Binds Order entries to RecyclerView rows of three registered item types: orders (itemType 0) use
 * the layout passed to the constructor, a perception card (itemType 1) uses its own layout, and
 * -99999 maps to an empty-list row. Every list that enters through setNewData or addData,
 * including from updateData, first passes filterBlockedOrders. That filter drops type-1 entries
 * while a close timestamp in CacheStore is less than BLOCK_DURATION_MS old. convert dispatches by
 * itemType, and closing the card stores that timestamp, removes the item and redraws the list.
 */
package com.cytavel.userbundle.business.orderlist.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.kit.view.utils.ViewUtils
import com.cytavel.magiccube.utils.UrlUtils
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.view.OrderContentView
import com.cytavel.userbundle.utils.DateUtils
import com.cytavel.business.order.util.TimeFormatUtil as TimeFormatUtils

import java.text.SimpleDateFormat
import java.util.Locale

class MultiOrderListAdapter(layoutResId: Int, data: List<Order>)
        : BaseMultiItemQuickAdapter<Order, BaseViewHolder>(data) {
    companion object {
        const val SCENE_ITEM_KEY = "svip_scene_item"
        /**
         * 3600 * 24 * 15 * 1000 = 1,296,000,000 ms, which still fits in Int (max 2,147,483,647);
         * filterBlockedOrders compares it with a Long difference.
         */
        const val BLOCK_DURATION_MS = 3600 * 24 * 15 * 1000 //15天
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm". For today or tomorrow it keeps only the
     * text after the first space and prefixes a localized label, so 09:30 today becomes the today
     * label plus " 09:30". Any exception yields an empty string.
     */
    private fun formatTime(time: Long): String {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            val str = sdf.format(time)
            val index = str.indexOf(" ")
            when {
                DateUtils.isToday(time) -> mContext.getString(R.string.message_today) + " " + str.substring(index + 1)
                DateUtils.isTomorrow(time) -> mContext.getString(R.string.message_tomorrow) + " " + str.substring(index + 1)
                else -> str
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A null createTime (via !!) or a non-numeric one (via toLong) throws inside the try and
     * yields "", as does a null result from TimeFormatUtils.
     */
    private fun formatTimeString(createTime: String?): String {
        return try {
            TimeFormatUtils.format(createTime!!.toLong()) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Uses the start and end times only when both are positive, else falls back to createTime.
     * Equal bounds give one time. Same-day bounds give "start-HH:mm", e.g. "… 09:00-11:30".
     * Different days give both full times. Any failure returns "".
     */
    private fun formatTimeRange(createTime: String?, startTime: Long, endTime: Long): String {
        return try {
            if (startTime > 0 && endTime > 0) {
                if (startTime == endTime) {
                    formatTime(startTime)
                } else {
                    if (DateUtils.isSameDay(startTime, endTime)) {
                        "${formatTime(startTime)}-${SimpleDateFormat("HH:mm", Locale.CHINA).format(endTime)}"
                    } else {
                        "${formatTime(startTime)}-${formatTime(endTime)}"
                    }
                }
            } else {
                formatTime(createTime!!.toLong())
            }
        } catch (e: Exception) {
            ""
        }
    }

    private var layoutResId = 0

    fun getLayoutResId(): Int {
        return layoutResId
    }

    fun setLayoutResId(layoutResId: Int) {
        this.layoutResId = layoutResId
    }

    /**
     * BaseMultiItemQuickAdapter inflates each row by looking up the Order's itemType among these
     * keys.
     */
    init {
        this.layoutResId = layoutResId
        addItemType(0, layoutResId)
        addItemType(1, R.layout.user_item_svip_entrance)
        addItemType(-99999, com.cytavel.rentcar.R.layout.hmui_empty_list_item)
    }

    /**
     * A null list becomes an empty one, and blocked perception entries never reach the adapter;
     * addData below filters appended pages the same way.
     */
    override fun setNewData(data: MutableList<Order>?) {
        super.setNewData(filterBlockedOrders(data))
    }

    override fun addData(newData: MutableCollection<out Order>) {
        super.addData(filterBlockedOrders(newData))
    }

    /**
     * Only types 0 and 1 are bound here; any other itemType, such as the -99999 row, gets no
     * binding.
     */
    protected fun convertItem(helper: BaseViewHolder, item: Order) {
        when (item.itemType) {
            0 -> bindOrderItem(helper, item)
            1 -> bindPerceptionItem(helper, item)
        }
    }

    override fun convert(holder: BaseViewHolder?, item: Order) {
        convertItem(holder!!, item)
    }

    /**
     * Ignored unless both the current data and newData are non-empty; the replacement then passes
     * through the overridden setNewData and is filtered.
     */
    fun updateData(newData: MutableList<Order>) {
        val data = getData()
        if (data.isNullOrEmpty() || newData.isNullOrEmpty()) return
        setNewData(newData)
    }

    private fun getClosedTime(): Long {
        return CacheStore.getInstance(mContext).getLong(SCENE_ITEM_KEY, 0)
    }

    /**
     * Skips itemType 1 while now minus the stored close time is under BLOCK_DURATION_MS. With
     * nothing stored the close time is 0, so the card is kept. If it was closed 1,000,000 ms ago,
     * 1,000,000 < 1,296,000,000, so the card is dropped and logged. The store is read once per
     * entry.
     */
    private fun filterBlockedOrders(list: MutableCollection<out Order>?): List<Order> {
        val data = mutableListOf<Order>()
        list?.forEach {
            when {
                it.itemType == 1 && (System.currentTimeMillis() - getClosedTime()) < BLOCK_DURATION_MS ->
                    AppLogger.log("orderList", "isBlocking. it:$it")
                else -> data.add(it)
            }
        }
        return data
    }

    /**
     * Each optional field both sets its view and hides or shows it, because recycled holders keep
     * the previous row's text and visibility.
     */
    private fun bindOrderItem(helper: BaseViewHolder, item: Order) {
        helper.getView<OrderContentView>(R.id.viewOrderContent).setItems(item.orderDetail)
        helper.getView<TextView>(R.id.tv_price).apply {
            if (item.money.isNullOrEmpty()) ViewUtils.hide(this)
            else {
                ViewUtils.show(this)
                text = mContext.getString(R.string.user_format_prince_yuan, item.money)
            }
        }
        helper.getView<TextView>(R.id.tv_order_title).apply {
            val createTime = when (item.businessType) {
                21 -> formatTimeRange(item.createTime, item.startTime, item.endTime)
                else -> formatTimeString(item.createTime)
            }
            text = mContext.getString(R.string.user_separation_two_by_vertical_divider, createTime, item.businessText)
        }

        helper.getView<TextView>(R.id.tv_other_price).apply {
            //其他金额
            if (item.otherMoney.isNullOrEmpty()) {
                ViewUtils.hide(this)
            } else {
                text = item.otherMoney
                ViewUtils.show(this)
            }
        }
        helper.getView<TextView>(R.id.tv_pay_explanation).apply {
            //支付说明
            if (item.payExplanation.isNullOrEmpty()) {
                ViewUtils.hide(this)
            } else {
                text = item.payExplanation
                ViewUtils.show(this)
            }
        }

        helper.getView<TextView>(R.id.tv_remark).apply {
            //备注
            if (item.remark.isNullOrEmpty()) {
                ViewUtils.hide(this)
            } else {
                text = item.remark
                ViewUtils.show(this)
            }
        }

        helper.getView<TextView>(R.id.tv_status).apply {
            text = item.statusText
            // Color.parseColor throws on a null or malformed statusColor; the catch applies the
            // grey fallback.
            try {
                setTextColor(Color.parseColor(item.statusColor))
            } catch (e: Exception) {
                setTextColor(ViewUtils.getColor(this, R.color.text_color_999999))
            }
        }

        helper.getView<TextView>(R.id.tv_tags).apply {
            // Hidden first, so the view stays hidden unless a REFUND tag with text is found.
            ViewUtils.hide(this)
            item.tags?.let {
                it.forEach {
                    if (it.tagType == "REFUND") {
                        if (!it.text.isNullOrEmpty()) {
                            text = it.text
                            ViewUtils.show(this)
                        }
                        try {
                            setTextColor(
                                    if (it.textColor.isNullOrEmpty()) ViewUtils.getColor(this, R.color.text_color_999999)
                                    else Color.parseColor(it.textColor))
                        } catch (e: Exception) {
                            setTextColor(ViewUtils.getColor(this, R.color.text_color_999999))
                        }
                        // This non-local return ends bindOrderItem at the first REFUND tag, so
                        // later tags are ignored. Any code added after this block would be skipped
                        // for such rows.
                        return
                    }
                }
            }
        }
    }

    /**
     * Fires an exposure event on every bind, so rebinding after scrolling or notifyDataSetChanged
     * tracks it again. The image loads only when showContext is non-null.
     */
    private fun bindPerceptionItem(helper: BaseViewHolder, item: Order) {
        UbtTracker.getInstance().track(ExposeEvent("platform", "NEW_MY_ORDER", "myorder_perception",
                "myorder_perception", 1).apply { putBusinessInfo("perception_name", item.sceneName) })
        helper.getView<ImageView>(R.id.imgBackground).apply {
            item.showContext?.let { Glide.with(context).load(it).into(this) }
            setOnClickListener { onPerceptionClick(item, this, it) }
        }

        helper.getView<ViewGroup>(R.id.viewBtnCloseContainer).apply {
            setOnClickListener { onPerceptionCloseClick(this@MultiOrderListAdapter, item, this, it) }
        }
    }

    /**
     * The timestamp is stored before the item is removed, so later setNewData and addData calls
     * keep dropping type-1 entries. Removal edits the data list directly and redraws everything;
     * any exception is only printed.
     */
    private fun onPerceptionCloseClick(adapter: MultiOrderListAdapter, item: Order, root: ViewGroup, btn: View) {
        try {
            adapter.markPerceptionClosed()
            adapter.data.remove(item)
            adapter.notifyDataSetChanged()

            HMUIToast.toast(root.context, "15天内不再展示")

            UbtTracker.getInstance().track(ClickButtonEvent("platform", "NEW_MY_ORDER", "myorder_perception_close"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing unless skipUrl passes UrlUtils.isValidUrl; it then hands the URL to ImageLoader
     * and tracks a click with the scene name.
     */
    private fun onPerceptionClick(item: Order, root: View, btn: View) {
        if (UrlUtils.isValidUrl(item.skipUrl)) {
            ImageLoader.with(root.context).load(item.skipUrl).start()
            UbtTracker.getInstance().track(ClickButtonEvent("platform", "NEW_MY_ORDER", "myorder_perception").apply {
                putBusinessInfo("perception_name", item.sceneName)
            })
        }
    }

    /**
     * getClosedTime reads this value back, defaulting to 0 when absent.
     */
    private fun markPerceptionClosed() {
        CacheStore.getInstance(mContext).putLong(SCENE_ITEM_KEY, System.currentTimeMillis())
    }
}
