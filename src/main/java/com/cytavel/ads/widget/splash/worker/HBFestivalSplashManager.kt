/*
 * Adds a festival greeting over a splash container, picked by the festival type of an ad creative:
 * either one line of birthday text or an inflated anniversary card with the registration date and
 * a year count. initFestivalSplash dispatches to one of two private builders. Each builder first
 * detaches the view the manager added last, then adds its own view and stores it in the shared
 * view field, so repeated calls replace the greeting rather than stack copies.
 */
package com.cytavel.ads.widget.splash.worker

import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBFestivalModel
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.utils.DateFormatUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.utils.TypefaceCache
import com.cytavel.magiccube.widget.MagicBoxLayout

class HBFestivalSplashManager {

    /**
     * The view this manager added most recently; initView detaches it before a new one is added,
     * and the birthday builder reuses it when it is a TextView.
     */
    private var view: View? = null
    private var layoutInflater: LayoutInflater? = null

    /**
     * Detaches the last added view from the ViewGroup now holding it; does nothing when there is
     * no such view or its parent is not a ViewGroup.
     */
    private fun initView() {
        view?.run {
            (parent as? ViewGroup)?.removeView(view)
        }
    }

    fun initFestivalSplash(viewGroup: ViewGroup, creativeBean: HBAdCreativeBean) {
        // Returns without adding anything when the creative has no mode segment or festival model.
        val festivalModel = creativeBean.modeSegment?.festivalModel ?: return

        try {
            TryCatch()
            // Only the two types below build a view; any other value leaves the container
            // untouched, and anything thrown while building is printed and swallowed.
            val type = creativeBean.findFestivalType()
            when (type) {
                "birthBlessing" -> initBirthdaySplash(viewGroup, festivalModel)
                "anniversaryBlessing" -> initRegisterSplash(viewGroup, festivalModel)
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    /**
     * 初始化生日贺卡
     */
    private fun initBirthdaySplash(viewGroup: ViewGroup, model: HBFestivalModel) {
        initView()

        val realView = view
        // Reuses the detached previous view when it was a TextView, so its text, size and margins
        // are simply overwritten below.
        val textView = realView as? TextView
            ?: TextView(viewGroup.context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue("40rpx"))
        textView.setTextColor(Color.WHITE)
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER

        val userNickName = model.usr_pub_nick_name
        // A missing or empty nickname still adds the TextView, only with no text.
        textView.text = if (userNickName.isNullOrEmpty()) "" else "亲爱的${userNickName}"

        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = MagicBoxLayout.parseValue("174rpx").toInt()
        textView.layoutParams = layoutParams
        viewGroup.addView(textView)
        view = textView
    }

    /**
     * 初始化注册贺卡
     */
    private fun initRegisterSplash(viewGroup: ViewGroup, model: HBFestivalModel) {
        initView()

        var v = layoutInflater
        if (v == null) {
            v = LayoutInflater.from(viewGroup.context)
            layoutInflater = v
        }
        // The container is passed only to resolve layout params; the view is attached explicitly
        // further down.
        val view = v!!.inflate(R.layout.hb_ad_layout_anniversary, viewGroup, false)

        val title = view.findViewById<TextView>(R.id.hbAdTvTitle)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue("36rpx"))
        val registerDate = DateFormatUtil.parseYMD(model.usr_pub_create_time)
        // A null or empty result from parseYMD leaves the title blank rather than showing the
        // sentence without a date.
        title.text = if (registerDate.isNullOrEmpty()) "" else "${registerDate}注册了示例出行"
        (title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            MagicBoxLayout.parseValue("220rpx").toInt()

        val yearCount = view.findViewById<TextView>(R.id.hbAdTvYearCount)
        val typeface = TypefaceCache.loadTypeface(viewGroup.context, "DINAlternate-Bold")
        yearCount.setTypeface(typeface, Typeface.NORMAL)
        yearCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue("120rpx"))
        val yearDiff = DateFormatUtil.calculateYearDiff(model.usr_pub_create_time)
        // Only a positive difference is shown: 3 shows "3", while 0 or a negative value leaves the
        // count empty.
        yearCount.text = if (yearDiff > 0) yearDiff.toString() else ""
        (yearCount.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            height = MagicBoxLayout.parseValue("140rpx").toInt()
            topMargin = MagicBoxLayout.parseValue("282rpx").toInt()
        }

        viewGroup.addView(view)
        this.view = view
    }
}
