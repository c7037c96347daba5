/*
 * Builds a notice bar view. It inflates its layout and reads styled attributes into a card
 * background, an optional left image, the content text and an optional right action (text or
 * image). Public setters change these later. The color and corner-radius setters call
 * shadowRl.updateView() after the change, but setShadowRadius does not. After the first layout
 * pass, multi-line content too wide for one line gets vertical margins of the hmui_size_10dp
 * dimension.
 */
package com.cytavel.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.DrawableRes

import com.cytavel.hellobikeatlas.R
import kotlinx.android.synthetic.main.layout_hmui_notice_bar.view.*

class HMUINoticeBar : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Both shorter constructors delegate here, so initView runs once per instance, with
    // defStyleAttr 0 unless one is given.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Inflating with this view as root attaches the layout's children directly, which the
        // synthetic view references below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_hmui_notice_bar, this)
        // The typed array is recycled in the finally block even if reading an attribute throws.
        with(context.obtainStyledAttributes(attrs, R.styleable.HMUINoticeBarStyle)) {
            try {
                val cardBackgroundColor = getColor(
                    R.styleable.HMUINoticeBarStyle_cardBackgroundColor,
                    Color.TRANSPARENT
                )
                val cardCornerRadius = getDimension(
                    R.styleable.HMUINoticeBarStyle_cardCornerRadius,
                    0f
                )
                val shadowRadius = getDimension(R.styleable.HMUINoticeBarStyle_shadowRadius, 0f)
                val content = getString(R.styleable.HMUINoticeBarStyle_content) ?: ""
                val rightAction = getString(R.styleable.HMUINoticeBarStyle_rightAction) ?: ""
                // Both text colors fall back to the hmui_color_gray_1 resource when their
                // attribute is absent.
                val contentTextColor = getColor(
                    R.styleable.HMUINoticeBarStyle_contentTextColor,
                    this@HMUINoticeBar.resources.getColor(com.cytavel.rentcar.R.color.hmui_color_gray_1)
                )
                val rightActionTextColor = getColor(
                    R.styleable.HMUINoticeBarStyle_rightActionTextColor,
                    this@HMUINoticeBar.resources.getColor(com.cytavel.rentcar.R.color.hmui_color_gray_1)
                )
                // maxTextLines defaults to 1, which also keeps the layout listener from adding
                // margins.
                val maxTextLines = getInt(R.styleable.HMUINoticeBarStyle_maxTextLines, 1)
                // -1 marks a missing attribute for both image resources.
                val rightActionImageResource =
                    getResourceId(R.styleable.HMUINoticeBarStyle_rightActionImage, -1)
                val leftImage = getResourceId(R.styleable.HMUINoticeBarStyle_leftImage, -1)

                if (leftImage != -1) {
                    leftIv.setImageResource(leftImage)
                    leftIv.visibility = VISIBLE
                } else {
                    leftIv.visibility = GONE
                }

                // rightActionRl is shown here or for non-blank text below, but never hidden, so
                // otherwise its visibility comes from the layout.
                if (rightActionImageResource != -1) {
                    rightIv.setImageResource(rightActionImageResource)
                    rightActionRl.visibility = VISIBLE
                }
                shadowRl.apply {
                    setCardBackgroundColor(cardBackgroundColor)
                    setShadowRadius(shadowRadius)
                    setCardCornerRadius(cardCornerRadius)
                }
                contentTv.apply {
                    setLines(maxTextLines)
                    text = content
                    setTextColor(contentTextColor)
                }
                rightActionTv.apply {
                    text = rightAction
                    setTextColor(rightActionTextColor)
                }
                // This runs after color, shadow and corner radius are all set, so the card updates
                // once with all three.
                shadowRl.updateView()
                // Blank text, including the empty default, leaves rightActionRl as the image check
                // left it.
                if (!rightAction.isBlank()) {
                    rightActionRl?.visibility = VISIBLE
                }
                // Multi-line content wider than its view gets vertical margins once laid out
                contentTv.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener first makes the margin check run only on the first
                        // layout pass.
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val width=contentTv.width
                        // measureText gives the width of the whole string on one line. Text
                        // measuring 500px in a 300px view with maxTextLines 2 gets margins; with
                        // maxTextLines 1 it does not.
                        if (contentTv.paint.measureText(contentTv.text.toString())>width&&maxTextLines>1){
                            val params=contentTv.layoutParams as RelativeLayout.LayoutParams
                            params.topMargin=context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                            params.bottomMargin=context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                            contentTv.layoutParams=params
                        }
                    }
                })
            } finally {
                recycle()
            }
        }
    }

    // Card changes made through this setter and setCardCornerRadius are followed by updateView.
    fun setCardBackgroundColor(cardBackgroundColor: Int) {
        shadowRl.setCardBackgroundColor(cardBackgroundColor)
        shadowRl.updateView()
    }

    fun setCardCornerRadius(radius: Float) {
        shadowRl.setCardCornerRadius(radius)
        shadowRl.updateView()
    }

    fun setContentText(text: CharSequence) {
        contentTv.text = text
    }

    fun setContentTextColor(color: Int) {
        contentTv.setTextColor(color)
    }

    fun setLeftImageResource(@DrawableRes resId: Int) {
        leftIv.setImageResource(resId)
        leftIv.visibility = VISIBLE
    }

    // setLines fixes the height at exactly this many lines, and the one-time margin check from
    // initView does not run again.
    fun setMaxTextLines(maxTextLines: Int) {
        contentTv.setLines(maxTextLines)
    }

    // Unlike initView, this shows the right action container even when text is blank.
    fun setRightActionText(text: String) {
        rightActionTv.text = text
        rightActionRl.visibility = VISIBLE
    }

    fun setRightActionTextColor(color: Int) {
        rightActionTv.setTextColor(color)
    }

    fun setRightImageResource(@DrawableRes resId: Int) {
        rightIv.setImageResource(resId)
        rightActionRl.visibility = VISIBLE
    }

    // No updateView follows here, unlike the color and corner-radius setters.
    fun setShadowRadius(radius: Float) {
        shadowRl.setShadowRadius(radius)
    }

}
