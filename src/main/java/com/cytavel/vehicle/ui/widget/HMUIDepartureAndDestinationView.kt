/*
 * Inflates a departure-and-destination panel into itself and lets callers fill it and style it.
 * refresh takes a DepartureAndDestinationData whose two optional State entries drive the text. The
 * departure row switches between a full address line and a single message line depending on
 * status, while the destination row only takes text. Taps on either address area go to the
 * callback set through setCallback. The remaining setters restyle fonts, backgrounds and the two
 * Lottie marker images, and each one skips any view the layout does not contain.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.airbnb.lottie.LottieAnimationView
import com.cytavel.publicbundle.util.ScreenUtils
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.util.DimenUtils

class HMUIDepartureAndDestinationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The listeners from initViews read this when a tap happens, so it can be set at any time
     * after construction; while it is null, taps do nothing.
     */
    private var callback: DepartureAndDestinationCallback? = null

    /**
     * Runs from init after inflation; if it ran before, findViewById would return null and no
     * listener would be attached.
     */
    private fun initViews() {
        findViewById<ConstraintLayout>(R.id.clStartAddress)?.setOnClickListener {
            callback?.clickDeparture()
        }
        findViewById<ConstraintLayout>(R.id.clEndAddress)?.setOnClickListener {
            callback?.clickDestination()
        }
    }

    /**
     * Caps the target child's width at the screen width minus dp2px(190). For example, on a
     * 1080-pixel screen where dp2px(190) returns 570, the cap is 510 pixels. A null parent skips
     * everything; a null target reapplies the cloned constraints unchanged.
     */
    private fun setAddressLength(parent: ConstraintLayout?, target: Int?) {
        if (context != null && parent != null) {
            val leftWidth = ScreenUtils.getScreenWidth(context)
            val leftMaxWidth = leftWidth - DimenUtils.dp2px(190)
            val set = ConstraintSet()
            // Cloning copies the parent's current constraints, so applyTo changes only the max
            // width and does not discard the other constraints.
            set.clone(parent)
            target?.let {
                set.constrainMaxWidth(it, leftMaxWidth)
            }
            set.applyTo(parent)
        }
    }

    private fun setDeparture(status: Int, text: String) {
        // Only LOCATION_SUCCESS shows the address with its suffix and arrow. Every other status,
        // LOCATION_FAIL included, puts text into the prefix view as a plain message and hides the
        // rest.
        if (status == DepartureAndDestinationData.State.LOCATION_SUCCESS) {
            findViewById<TextView>(R.id.tvStartPrefix)?.text = "你将从"
            findViewById<TextView>(R.id.tvStartAddress)?.text = text
            findViewById<TextView>(R.id.tvStartAddress)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStartSuffix)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivStartAddressArrow)?.visibility = View.VISIBLE
            // The width cap is applied again on every successful update.
            setAddressLength(
                findViewById(R.id.clStartAddress),
                findViewById<TextView>(R.id.tvStartAddress)?.id
            )
        } else {
            findViewById<TextView>(R.id.tvStartPrefix)?.text = text
            findViewById<TextView>(R.id.tvStartAddress)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvStartSuffix)?.visibility = View.GONE
            findViewById<ImageView>(R.id.ivStartAddressArrow)?.visibility = View.GONE
        }
    }

    private fun setDestination(destinationName: String) {
        findViewById<AppCompatTextView>(R.id.tvEndAddress)?.text = destinationName
    }

    fun refresh(data: DepartureAndDestinationData) {
        // A null state leaves that row showing whatever it last displayed.
        data.departureState?.let { state ->
            setDeparture(state.status, state.text)
        }
        data.destinationState?.let { state ->
            setDestination(state.text)
        }
    }

    fun setBgDrawable(@DrawableRes resId: Int) {
        findViewById<ConstraintLayout?>(R.id.clRoot)?.setBackgroundResource(resId)
    }

    fun setBgDrawable(drawable: Drawable) {
        findViewById<ConstraintLayout?>(R.id.clRoot)?.background = drawable
    }

    fun setCallback(callback: DepartureAndDestinationCallback) {
        this.callback = callback
    }

    fun setDepartureFont(typeface: Typeface) {
        findViewById<TextView>(R.id.tvStartAddress)?.typeface = typeface
    }

    fun setDepartureFontColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.tvStartAddress)?.setTextColor(color)
    }

    fun setDepartureFontSize(fontSize: Float) {
        findViewById<TextView>(R.id.tvStartAddress)?.textSize = fontSize
    }

    /**
     * Size and margin change only when the marker's layout params are ConstraintLayout params;
     * otherwise only the image changes. Assigning layoutParams back makes the view lay out again
     * with the new values.
     */
    fun setDepartureImage(@DrawableRes resId: Int, width: Int, height: Int, rightMargin: Int) {
        findViewById<LottieAnimationView>(R.id.lavStartPoint)?.apply {
            val layoutParams = layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.apply {
                    this.height = height
                    this.width = width
                    this.rightMargin = rightMargin
                }
                this.layoutParams = layoutParams
            }
            setImageResource(resId)
        }
    }

    /**
     * In this Lottie variant, the assets folder is set before the animation is loaded, so images
     * the animation refers to are looked up in that folder.
     */
    fun setDepartureImage(
        @RawRes resId: Int,
        imageAssetsFolder: String,
        width: Int,
        height: Int,
        rightMargin: Int
    ) {
        findViewById<LottieAnimationView>(R.id.lavStartPoint)?.apply {
            val layoutParams = layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.apply {
                    this.height = height
                    this.width = width
                    this.rightMargin = rightMargin
                }
                this.layoutParams = layoutParams
            }
            setImageAssetsFolder(imageAssetsFolder)
            setAnimation(resId)
        }
    }

    fun setDestinationBgDrawable(drawable: Drawable) {
        findViewById<ConstraintLayout?>(R.id.clEndAddress)?.background = drawable
    }

    fun setDestinationFont(typeface: Typeface) {
        findViewById<AppCompatTextView>(R.id.tvEndAddress)?.typeface = typeface
    }

    fun setDestinationFontColor(@ColorInt color: Int) {
        findViewById<AppCompatTextView>(R.id.tvEndAddress)?.setTextColor(color)
    }

    fun setDestinationFontSize(fontSize: Float) {
        findViewById<AppCompatTextView>(R.id.tvEndAddress)?.textSize = fontSize
    }

    /**
     * Mirrors the departure marker setter for the end marker, with the same layout-params check.
     */
    fun setDestinationImage(@DrawableRes resId: Int, width: Int, height: Int, rightMargin: Int) {
        findViewById<LottieAnimationView>(R.id.lavEndPoint)?.apply {
            val layoutParams = layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.apply {
                    this.height = height
                    this.width = width
                    this.rightMargin = rightMargin
                }
                this.layoutParams = layoutParams
            }
            setImageResource(resId)
        }
    }

    fun setDestinationImage(
        @RawRes resId: Int,
        imageAssetsFolder: String,
        width: Int,
        height: Int,
        rightMargin: Int
    ) {
        findViewById<LottieAnimationView>(R.id.lavEndPoint)?.apply {
            val layoutParams = layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.apply {
                    this.height = height
                    this.width = width
                    this.rightMargin = rightMargin
                }
                this.layoutParams = layoutParams
            }
            setImageAssetsFolder(imageAssetsFolder)
            setAnimation(resId)
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so callback already exists before inflation
     * and initViews run here.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.hmui_view_departure_and_destination, this)
        initViews()
    }

    interface DepartureAndDestinationCallback {
        /**
         * Empty default bodies let an implementer override only the tap it needs.
         */
        fun clickDeparture() {}
        fun clickDestination() {}
    }

    class DepartureAndDestinationData {
        var departureState: State? = null
        var destinationState: State? = null

        /**
         * status is compared with the companion constants; text is the address when status is
         * LOCATION_SUCCESS and the message to show for any other status.
         */
        data class State(var status: Int, var text: String) {

            companion object {
                const val LOCATION_FAIL = 0
                const val LOCATION_SUCCESS = 1
            }
        }
    }
}
