/*
 * Shows a membership card prompt. Construction inflates the layout and loads a fixed background
 * image. bindData fills the content text and action button from a MeVipInfo and installs a click
 * that tracks and then opens jumpUrl. The page-in tracking method reports an exposure when showVip
 * is set.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo

class MeVipRemindView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val MEMBER_CARD_BG_URL = "https://static.example/member_card_bg.png"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.user_me_item_remind, this)
        handleRootBgImg()
    }

    /**
     * 监控 - VIP开卡引导按钮点击
     */
    private fun clickButtonVipRemindTrack(vipRemindInfo: MeVipInfo?) {
        vipRemindInfo?.let {
            UbtTracker.getInstance().track(ClickButtonEvent("platform", "app_myAccount", "platform_opencard_entrance"))
        }
    }

    private fun handleRootBgImg() {
        try {
            // During init the view has no parent yet, so rootView is this view itself, and any
            // load exception is swallowed.
            rootView?.let {
                ImageLoader2.loadBackground(MEMBER_CARD_BG_URL, it)
            }
        } catch (e: Exception) {
            //do nothing
        }
    }

    /**
     * 卡位内容文案，格式参数按对应颜色着色
     */
    private  fun setContentText(textView: TextView, info: MeVipInfo) {
        // Without a format string, the text view keeps its previous text.
        if(info.frontFormatDesc == null) {
            return
        }
        var count = 0
        val colorList = ArrayList<Pair<Int, String?>>()
        // Each pass replaces the first %s with the next argument and records its start index and
        // colour. The loop stops when no %s remains or the arguments or colours run out. For
        // example, "Save %s on %s" with "20" and "hotels" yields starts 5 and 11 and spans [5,7)
        // and [11,17).
        while (info.frontFormatDesc?.indexOf("%s") !=-1 &&
            info.frontFormatArgs?.getOrNull(count) != null && info.frontFormatColour?.getOrNull(count) != null) {
            /**
             * pair.first start
             * pair.second color
             */
            val start = info.frontFormatDesc?.indexOf("%s") ?: 0
            // The placeholders are consumed in info itself, so binding the same info again finds
            // no %s and applies no colours.
            info.frontFormatDesc = info.frontFormatDesc?.replaceFirst("%s", info.frontFormatArgs?.get(count)?:"")
            colorList.add(Pair(start, info.frontFormatColour?.get(count)))
            count++
        }

        val spanned = SpannableStringBuilder(info.frontFormatDesc)
        // Pairs were added in argument order, so index matches the argument whose length sets the
        // span end. An unparseable colour makes Color.parseColor throw.
        colorList.forEachIndexed { index, pair ->
            spanned.setSpan(ForegroundColorSpan(Color.parseColor(pair.second)), pair.first, pair.first + (info.frontFormatArgs?.get(index)?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The default description follows the formatted part without colour.
        spanned.append(info.defaultDesc)
        textView.text = spanned
    }

    fun bindData(info: MeVipInfo) {
        findViewById<TextView>(R.id.tv_remind_content)?.apply {
            setContentText(this, info)
            paint.isFakeBoldText = true
        }
        findViewById<TextView>(R.id.btnAction)?.apply {
            paint.isFakeBoldText = true
            // openVip picks between two combinations of label, text colour and background.
            if (info.openVip){
                text = "去使用"
                setTextColor(resources.getColor(R.color.user_text_color_6f2500))
                background = resources.getDrawable(R.drawable.shape_bg_6f2500_border_radius_12)
            }else{
                text = "去领取"
                setTextColor(resources.getColor(R.color.hmui_label_text_color_white))
                background = resources.getDrawable(R.drawable.shape_bg_ff2600_radius_12)
            }
        }
        setOnClickListener {
            clickButtonVipRemindTrack(info)
            info.jumpUrl?.let { url ->
                com.cytavel.bundlelibrary.util.ImageLoader.with(context).url(url).start()
            }
        }
    }

    /**
     * 监控 - 页面进入时 会员卡位插槽
     */
    fun pageInVipRemindTrack(vipRemindInfo: MeVipInfo?) {
        // An exposure is reported only for non-null info with showVip set.
        if (vipRemindInfo != null && vipRemindInfo.showVip) {
            UbtTracker.getInstance().track(ExposeEvent("platform", "app_myAccount",
                    "platform_opencard_entrance", "platform_opencard_entrance", 1))
        }
    }

    /**
     * 监控 - 页面退出时 会员卡位插槽，无需监控
     */
    fun pageOutVipRemindTrack(vipRemindInfo: MeVipInfo?) {
        //do nothing
    }
}
