/*
 * Binds a travel-data entry card: construction inflates the layout into this view, and setup
 * copies an optional TravelDataEntranceInfo into its text and image views, with a fallback for
 * each missing field. Clicks pass through ViewUtils.runThrottled and LoginGuard.checkLogin, and
 * only inside that callback do they open the travel-data route and record a click.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.common.ext.view.ViewUtils
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.rentcar.R
import com.cytavel.security.widget.sp
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache as TypefaceUtils
import com.cytavel.userbundle.business.login.LoginGuard
import com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo
import com.cytavel.userbundle.ubt.trackPlatformClick
import kotlinx.android.synthetic.main.user_view_traveldata_v2.view.*

class MeTravelDataCardV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // Passing this as root attaches the layout's children to this view, and the synthetic view
        // properties used in setup depend on that.
        View.inflate(context, R.layout.user_view_traveldata_v2, this)
    }

    public fun setup(data: TravelDataEntranceInfo?) {
        // With null data every field takes its fallback, but the click listener is still
        // installed, and each call replaces the previous listener.
        setOnClickListener {
            ViewUtils.runThrottled {
                LoginGuard.checkLogin(context) {
                    ImageLoader.with(this.getContext()).url("cytavel://cytavel.com/user/traveldata/v2").start()
                    trackPlatformClick("app_myAccount", "platform_my_traveling_data")
                }
            }
        }

        val mileageTitle = data?.mileageTitle ?: ""
        tvMileLabel.text =  if (mileageTitle.isBlank()) "总里程" else mileageTitle

        val totalMile = data?.totalMileage ?: ""
        // Blank mileage shows "0". A value such as "1.2w" keeps its digits and only the w gets the
        // 12.sp size.
        tvMile.text = (if (totalMile.isBlank()) "0" else totalMile).formatDisplay(12.sp)
        tvMile.setTypeface(TypefaceUtils.getTypeface(context, TypefacesType.DIN_ALTERNATE))
        tvSecondLabel.text = data?.bizTitle ?: ""

        val bizNum = data?.bizNum ?: ""
        tvSecondValue.text = (if (bizNum.isBlank()) "" else bizNum).formatDisplay(12.sp)
        tvSecondValue.setTypeface(TypefaceUtils.getTypeface(context, TypefacesType.DIN_ALTERNATE))

        tvSecondUnit.text = data?.unit ?: ""

        // The credit description wins; the corner tip is the fallback
        var cornerText = data?.creditDesc
        if (!StringUtils.isNotEmpty(cornerText)) {
            cornerText = data?.cornerTipCard?.tip
        }
        // Exactly one arrow is visible: the corner arrow when there is corner text, otherwise the
        // plain arrow.
        cornerText.run {
            if (StringUtils.isNotEmpty(this)) {
                tvCorner.text = this.toString()
                ViewUtils.show(tvCorner)
                ViewUtils.show(ivCornerArrow)
                ViewUtils.hide(ivArrow)
            } else {
                ViewUtils.hide(tvCorner)
                ViewUtils.hide(ivCornerArrow)
                ViewUtils.show(ivArrow)
            }
        }

        // The festival image is loaded and shown only when its icon URL is non-empty.
        data?.specialDateImg?.iconUrl.run {
            if (StringUtils.isNotEmpty(this)) {
                ImageLoader2.load(this, ivFestival)
                ViewUtils.show(ivFestival)
            } else {
                ViewUtils.hide(ivFestival)
            }
        }

        tvSilence.text = data?.bottomText ?: ""
    }
}
