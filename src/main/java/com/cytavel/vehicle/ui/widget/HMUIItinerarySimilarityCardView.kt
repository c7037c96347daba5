/*
 * Builds a clickable itinerary card: each constructor inflates the card layout into itself, adds
 * 12dp padding and a rounded background, and the chainable setters then restyle child views looked
 * up by id. refresh() binds a state object into the title, subtitle, price, optional top-right
 * flag and a row of tag TextViews it creates itself. Tag style setters both restyle the tags
 * already shown and store the style in fields, so tags built by later refresh calls use it
 * whichever comes first. Every lookup uses a safe call, so a missing id makes that step a no-op.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.utils.dp

/**
 * 相似行程卡片
 */
class HMUIItinerarySimilarityCardView : ConstraintLayout {
    /**
     * Last bound state; refresh compares against it with data class equality and skips all binding
     * when they are equal.
     */
    private var state : HMUIItinerarySimilarityCardViewState? = null

    /**
     * Defaults for tags that refresh creates; the tag* setters overwrite them, and 12f is read as
     * sp by TextView.textSize.
     */
    private var mTagTextSize : Float = 12f
    private var mTagTextColor : Int = Color.parseColor("#242729")
    private var mTagTextTypeface : Typeface? = null
    /**
     * Template background for tags; each tag gets its own copy, and null means the default stroke
     * drawable is used.
     */
    private var mTagTextDrawable : Drawable? = null
    /**
     * All three constructors repeat the same setup, so a change to one must be made to the others;
     * clipToPadding = false lets children draw into the padding area.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext())
            .inflate(R.layout.hmui_itinerary_similarity_card_layout, this, true)
        val padding = 12.dp
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
        isFocusable = true
        isClickable = true
        background = resources.getDrawable(R.drawable.hmui_shape_radius_8_solid_f5f8fa, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.hmui_itinerary_similarity_card_layout, this, true)
        val padding = 12.dp
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
        isFocusable = true
        isClickable = true
        background = resources.getDrawable(R.drawable.hmui_shape_radius_8_solid_f5f8fa, null)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.hmui_itinerary_similarity_card_layout, this, true)
        val padding = 12.dp
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
        isFocusable = true
        isClickable = true
        background = resources.getDrawable(R.drawable.hmui_shape_radius_8_solid_f5f8fa, null)
    }

    /**
     * 设置标题字体
     */
    fun mainTittleFont(typeface: Typeface) : HMUIItinerarySimilarityCardView {
        // Each setter returns this so calls can be chained, e.g.
        // card.mainTittleFont(tf).priceFontSize(16f).
        findViewById<TextView>(R.id.title)?.typeface = typeface
        return this
    }
    /**
     * 设置标题文字颜色
     */
    fun mainTittleFontColor(colorInt: Int) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.title)?.setTextColor(colorInt)
        return this
    }
    /**
     * 设置标题字体大小
     */
    fun mainTittleFontSize(sp: Float) : HMUIItinerarySimilarityCardView {
        // The single-argument setTextSize takes its value in sp.
        findViewById<TextView>(R.id.title)?.setTextSize(sp)
        return this
    }

    fun priceFont(typeface: Typeface) : HMUIItinerarySimilarityCardView {
        findViewById<HMUIPriceTextView>(R.id.price)?.typeface = typeface
        return this
    }

    fun priceFontColor(colorInt: Int) : HMUIItinerarySimilarityCardView {
        findViewById<HMUIPriceTextView>(R.id.price)?.setTextColor(colorInt)
        return this
    }

    fun priceFontSize(sp: Float) : HMUIItinerarySimilarityCardView {
        findViewById<HMUIPriceTextView>(R.id.price)?.setTextSize(sp)
        return this
    }

    fun timeFont(typeface: Typeface) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.subTitle)?.typeface = typeface
        return this
    }

    fun timeFontColor(colorInt: Int) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.subTitle)?.setTextColor(colorInt)
        return this
    }

    fun timeFontSize(sp: Float) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.subTitle)?.setTextSize(sp)
        return this
    }

    fun unitFont(typeface: Typeface) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.unit)?.typeface = typeface
        return this
    }

    fun unitFontColor(colorInt: Int) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.unit)?.setTextColor(colorInt)
        return this
    }

    fun unitFontSize(sp: Float) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.unit)?.setTextSize(sp)
        return this
    }
    fun unitText(resId:Int) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.unit)?.setText(resId)
        return this
    }

    fun unitText(text:CharSequence) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.unit)?.setText(text)
        return this
    }

    fun topRightFlagFont(typeface: Typeface) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.topRightFlag)?.typeface = typeface
        return this
    }

    fun topRightFlagFontColor(colorInt: Int) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.topRightFlag)?.setTextColor(colorInt)
        return this
    }

    fun topRightFlagFontSize(sp: Float) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.topRightFlag)?.setTextSize(sp)
        return this
    }

    fun topRightFlagBackground(background: Drawable) : HMUIItinerarySimilarityCardView {
        findViewById<TextView>(R.id.topRightFlag)?.background = background
        return this
    }

    /**
     * 设置相邻标签之间的间距
     */
    fun tagHorMargin(drawable: Drawable) : HMUIItinerarySimilarityCardView {
        // The gap between tags comes from this drawable's size, because LinearLayout draws it as a
        // divider between children.
        findViewById<LinearLayout>(R.id.tagLayout)?.dividerDrawable = drawable
        return this
    }

    /**
     * Only TextView children are touched; tags created later by refresh read mTagTextSize instead.
     */
    fun tagFontSize(sp: Float) : HMUIItinerarySimilarityCardView {
        mTagTextSize = sp
        var tagLayout = findViewById<LinearLayout>(R.id.tagLayout)
        tagLayout?.children?.forEach {
            if (it is TextView) {
                it.textSize = sp
            }
        }
        return this
    }

    fun tagFontColor(colorInt: Int) : HMUIItinerarySimilarityCardView {
        mTagTextColor = colorInt
        var tagLayout = findViewById<LinearLayout>(R.id.tagLayout)
        tagLayout?.children?.forEach {
            if (it is TextView) {
                it.setTextColor(colorInt)
            }
        }
        return this
    }

    fun tagFont(typeface: Typeface) : HMUIItinerarySimilarityCardView {
        mTagTextTypeface = typeface
        var tagLayout = findViewById<LinearLayout>(R.id.tagLayout)
        tagLayout?.children?.forEach {
            if (it is TextView) {
                it.typeface = typeface
            }
        }
        return this
    }

    fun tagBackground(background: Drawable) : HMUIItinerarySimilarityCardView {
        mTagTextDrawable = background
        var tagLayout = findViewById<LinearLayout>(R.id.tagLayout)
        tagLayout?.children?.forEach {
            if (it is TextView) {
                // Each tag gets a separate copy, so changing one tag's background state does not
                // change the others.
                it.background = copyOfDrawable(background)
            }
        }
        return this
    }

    /**
     * newDrawable plus mutate gives an independent instance; when there is no constant state the
     * same object is returned and shared.
     */
    private fun copyOfDrawable(drawable: Drawable): Drawable =
        drawable.constantState?.newDrawable(resources)?.mutate() ?: drawable

    fun refresh(state : HMUIItinerarySimilarityCardViewState) {
        // Equal states skip rebinding, so passing the same instance again after changing its
        // topRightFlag does not update the view.
        if (this.state != state) {
            this.state = state
            findViewById<TextView>(R.id.title)?.text = this.state?.title
            findViewById<TextView>(R.id.subTitle)?.text = this.state?.subTitle
            findViewById<HMUIPriceTextView>(R.id.price)?.text = this.state?.price
            // The tag row is hidden when the tag list is empty and shown otherwise.
            findViewById<LinearLayout>(R.id.tagLayout)?.visibility = if (this.state == null || this.state?.tags?.isEmpty() == true) View.GONE else View.VISIBLE
            // Old tags are cleared first so they do not pile up across refreshes with different
            // states.
            findViewById<LinearLayout>(R.id.tagLayout)?.removeAllViews()

            // The flag is hidden first and shown again only for non-empty text, so a null or ""
            // topRightFlag leaves it hidden.
            findViewById<TextView>(R.id.topRightFlag)?.visibility = View.GONE
            this.state?.topRightFlag?.takeIf {
                if (TextUtils.isEmpty(it)) {
                    return@takeIf false
                }
                return@takeIf true;
            }?.apply {
            findViewById<TextView>(R.id.topRightFlag)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.topRightFlag)?.text = this
            }

            // One TextView is built per tag string, e.g. tags ["A", "B"] give two views in list
            // order, styled from the stored tag fields.
            this.state?.tags?.forEach {
                val tagRootView = findViewById<LinearLayout>(R.id.tagLayout) ?: return@forEach

                val tip = TextView(getContext())
                tip.text = it
                tip.textSize = mTagTextSize
                tip.setTextColor(mTagTextColor)
                mTagTextTypeface?.let {
                    tip.typeface = it
                }
                // Uses a copy of the custom template if one is set, otherwise a fresh copy of the
                // default 4dp-radius stroke drawable.
                tip.background = mTagTextDrawable?.let { d -> copyOfDrawable(d) } ?: tip.context.getDrawable(R.drawable.hmui_shape_radius_4dp_stroke_bcc4cc_1dp)
                val padding = 8.dp
                // 8dp horizontal and 2dp vertical padding around each tag's text.
                tip.setPadding(padding, 2.dp, padding, 2.dp)
                tagRootView.addView(tip, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            }

            // A null listener replaces any listener set by an earlier state.
            setOnClickListener(this.state?.itemClickListener)
        }
    }

    /**
     * Input for refresh; its generated equals decides whether a refresh is skipped, and the
     * default "" for topRightFlag keeps the flag hidden.
     */
    data class HMUIItinerarySimilarityCardViewState(
        val title:String,//标题
        val subTitle: String,//副标题
        val price: String,//价格
        val tags : List<String> = emptyList(),//标签
        val itemClickListener: OnClickListener? = null,//点击事件
        var topRightFlag: CharSequence? = "",//右上角消息
    )
}
