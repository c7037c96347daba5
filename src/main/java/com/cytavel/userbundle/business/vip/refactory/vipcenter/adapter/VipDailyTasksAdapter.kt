/*
 * Renders daily task rows, filling each row with an icon, title, award text, an optional
 * completion counter and an action button. convert passes every row to bindTask, which rewrites
 * each of these views, so values from the row's previous item do not carry over. Tapping the
 * action button first reports a click event to UbtTracker. If the task has an Android action URL,
 * it then routes there through ActionRouter.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.text.ActionRouter
import com.cytavel.userbundle.utils.RedDotHelper

class VipDailyTasksAdapter :
    BaseQuickAdapter<DailyTasksEntity, BaseViewHolder>(R.layout.vip_recycler_item_daily_tasks) {
    override fun convert(holder: BaseViewHolder, item: DailyTasksEntity) {
        bindTask(holder, item)
    }

    protected fun bindTask(helper: BaseViewHolder, item: DailyTasksEntity) {
        val itemView = helper.itemView
        // With a null taskIcon the ImageView is cleared, so it does not keep whatever image it
        // already had.
        item.taskIcon?.also {
            val missionIv = itemView.findViewById<ImageView>(R.id.missionIv)
            ImageLoader.load(
                missionIv,
                ImageRequest.Builder(it)
                    .scale(Config.SCALE.CIRCLE_CORP)
                    .build()
            )
        } ?: itemView.findViewById<ImageView>(R.id.missionIv).setImageDrawable(null)
        itemView
            .findViewById<TextView>(R.id.titleTv)
            .text = item.taskName
        itemView
            .findViewById<TextView>(R.id.growCountTv)
            .text = item.awardDesc
        // When progress is shown the counter reads completeNum/needNum, e.g. 3 and 5 give "3/5".
        // Otherwise the text is cleared and RedDotHelper.hide is called on the same view.
        if (item.isShowProgress) {
            RedDotHelper.show(itemView.findViewById(R.id.progressTv))
            val str = "${item.completeNum}/${item.needNum}"
            // The span covers index 0 up to 1, so only the first character gets the highlight
            // colour, e.g. the "3" in "3/5".
            val spanStr = SpannableString(str).apply {
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            mContext, R.color.user_color_d8903c
                        )
                    ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            itemView
                .findViewById<TextView>(R.id.progressTv)
                .text = spanStr
        } else {
            RedDotHelper.hide(itemView.findViewById(R.id.progressTv))
            itemView
                .findViewById<TextView>(R.id.progressTv)
                .text = ""
        }
        itemView
            .findViewById<TextView>(R.id.taskStatusTv)
            .text = item.actionNameWithDefault
        // While the button is disabled, taps do not invoke its click listener, so a non-clickable
        // task neither reports nor navigates.
        itemView.findViewById<TextView>(R.id.taskStatusTv)
            .isEnabled = item.isTaskClickable
        // Each bind sets a new listener, replacing the one left from the row's previous item. It
        // captures this item's actionName and URL.
        itemView.findViewById<TextView>(R.id.taskStatusTv).setOnClickListener {
            val ubtEvent = ClickButtonEvent(
                "平台",
                "APP_我的_会员中心首页新",
                "APP_我的_会员中心首页新_成长任务去完成"
            ).apply {
                putBusinessInfo("任务类型", item.actionName)
            }
            UbtTracker.getInstance().report(ubtEvent)
            // Here it is the tapped view, and its context is used for navigation. A null URL still
            // reports the click but routes nowhere.
            item.androidActionUrl?.also { url ->
                ActionRouter.navigate(it.context, url)
            }
        }
    }
}
