/*
 * Restyles the bubble that VehicleAnchor provides into a white variant: white background, dp-based
 * text margins, 12sp dark text and a hidden corner image. Each constructor runs after super has
 * added the views that findViewById looks up. Each then applies biz type "1", which caps the text
 * width. setBizType changes the width caps later, and showBubble and hideBubble attach a fade
 * before handing the rest of the work to the superclass.
 */
package com.cytavel.vehiclemap.component.anchor

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.utils.dp

class VehicleAnchorWhite : VehicleAnchor {

    /**
     * Screen density from the system resources turns dp values into pixels here, for example 8 dp
     * at density 3.0 becomes 24 px.
     */
    private val density2 = Resources.getSystem().displayMetrics.density

    constructor(context: Context) : super(context) {
        findViewById<ConstraintLayout>(R.id.clBubble).setBackgroundResource(R.drawable.bg_anchor_bubble_white)
        findViewById<TextView>(R.id.tvBubble).run {
            (this.layoutParams as ConstraintLayout.LayoutParams).run {
                // The dp-to-pixel products are truncated, so 14 dp at density 2.75 gives 38.5,
                // which becomes 38 px.
                topMargin = (8 * density2).toInt()
                bottomMargin = (8 * density2).toInt()
                marginStart = (14 * density2).toInt()
                marginEnd = 0
                // This margin replaces the end margin only while the view the text's end is
                // constrained to is GONE.
                goneEndMargin = (14 * density2).toInt()
                // The edited params object is assigned back so the view picks up the new margins
                // on its next layout.
                setLayoutParams(this)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(Color.parseColor("#2C364A"))
        }
        // This call comes after the margin setup, so the type "1" width caps apply from the start.
        setBizType("1")
        findViewById<ImageView>(R.id.ivBubbleCorner).visibility = View.GONE
    }

    /**
     * Its body is a copy of the one-argument constructor's, so any change to the styling must be
     * repeated in all three constructors.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViewById<ConstraintLayout>(R.id.clBubble).setBackgroundResource(R.drawable.bg_anchor_bubble_white)
        findViewById<TextView>(R.id.tvBubble).run {
            (this.layoutParams as ConstraintLayout.LayoutParams).run {
                topMargin = (8 * density2).toInt()
                bottomMargin = (8 * density2).toInt()
                marginStart = (14 * density2).toInt()
                marginEnd = 0
                goneEndMargin = (14 * density2).toInt()
                setLayoutParams(this)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(Color.parseColor("#2C364A"))
        }
        setBizType("1")
        findViewById<ImageView>(R.id.ivBubbleCorner).visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        findViewById<ConstraintLayout>(R.id.clBubble).setBackgroundResource(R.drawable.bg_anchor_bubble_white)
        findViewById<TextView>(R.id.tvBubble).run {
            (this.layoutParams as ConstraintLayout.LayoutParams).run {
                topMargin = (8 * density2).toInt()
                bottomMargin = (8 * density2).toInt()
                marginStart = (14 * density2).toInt()
                marginEnd = 0
                goneEndMargin = (14 * density2).toInt()
                setLayoutParams(this)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(Color.parseColor("#2C364A"))
        }
        setBizType("1")
        findViewById<ImageView>(R.id.ivBubbleCorner).visibility = View.GONE
    }

    override fun showBubble(text: CharSequence, desc: CharSequence?) {
        // The fade-in is attached to the bubble container before the superclass shows the bubble.
        findViewById<ConstraintLayout>(R.id.clBubble).animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        super.showBubble(text, desc)
    }

    override fun hideBubble() {
        // The fade-out is attached in the same way before the superclass hides the bubble.
        findViewById<ConstraintLayout>(R.id.clBubble).animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        super.hideBubble()
    }

    override fun getBubbleMargin(): Int {
        return 8
    }

    /**
     * After the superclass handles the type, this caps the text width for types "1" and "2". Any
     * other type keeps whatever caps were set before.
     */
    override fun setBizType(type: String) {
        super.setBizType(type)
        when (type) {
            "1" -> {
                findViewById<TextView>(R.id.tvBubble).run {
                    (layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxWidth = 99.dp
                    // The params are reassigned so the new constraint maximum takes effect.
                    setLayoutParams(this.layoutParams)
                }
                // The TextView's own maxWidth is 1 dp wider than the constraint cap, and type "2"
                // below uses the same pattern.
                findViewById<TextView>(R.id.tvBubble).maxWidth = 100.dp
            }
            "2" -> {
                findViewById<TextView>(R.id.tvBubble).run {
                    (layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxWidth = 193.dp
                    setLayoutParams(this.layoutParams)
                }
                findViewById<TextView>(R.id.tvBubble).maxWidth = 194.dp
            }
        }
    }
}
