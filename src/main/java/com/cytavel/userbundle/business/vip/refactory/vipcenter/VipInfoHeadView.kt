/*
 * Renders the member-center header: avatar and nickname, the level card with its growth progress,
 * and a four-column grid of member rights. Callers pass user data to bindUserInfo, and level and
 * rights data to bindHeadInfo. bindHeadInfo also sets every click listener, and each listener
 * captures the arguments of that call. Rights go both to the adapter and to a ListDiffer, which
 * reports changes back through this view's ListUpdateCallback methods. Taps on the card, the
 * growth area or a right open detail activities with the data packed into a Bundle.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.load
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.rightdetail.RightDetailActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipRightAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.diff.ListDiffer
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.text.DateUtil
import com.cytavel.userbundle.business.vip.refactory.vipdetail.VipDetailActivity
import kotlinx.android.synthetic.main.vip_view_head_info.view.*

class VipInfoHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ListUpdateCallback {
    // Gets this view as its callback, so diff results arrive in onInserted, onChanged, onMoved and
    // onRemoved below.
    private val differ = ListDiffer(this)
    private val rightAdapter = VipRightAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.vip_view_head_info, this)
        rightRecyclerView.adapter = rightAdapter
        // With four columns, the trimmed list of at most eight rights fills two rows.
        rightRecyclerView.layoutManager = GridLayoutManager(context, 4)
    }

    // A null user leaves every view as it was. Without a portrait URL, the circular placeholder is
    // chosen by sex: 0, 1, or any other value.
    fun bindUserInfo(it: UserInfo?) {
        it?.apply {
            userNameTv.text = nickName
            if (headPortrait.isNullOrEmpty()) {
                avatarIv.load(ImageOptions.Builder()
                    .scale(Config.SCALE.CIRCLE_CORP)
                    .placeholder(
                        when (sex) {
                            0 -> R.drawable.user_headimg_man
                            1 -> R.drawable.user_headimg_woman
                            else -> R.drawable.user_headimg_nuetral
                        }))
            } else {
                headPortrait?.let {
                    avatarIv.load(ImageOptions.Builder()
                        .scale(Config.SCALE.CIRCLE_CORP)
                        .url(it))
                }
            }

        }
    }

    // Example: current level at 1000, next level at 3000, currentPoint 1500. The bar's max becomes
    // 3000 and it shows 1500, and the labels read 1000 and 3000.
    private fun bindLevelInfo(it: UserLevelEntity) {
        val keepPoint = it.currentLevel?.growthPoint ?: 0
        val upgradePoint = it.nextLevel?.growthPoint ?: 0
        // Only positive values overwrite the labels, so a zero or missing threshold leaves the
        // earlier text in place.
        if (keepPoint > 0) {
            keepLevelText.text = "保级值$keepPoint"
        }
        if (upgradePoint > 0) {
            upgradeLevelText.text = "升级值$upgradePoint"
        }

        it.nextLevel?.growthPoint?.let { progress.setMaxProgress(it) }
        it.currentLevel?.apply {
            bgView.setBackgroundColor(color)
            bgImg?.let { bgView.load(ImageOptions.Builder().url(it)) }
            cardTv.text = levelName
            contentTv.text = levelDesc
            progress.setArcBgColor(color)
            progress.setPointProgress(growthPoint)
            rightAdapter.extraText = guid
        }
        // With no next level, the current level's own threshold becomes the max, so a top-level
        // bar is scaled to that threshold.
        if (it.nextLevel == null) {
            it.currentLevel?.growthPoint?.let { progress.setMaxProgress(it) }
        }
        progress.setProgress(it.currentPoint)
        growCountTv.text = it.currentPoint.toString()
        // endDate is shown as month.day, inside the expiry suffix.
        expireTv.text = "(" + DateUtil.DateFormatUtil.format(it.endDate, "MM.dd") + "号 到期)"
    }

    fun bindHeadInfo(userLevelEntity: UserLevelEntity?, properties: List<PropertyEntity>?) {
        properties?.let {
            var updateList = it
            // Example: 10 rights keep indices 0 to 6 and 9, so 8 are shown. slice holds the same
            // objects, so the polymerize flag is also seen on the last element of the original
            // list.
            if (it.size > 8) {
                // Keep the first seven rights plus the last one, which stands for the rest
                val items =
                    updateList.slice(listOf(0, 1, 2, 3, 4, 5, 6, it.size - 1))
                items.last().polymerize = true
                updateList = items
            }
            differ.submit(updateList as MutableList<PropertyEntity>)
            // The differ and the adapter get the same list, so the differ's callbacks refer to the
            // rows the adapter shows.
            rightAdapter.setNewData(updateList)
        }
        userLevelEntity?.apply(::bindLevelInfo)
        // Calling bindHeadInfo again replaces these listeners with ones bound to the new
        // arguments.
        cardLayout.setOnClickListener {
            UbtTracker.getInstance().track(ClickButtonEvent("平台",
                "APP_我的_会员中心首页新",
                "PP_我的_会员中心首页新_会员背景卡"
            ))
            // The detail screen gets index 0 from the card and 1 from the growth area.
            openVipDetail(userLevelEntity, properties, this, 0)
        }
        growLayout.setOnClickListener {
            UbtTracker.getInstance().track(ClickButtonEvent("平台",
                "APP_我的_会员中心首页新",
                "APP_我的_会员中心首页新_成长值查看明细"
            ))
            openVipDetail(userLevelEntity, properties, it, 1)
        }
        rightAdapter.setOnItemClickListener { adapter, view, position ->
            val map: MutableMap<String, String> = mutableMapOf()
            rightAdapter.getItem(position)?.propName?.run { map["权益名称"] = this }
            UbtTracker.getInstance().track(ClickButtonEvent("平台",
                "APP_我的_会员中心首页新",
                "APP_我的_会员中心首页新_权益"
            ).let {  rightAdapter.getItem(position)?.propName?.run {
                    it.putBusinessInfo("权益名称", this)
                };it})
            // The extras carry the full untrimmed list. The index, however, is the tapped position
            // in the shown grid, and polymerize marks a tap on the combined last entry.
            val intentArray = arrayListOf<PropertyEntity>().apply {
                properties?.forEach {
                    add(it)
                }
            }
            val bundle = Bundle()
            bundle.putParcelableArrayList("list", intentArray)
            // extraText was set to the current level's guid by bindLevelInfo, earlier in the same
            // bindHeadInfo call.
            bundle.putString("levelGuid", rightAdapter.extraText)
            bundle.putInt("index", position)
            bundle.putBoolean(
                "polymerize",
                rightAdapter.getItem(position)?.polymerize ?: false
            )
            val intent = Intent(view?.context, RightDetailActivity::class.java)
            intent.putExtras(bundle)
            view?.context?.startActivity(intent)
        }

        TextViewCompat.getAutoSizeTextType(userNameTv)
    }

    private fun openVipDetail(
        userLevelEntity: UserLevelEntity?,
        properties: List<PropertyEntity>?,
        view: View,
        index: Int
    ) {
        val intent = Intent(view.context, VipDetailActivity::class.java)
        val bundle = Bundle()

        // The items are copied into an ArrayList because putParcelableArrayList needs one. A null
        // list or level is just left out of the extras.
        var list = ArrayList<PropertyEntity>()
        properties?.let {
            for (i in it) {
                list.add(i)
            }
            bundle.putParcelableArrayList("properties", list)
        }
        userLevelEntity?.run {
            bundle.putParcelable("level", this)
        }
        bundle.putInt("index", index)

        intent.putExtras(bundle)
        view.context.startActivity(intent)
    }

    // Adapter positions count the header rows, so each differ position is shifted by
    // headerLayoutCount. For example, with one header, differ position 0 is adapter row 1.
    override fun onInserted(position: Int, count: Int) {
        rightAdapter.notifyItemRangeInserted(position + rightAdapter.headerLayoutCount, count)
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        rightAdapter.notifyItemRangeChanged(
            position + rightAdapter.headerLayoutCount,
            count,
            payload
        )
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        rightAdapter.notifyItemMoved(
            fromPosition + rightAdapter.headerLayoutCount,
            toPosition + rightAdapter.headerLayoutCount
        )
    }

    override fun onRemoved(position: Int, count: Int) {
        rightAdapter.notifyItemRangeRemoved(position + rightAdapter.headerLayoutCount, count)
    }

    // A non-null list only clears the differ, and the adapter is not touched here.
    fun updateListProperty(properties: List<PropertyEntity>?) {
        properties?.let {

            differ.clear()
        }

    }
}
