/*
 * Renders surprise task rows and styles each row's status button according to taskProgress, whose
 * handled values are 0 to 3. For states 1 and 2, the tip view also shows a countdown that
 * formatCountdown builds from an end time in epoch milliseconds. Button taps are registered
 * through addOnClickListener, so they reach the adapter's item-child click listener rather than
 * code in this class.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.publicbundle.utils.TimeFormatUtils
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.utils.RedDotHelper

class VipSurpriseTasksAdapter :
    BaseQuickAdapter<SurpriseTasksEntity, BaseViewHolder>(R.layout.vip_recycler_item_surprise_tasks) {
    override fun convert(holder: BaseViewHolder, item: SurpriseTasksEntity) {
        bindSurpriseTask(holder, item)
    }

    protected fun bindSurpriseTask(helper: BaseViewHolder, item: SurpriseTasksEntity) {
        val itemView = helper.itemView
        item.taskIcon?.also {
            ImageLoader.load(
                itemView.findViewById<ImageView>(R.id.missionIv), ImageRequest.Builder(it)
                    .scale(Config.SCALE.CIRCLE_CORP)
                    .build()
            )
        } ?: itemView.findViewById<ImageView>(R.id.missionIv).setImageDrawable(null)
        itemView.findViewById<TextView>(R.id.titleTv).text = item.taskName
        itemView.findViewById<TextView>(R.id.growCountTv).text = item.awardDesc
        itemView.findViewById<TextView>(R.id.taskStatusTv)
            .text = item.actionNameWithDefault
        itemView.findViewById<TextView>(R.id.taskStatusTv)
            .isEnabled = item.isTaskClickable
        // States 0, 1 and 2 register taskStatusTv as a child click, while state 3 only restyles
        // the button.
        when (item.taskProgress) {
            0 -> {
                itemView.findViewById<TextView>(R.id.taskStatusTv).setTextColor(ContextCompat.getColor(mContext, R.color.color_W))
                itemView.findViewById<TextView>(R.id.taskStatusTv).setBackgroundResource(R.drawable.vip_text_surprise_task_status_receive)
                helper.addOnClickListener(R.id.taskStatusTv)
            }
            1 -> {
                itemView.findViewById<TextView>(R.id.taskStatusTv).setTextColor(ContextCompat.getColor(mContext, R.color.user_color_e6b363))
                itemView.findViewById<TextView>(R.id.taskStatusTv).setBackgroundResource(R.drawable.vip_text_surprise_task_status_go)
                helper.addOnClickListener(R.id.taskStatusTv)
                RedDotHelper.show(itemView.findViewById(R.id.actionTipTv))
                item.taskEndDate?.also {
                    itemView.findViewById<TextView>(R.id.actionTipTv).text = formatCountdown(it.toLong())
                }
                // Returning here skips the RedDotHelper.hide call at the end, so the tip stays
                // shown with the task's end countdown.
                return
            }
            2 -> {
                itemView.findViewById<TextView>(R.id.taskStatusTv).setTextColor(ContextCompat.getColor(mContext, R.color.color_W))
                itemView.findViewById<TextView>(R.id.taskStatusTv).setBackgroundResource(R.drawable.vip_text_surprise_task_status_reward)
                helper.addOnClickListener(R.id.taskStatusTv)
                RedDotHelper.show(itemView.findViewById(R.id.actionTipTv))
                // State 2 counts down to pickAwardEndDate instead of taskEndDate. A null date
                // leaves the tip text as the previous bind of this row set it.
                item.pickAwardEndDate?.also {
                    itemView.findViewById<TextView>(R.id.actionTipTv).text = formatCountdown(it.toLong())
                }
                return
            }
            3 -> {
                itemView.findViewById<TextView>(R.id.taskStatusTv).setTextColor(ContextCompat.getColor(mContext, R.color.color_b2b2b8))
                itemView.findViewById<TextView>(R.id.taskStatusTv)
                    .setBackgroundResource(R.drawable.vip_text_surprise_task_status_finish)
            }
            // Unknown progress values leave the tip view untouched
            else -> return
        }
        // Only states 0 and 3 reach this call, and they hide the tip view.
        RedDotHelper.hide(itemView.findViewById(R.id.actionTipTv))
    }

    /**
     * endTime is compared with System.currentTimeMillis, so it must be in epoch milliseconds. An
     * end time already passed returns fixed text with no span.
     */
    private fun formatCountdown(endTime: Long): SpannableString {
        val now = System.currentTimeMillis()
        if (now > endTime) {
            return SpannableString("任务已经失效")
        }
        // Integer division floors to whole minutes, e.g. 150,000 ms left gives 2. Anything under
        // 60,000 ms gives 0, which is raised to 1 so the tip never shows zero minutes.
        val diffMinute = (endTime - now) / 1000 / 60
        val timeStr = TimeFormatUtils.formatMinutes(if (diffMinute == 0L) 1L else diffMinute)
        // indexOf locates timeStr inside the built text, and the span covers exactly its
        // characters, so only the remaining time is coloured.
        return SpannableString("还剩${timeStr}失效").apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.user_color_ff5b38)),
                indexOf(timeStr),
                indexOf(timeStr) + timeStr.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }
}
