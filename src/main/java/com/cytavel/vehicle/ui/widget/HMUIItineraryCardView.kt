/*
 * A card view that shows a title, a subtitle and two detail texts split by a dividing line, plus
 * optional tag chips, a left icon and a vertical stack of child views below the details. Callers
 * push a HMUIItineraryCardViewState into refresh, which skips a state equal to the last one,
 * updates texts and visibilities, then fills or hides the lazily created container mChildLayout
 * anchored under detailL. The chained setters restyle the inflated views directly.
 * refreshRecommendOrderInfo and removeRecommendView animate a single
 * HMUIItinerarySimilarityCardView into and out of that same container, rewriting the stored
 * state's childViews as they go.
 */
package com.cytavel.vehicle.ui.widget

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.util.DimenUtils

class HMUIItineraryCardView: ConstraintLayout {
    /**
     * Inflates the card layout into this view with 16dp padding on every side and the rounded
     * background; clipToPadding is off so children may draw into the padding area.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.hmui_ltinerary_card_layout, this, true)
        clipToPadding = false
        val padding = DimenUtils.dp(16)
        setPadding(padding, padding, padding, padding)
        background = resources.getDrawable(R.drawable.hmui_shape_radius_8_solid_f5f8fa, null)
    }

    /**
     * Same setup as the one-argument constructor, used when inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.hmui_ltinerary_card_layout, this, true)
        clipToPadding = false
        val padding = DimenUtils.dp(16)
        setPadding(padding, padding, padding, padding)
        background = resources.getDrawable(R.drawable.hmui_shape_radius_8_solid_f5f8fa, null)
    }

    /**
     * Same setup again, for a caller-supplied default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hmui_ltinerary_card_layout, this, true)
        clipToPadding = false
        val padding = DimenUtils.dp(16)
        setPadding(padding, padding, padding, padding)
        background = resources.getDrawable(R.drawable.hmui_shape_radius_8_solid_f5f8fa, null)
    }


    /**
     * refresh compares states with ==, so every field counts, including listeners and views, which
     * lists compare element by element. mainRightTags null shows no chips or dot, an empty list
     * shows only a red dot after the title, and a non-empty list builds one chip per entry. Only
     * the first entry of mainLeftTags is ever drawn.
     */
    data class HMUIItineraryCardViewState constructor(
        val title: CharSequence,
        val subTitle: CharSequence,
        val detailL: CharSequence,
        val detailR: CharSequence,
        val itemClickListener: OnClickListener? = null,
        val rightIconClickListener: OnClickListener? = null,
        val childViews: List<View> = emptyList(),
        val mainRightTags: List<CharSequence>? = null,
        val mainLeftTags: List<Drawable?>? = null
    )

    /**
     * Shows the state's child views in mChildLayout, creating it and attaching it below detailL
     * with a 10dp top margin on first use, or hides and empties it when childViews is empty.
     */
    private fun addChildLayout(state: HMUIItineraryCardViewState) {
        if (state.childViews.isNotEmpty()) {
            // Clearing first detaches views already in the container, so they pass the parent
            // check below and are re-added in the new order; views attached to some other parent
            // are skipped.
            mChildLayout?.removeAllViews()
            if (mChildLayout == null) {
                mChildLayout = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                    dividerDrawable = this.resources.getDrawable(R.drawable.hmui_divider_10dp, null)
                }
            }
            mChildLayout?.let {
                if(it.parent == null) {
                    addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                        topToBottom = R.id.detailL
                        leftToLeft = LayoutParams.PARENT_ID
                        setMargins(0, DimenUtils.dp(10), 0, 0)
                    })
                }
            }

            mChildLayout?.visibility = View.VISIBLE
            state.childViews.forEach { view ->
                if(view.parent == null) {
                    // For each HMUIItinerarySimilarityCardView the transition is flipped: created
                    // if absent, cleared if present. Any other view clears it. Whatever is set
                    // when addView runs decides whether that insertion animates.
                    if (view is HMUIItinerarySimilarityCardView) {
                        if (mChildLayout?.layoutTransition == null) {
                            mChildLayout?.layoutTransition = LayoutTransition()
                        } else {
                            mChildLayout?.layoutTransition = null
                        }
                    } else {
                        mChildLayout?.layoutTransition = null
                    }
                    mChildLayout?.addView(
                        view,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            }
        }else {
            mChildLayout?.visibility = View.GONE
            mChildLayout?.removeAllViews()
        }
    }

    /**
     * Hides the view for null or empty text, so a blank field takes no room in the layout.
     */
    private fun textVisibility(textView: TextView?, text: CharSequence?) {
        textView?.visibility = if (TextUtils.isEmpty(text)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Last state applied by refresh; the recommend animations also overwrite its childViews.
     */
    private var state: HMUIItineraryCardViewState? = null

    /**
     * Sets subTitle size in sp units. The setters from here to rightIconVisibility write straight
     * to the inflated views and return this for chaining.
     */
    fun timeFontSize(fontSize: Float): HMUIItineraryCardView {
        findViewById<TextView>(R.id.subTitle)?.textSize = fontSize
        return this
    }

    fun destinationFontSize(fontSize: Float): HMUIItineraryCardView {
        findViewById<TextView>(R.id.detailR)?.textSize = fontSize
        return this
    }

    fun departureFontSize(fontSize: Float): HMUIItineraryCardView {
        findViewById<TextView>(R.id.detailL)?.textSize = fontSize
        return this
    }

    fun mainTittleFontSize(fontSize: Float): HMUIItineraryCardView {
        findViewById<TextView>(R.id.title)?.textSize = fontSize
        return this
    }

    /**
     * Only affects chips already in tipsLayout; when refresh rebuilds chips for a changed tag list
     * they return to 11sp red text, so styling must be applied again after that.
     */
    fun mainRightTagFontSize(fontSize: Float): HMUIItineraryCardView {
        findViewById<LinearLayout>(R.id.tipsLayout)?.children?.forEach {
            (it as? TextView)?.textSize = fontSize
        }
        return this
    }

    fun mainRightTagFont(typeface: Typeface): HMUIItineraryCardView {
        findViewById<LinearLayout>(R.id.tipsLayout)?.children?.forEach {
            (it as? TextView)?.typeface = typeface
        }
        return this
    }

    fun mainRightTagFontColor(color: Int): HMUIItineraryCardView {
        findViewById<LinearLayout>(R.id.tipsLayout)?.children?.forEach {
            (it as? TextView)?.setTextColor(color)
        }
        return this
    }

    /**
     * Each chip gets its own mutated copy of the drawable so state changes on one chip do not show
     * on the others; a drawable without constant state is shared as is.
     */
    fun mainRightTagBackground(drawable: Drawable): HMUIItineraryCardView {
        findViewById<LinearLayout>(R.id.tipsLayout)?.children?.forEach {
            (it as? TextView)?.background = drawable.constantState?.newDrawable(resources)?.mutate() ?: drawable
        }
        return this
    }

    fun mainTittleFont(typeface: Typeface): HMUIItineraryCardView {
        findViewById<TextView>(R.id.title)?.typeface = typeface
        return this
    }

    fun mainTittleFontColor(color: Int): HMUIItineraryCardView {
        findViewById<TextView>(R.id.title)?.setTextColor(color)
        return this
    }

    fun timeFont(typeface: Typeface): HMUIItineraryCardView {
        findViewById<TextView>(R.id.subTitle)?.typeface = typeface
        return this
    }

    fun timeFontColor(color: Int): HMUIItineraryCardView {
        findViewById<TextView>(R.id.subTitle)?.setTextColor(color)
        return this
    }

    fun destinationFont(typeface: Typeface): HMUIItineraryCardView {
        findViewById<TextView>(R.id.detailR)?.typeface = typeface
        return this
    }

    fun destinationFontColor(color: Int): HMUIItineraryCardView {
        findViewById<TextView>(R.id.detailR)?.setTextColor(color)
        return this
    }

    fun departureFont(typeface: Typeface): HMUIItineraryCardView {
        findViewById<TextView>(R.id.detailL)?.typeface = typeface
        return this
    }

    fun departureFontColor(color: Int): HMUIItineraryCardView {
        findViewById<TextView>(R.id.detailL)?.setTextColor(color)
        return this
    }

    fun mainTitleArrowImage(arrowD: Drawable): HMUIItineraryCardView {
        findViewById<ImageView>(R.id.arrow)?.setImageDrawable(arrowD)
        return this
    }

    fun rightIconSrc(src: Drawable): HMUIItineraryCardView {
        findViewById<ImageView>(R.id.rightIcon)?.setImageDrawable(src)
        return this
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun rightIconVisibility(visibility: Int): HMUIItineraryCardView {
        findViewById<ImageView>(R.id.rightIcon)?.visibility = visibility
        return this
    }


    /**
     * Runs after super.onMeasure so the measured widths exist. Example: flagSpace 300px and
     * dividingLine 20px give detailL a maxWidth of 140px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Departure text may take at most half of the space left beside the dividing line
        if (findViewById<Space>(R.id.flagSpace) != null && findViewById<ImageView>(R.id.dividingLine) != null) {
            findViewById<TextView>(R.id.detailL).maxWidth = (findViewById<Space>(R.id.flagSpace).measuredWidth - findViewById<ImageView>(R.id.dividingLine).measuredWidth) / 2
        }

    }


    /**
     * An equal state returns at once, so views changed by the setters or animations since are left
     * alone.
     */
    fun refresh(state: HMUIItineraryCardViewState) {
        if(this.state == state) {
            return
        }

        this.state = state

        // Visibilities are set before the dividing line check, which reads them.
        textVisibility(findViewById(R.id.title), this.state?.title)
        textVisibility(findViewById(R.id.subTitle), this.state?.subTitle)
        textVisibility(findViewById(R.id.detailL), this.state?.detailL)
        textVisibility(findViewById(R.id.detailR), this.state?.detailR)

        findViewById<ImageView>(R.id.dividingLine)?.run {
            val detailL =  this@HMUIItineraryCardView.findViewById<TextView>(R.id.detailL)
            val detailR =  this@HMUIItineraryCardView.findViewById<TextView>(R.id.detailR)
            // The line shows only when both detail texts are visible, so a lone departure or
            // destination has no separator.
            visibility = if (detailL != null && detailL.visibility == View.VISIBLE &&
                detailR != null && detailR.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }

        findViewById<TextView>(R.id.title)?.text = this.state?.title
        findViewById<TextView>(R.id.subTitle)?.text = this.state?.subTitle
        findViewById<TextView>(R.id.detailL)?.text = this.state?.detailL
        findViewById<TextView>(R.id.detailR)?.text = this.state?.detailR
        setOnClickListener(this.state?.itemClickListener)
        // The arrow appears only when the whole card is clickable.
        findViewById<ImageView>(R.id.arrow)?.visibility = if (this.state?.itemClickListener == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        findViewById<ImageView>(R.id.rightIcon)?.setOnClickListener(this.state?.rightIconClickListener)
        // Dot and chips are reset first so a state with null mainRightTags shows neither.
        findViewById<TextView>(R.id.title)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        findViewById<LinearLayout>(R.id.tipsLayout)?.visibility = View.GONE
        this.state?.mainRightTags?.let {
            if (it.isEmpty()) {
                findViewById<TextView>(R.id.title)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hmui_shape_ff4733_point_6dp, 0)
            }else {
                // The tag list is kept as tipsLayout's tag and compared by list equality, so chips
                // are rebuilt only when the entries change; otherwise the existing chips, with any
                // styling from the setters, are shown again.
                if (findViewById<LinearLayout>(R.id.tipsLayout)?.tag != it) {
                    findViewById<LinearLayout>(R.id.tipsLayout)?.run {
                        removeAllViews()
                        // Inside run this lookup starts at tipsLayout, which matches its own id,
                        // so the tag is stored on the same layout.
                        findViewById<LinearLayout>(R.id.tipsLayout)?.tag = it
                        visibility = View.VISIBLE
                        it.forEach { charSequence ->
                            val textView = TextView(context).apply {
                                text = charSequence
                                textSize = 11f
                                setTextColor(Color.parseColor("#FFFF4733"))
                                setPadding(DimenUtils.dp(4), DimenUtils.dp(1), DimenUtils.dp(4), DimenUtils.dp(1))
                                background = resources.getDrawable(R.drawable.hmui_shape_fff0f0_radius_4, null)

                            }
                            addView(textView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                        }
                    }

                }else {

                    findViewById<LinearLayout>(R.id.tipsLayout)?.run {
                        visibility = View.VISIBLE
                    }
                }
            }
        }

        // A null first element leaves the icon visible with no image.
        if (this.state?.mainLeftTags != null && this.state!!.mainLeftTags!!.isNotEmpty()) {
            findViewById<ImageView>(R.id.leftTitleIcon)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.leftTitleIcon)?.setImageDrawable(this.state!!.mainLeftTags?.getOrNull(0))
        }else {
            findViewById<ImageView>(R.id.leftTitleIcon)?.visibility = View.GONE
        }

        addChildLayout(state)
    }

    /**
     * Shared by refresh and the animation methods; created on first use by either path and never
     * removed from this card once attached.
     */
    internal var mChildLayout: LinearLayout? = null

    /**
     * Ensures the container exists and is attached, then grows the given card into it. A view that
     * already has a parent leaves everything unchanged. An occupied container is first emptied by
     * removeRecommendView, and the appear step runs as its finish callback, so the old card is
     * gone before the new one expands.
     */
    fun refreshRecommendOrderInfo(view: HMUIItinerarySimilarityCardView) {
        if (mChildLayout == null) {
            mChildLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                dividerDrawable = this.resources.getDrawable(R.drawable.hmui_divider_10dp, null)
            }
        }

        mChildLayout?.let {
            if(it.parent == null) {
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    topToBottom = R.id.detailL
                    leftToLeft = LayoutParams.PARENT_ID
                    setMargins(0, DimenUtils.dp(10), 0, 0)
                })
            }
        }

        if(view.parent == null) {
            // Expands the child container to the height of the new card
            val homeSceneRefresh = Runnable {
                // Read when the runnable runs, after removeRecommendView has already cleared
                // childViews, so the stored state then lists only the new view.
                val state = state
                this.state = state?.copy(childViews = listOf(view))

                // Zero specs are UNSPECIFIED, giving the height the view wants without limits;
                // that height is the animation's end value.
                view.measure(0, 0)
                mChildLayout!!.visibility = View.VISIBLE
                // Over 300ms the container's height runs from 0 to that height, and each frame
                // reassigns layoutParams so the layout is requested again. This runnable does not
                // add the view itself; it hands the view and this card to
                // RecommendRefreshListener.
                val appearAnimator = ValueAnimator.ofInt(0, view.measuredHeight)
                appearAnimator.setDuration(300L);
                appearAnimator.addUpdateListener {
                    val value = it.animatedValue
                    (value as? Int)?.let {
                        mChildLayout!!.layoutParams.height = it
                        mChildLayout!!.layoutParams = mChildLayout!!.layoutParams
                    }
                }
                appearAnimator.addListener(RecommendRefreshListener(this, view))
                appearAnimator.start()
            }

            if (mChildLayout!!.childCount != 0) {
                removeRecommendView(homeSceneRefresh)
            }else {
                homeSceneRefresh.run()
            }

        }


    }

    /**
     * Slides out the container's first child, collapses the container to zero height, then empties
     * and hides it and runs finishRunnable. An existing empty container returns at once. A null
     * container still clears childViews, but with no child to animate finishRunnable never runs.
     */
    fun removeRecommendView(finishRunnable: Runnable? = null) {
        if (mChildLayout != null && mChildLayout?.childCount == 0) {
            return
        }

        // The state drops its child views at once, before any animation has run.
        this.state = state?.copy(childViews = emptyList())

        mChildLayout?.visibility = View.VISIBLE
        mChildLayout?.getChildAt(0)?.let {
            val startY = 0f
            // The card moves up by 20dp while it fades.
            val endY = -DimenUtils.dp(20).toFloat()

            // Slide the current card up while fading it out, then collapse the container
            val animation1 = ObjectAnimator.ofFloat(it, "translationY", startY, endY)
            animation1.setDuration(300L);
            animation1.start()

            // This fade runs alongside the slide, and only it drives what follows; its end starts
            // the height collapse.
            val animation = ObjectAnimator.ofFloat(it, "transitionAlpha", 1.0f, 0.0f)
            animation.setDuration(300);
            animation.addListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    // The collapse starts from the container's current height and ends at 0 after
                    // 300ms.
                    val valueAnimator = ValueAnimator.ofInt(mChildLayout!!.height, 0)
                    valueAnimator.setDuration(300L);
                    valueAnimator.addUpdateListener {
                        val value = valueAnimator.animatedValue
                        (value as? Int)?.let {
                            mChildLayout!!.layoutParams.height = it
                            mChildLayout!!.layoutParams = mChildLayout!!.layoutParams
                        }
                    }
                    valueAnimator.addListener(object : Animator.AnimatorListener{
                        override fun onAnimationStart(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            // Normal completion reuses the cancel cleanup so both paths leave the
                            // container in the same state.
                            onAnimationCancel(animation)
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                            mChildLayout!!.removeAllViews()

                            mChildLayout!!.visibility = View.GONE
                            // Height goes back to WRAP_CONTENT so the next content sizes itself
                            // before refreshRecommendOrderInfo animates it.
                            mChildLayout!!.layoutParams.height = LayoutParams.WRAP_CONTENT

                            finishRunnable?.run()
                        }

                        override fun onAnimationRepeat(animation: Animator?) {
                        }
                    })
                    valueAnimator.start()
                }
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // A cancelled fade skips the collapse and cleans up straight away, still running
                // finishRunnable.
                override fun onAnimationCancel(animation: Animator?) {
                    mChildLayout!!.removeAllViews()

                    mChildLayout!!.visibility = View.GONE
                    mChildLayout!!.layoutParams.height = LayoutParams.WRAP_CONTENT

                    finishRunnable?.run()
                }

            })
            animation.start()
        }

    }
}
