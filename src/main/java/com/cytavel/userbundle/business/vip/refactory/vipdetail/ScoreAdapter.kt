/*
 * Binds each MissionScoreEntity to one row of vip_recycler_item_score, showing the task name, the
 * completion date formatted by DateUtil as year.month.day, and the points earned with a leading
 * plus sign.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.text.DateUtil
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreEntity

class ScoreAdapter : BaseQuickAdapter<MissionScoreEntity, BaseViewHolder>(R.layout.vip_recycler_item_score) {
    override fun convert(helper: BaseViewHolder, item: MissionScoreEntity) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.missionTv).text = item.taskName
            findViewById<TextView>(R.id.dateTv).text =
                DateUtil.formatDate(item.completeDate, "yyyy.MM.dd")
            // The plus sign is always added in front of the point value; point 5 shows "+5", and a
            // negative value such as -3 shows "+-3".
            findViewById<TextView>(R.id.scoreTv).text = "+${item.point}"
        }
    }
}
