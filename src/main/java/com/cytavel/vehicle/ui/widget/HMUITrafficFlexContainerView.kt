/*
 * Shows a row of tabs, one per titled group of views, above a vertical container that holds the
 * views of the selected group. Callers pass a HMUITrafficFlexContainerViewState to refresh, which
 * rebuilds the tabs when the titles change and then selects a tab. The tab callbacks swap the
 * container's children using a DiffUtil pass over the current and new views, then report the
 * choice to the state's listener. The fluent setters store styling in fields that are read when
 * tabs are built, and they also reapply it to existing tabs. An extra width lets the tab row and
 * its indicator reach past both edges of this view.
 */
package com.cytavel.vehicle.ui.widget

import android.animation.LayoutTransition
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.google.android.material.tabs.TabLayout
import com.cytavel.rentcar.R

/**
 * Acts as its own TabLayout listener, so every selection, reselection or deselection in
 * topTabLayout runs the overrides below.
 */
class HMUITrafficFlexContainerView: FrameLayout, TabLayout.OnTabSelectedListener {
    constructor(context: Context): super(context) {
        // Each constructor repeats the same setup: inflate the layout into this frame, then
        // configure topTabLayout.
        LayoutInflater.from(context).inflate(R.layout.hmui_traffic_flex_container_layout, this)
        // Registering here means that selections made later by refresh reach onTabSelected.
        findViewById<TabLayout>(R.id.topTabLayout)?.run {
            addOnTabSelectedListener(this@HMUITrafficFlexContainerView)
        }
        // Stretch gravity makes the indicator span the tab's full height, so it serves as a tab
        // background; the wrapper drawable below also widens it sideways.
        findViewById<TabLayout>(R.id.topTabLayout)?.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH)
        // Selected and unselected text use the same color, so selection shows only through the
        // font size and typeface that the tab callbacks switch.
        findViewById<TabLayout>(R.id.topTabLayout)?.setTabTextColors(Color.parseColor("#242629"), Color.parseColor("#242629"))
        findViewById<TabLayout>(R.id.topTabLayout)?.tabRippleColor = null
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.hmui_traffic_flex_container_layout, this)
        findViewById<TabLayout>(R.id.topTabLayout)?.run {
            addOnTabSelectedListener(this@HMUITrafficFlexContainerView)
        }
        findViewById<TabLayout>(R.id.topTabLayout)?.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH)
        findViewById<TabLayout>(R.id.topTabLayout)?.setTabTextColors(Color.parseColor("#242629"), Color.parseColor("#242629"))
        findViewById<TabLayout>(R.id.topTabLayout)?.tabRippleColor = null
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hmui_traffic_flex_container_layout, this)
        findViewById<TabLayout>(R.id.topTabLayout)?.run {
            addOnTabSelectedListener(this@HMUITrafficFlexContainerView)
        }
        findViewById<TabLayout>(R.id.topTabLayout)?.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_STRETCH)
        findViewById<TabLayout>(R.id.topTabLayout)?.setTabTextColors(Color.parseColor("#242629"), Color.parseColor("#242629"))
        findViewById<TabLayout>(R.id.topTabLayout)?.tabRippleColor = null
    }

    /**
     * Last state passed to refresh, null until the first call; onTabSelected reads its groups and
     * writes the chosen index back into it.
     */
    private var mState: HMUITrafficFlexContainerViewState? = null

    /**
     * 展示所选分组的视图，已有子视图时按差异增删
     */
    private fun refreshBottomContentLayout(state: HMUITrafficFlexContainerViewState, position: Int = 0) {
        // An empty group list hides the container and leaves its children untouched.
        if (state.components.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.bottomContentLayout)?.visibility = View.VISIBLE
            // Zero both when the container is empty and when it cannot be found.
            val originSize = findViewById<LinearLayout>(R.id.bottomContentLayout)?.childCount ?: 0

            // First fill: the selected group's views are added in order, with no layout
            // transition, so nothing animates.
            if (originSize == 0) {
                findViewById<LinearLayout>(R.id.bottomContentLayout)?.layoutTransition = null
                // position must be a valid index into components, otherwise this throws
                // IndexOutOfBoundsException.
                state.components[position].second.forEach {
                    // A view already attached to a parent is skipped, since adding it again would
                    // throw IllegalStateException.
                    if (it.parent == null) {
                        findViewById<LinearLayout>(R.id.bottomContentLayout)?.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    }
                }
            } else {
                val newList = mutableListOf<View>().apply {
                    addAll(state.components[position].second)
                }
                // Snapshot of the current children, in order, to diff against the selected group.
                val oldList = mutableListOf<View>().apply {
                    if (originSize > 0) {
                        for (index in 0 until originSize) {
                            add(findViewById<LinearLayout>(R.id.bottomContentLayout).getChildAt(index))
                        }
                    }
                }
                // List equality compares the views pairwise with equals; when the children already
                // match the group, nothing changes.
                if (newList != oldList) {
                    // A fresh LayoutTransition is installed before the edits so additions and
                    // removals animate; it replaces whatever transition the duration setters acted
                    // on earlier.
                    findViewById<LinearLayout>(R.id.bottomContentLayout)?.layoutTransition = LayoutTransition()
                    DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                        override fun getOldListSize(): Int = oldList.size

                        override fun getNewListSize(): Int = newList.size

                        // Identity and content use the same test, view equality, so a view present
                        // in both lists counts as unchanged.
                        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                            return oldList[oldItemPosition] == newList[newItemPosition]
                        }

                        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                            return oldList[oldItemPosition] == newList[newItemPosition]
                        }

                    }).dispatchUpdatesTo(object : ListUpdateCallback {
                        override fun onChanged(position: Int, count: Int, payload: Any?) {

                        }

                        override fun onMoved(fromPosition: Int, toPosition: Int) {

                        }

                        // DiffUtil reports positions that are valid for the children as already
                        // edited, so each new view goes in at its index in newList. Example: old
                        // [A, C] and new [A, B, C] give onInserted(1, 1), which adds B at index 1.
                        override fun onInserted(position: Int, count: Int) {
                            val end = position + count
                            for (index in position until end) {
                                findViewById<LinearLayout>(R.id.bottomContentLayout)?.addView(newList[index], index)
                            }
                        }

                        // Removes count children starting at position. Example: old [A, B, C] and
                        // new [A, C] give onRemoved(1, 1), which drops B.
                        override fun onRemoved(position: Int, count: Int) {
                            findViewById<LinearLayout>(R.id.bottomContentLayout)?.removeViews(position, count)
                        }

                    })
                }
            }
        } else {
            /**
             * 用户层面直接隐藏
             */
            findViewById<LinearLayout>(R.id.bottomContentLayout)?.visibility = View.GONE
        }
    }

    /**
     * 刷新炫集合
     */
    private fun refreshTopTabLayout(state: HMUITrafficFlexContainerViewState) {
        // Tabs are always rebuilt from scratch, and the old tabs and their custom views are
        // discarded.
        findViewById<TabLayout>(R.id.topTabLayout)?.removeAllTabs()
        // With a single group or none, the tab row is hidden and has no tabs, so getTabAt in
        // refresh finds nothing to select.
        if (state.components.size > 1) {
            findViewById<TabLayout>(R.id.topTabLayout)?.visibility = View.VISIBLE
            state.components.forEach {
                findViewById<TabLayout>(R.id.topTabLayout)?.run {
                    apply {
                        this.newTab().apply {
                            text = it.first
                            // The custom TextView takes the styling fields as they are at build
                            // time: normal size, custom colors if set, and the stored vertical
                            // padding with zero horizontal padding.
                            customView = TextView(this@HMUITrafficFlexContainerView.context).apply {
                                gravity = Gravity.CENTER
                                text = it.first
                                // textSize on a TextView is in sp, so the default 14f means 14sp.
                                textSize = mNormalFontSize
                                mTabTextColors?.run {
                                    setTextColor(this)
                                }
                                setPadding(0, mPaddingTop, 0, mPaddingBottom)
                            }
                        }.run {
                            addTab(this)
                        }
                    }
                }
                // Reapplies the stored extra width to the current edge tabs and to the indicator
                // after each added tab.
                topTabLayoutExceedW(mExceedWSize)
            }
        } else {
            findViewById<TabLayout>(R.id.topTabLayout)?.visibility = View.GONE
        }
    }

    /**
     * Extra width in pixels on each side. It is used as padding on the first and last tab, added
     * twice to topLayout's width, and added to the indicator's bounds.
     */
    private var mExceedWSize: Int = 0
    /**
     * Vertical padding in pixels given to tab text views, here and in mPaddingTop.
     */
    private var mPaddingBottom: Int = 0
    private var mPaddingTop: Int = 0
    /**
     * Text colors for tab views; null keeps the TextView's default color.
     */
    private var mTabTextColors: ColorStateList? = null
    
    /**
     * Size and typeface switch between the selected and normal pairs as tabs are selected and
     * unselected.
     */
    private var mSelectedFontSize: Float = 18f

    private var mNormalFontSize: Float = 14f

    private var mSelectedTypeface: Typeface = Typeface.DEFAULT_BOLD

    private var mNormalTypeface: Typeface = Typeface.DEFAULT

    /**
     * After normal measuring, topLayout is made wider than this view by the extra width on both
     * sides. Example: a measured width of 1000 with mExceedWSize 24 gives 1048.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        findViewById<FrameLayout>(R.id.topLayout)?.layoutParams?.width = measuredWidth + 2 * mExceedWSize
    }

    /**
     * Reselection is handled like a selection, so when refresh selects the current tab again, the
     * diff reruns and the listener is notified again.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        onTabSelected(tab)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        this.mState?.run {
            // Operator precedence makes this tab?.position ?: (0 % components.size). The tab's
            // position is used as is, and the modulo applies only to the fallback 0 when tab is
            // null.
            val selectedIndex: Int = tab?.position ?: 0 % components.size

            refreshBottomContentLayout(this,selectedIndex)

            // Writes the index into the stored state object, which refresh compares against the
            // next state.
            this.selectedIndex = selectedIndex
            
            // The listener gets this view, the index and the selected title-and-views pair.
            selectedListener?.onTabSelected(this@HMUITrafficFlexContainerView, this.selectedIndex, this.components[this.selectedIndex])
        }
        (tab?.customView as? TextView)?.run { 
            // The selected style is applied after the state work, even when mState is null.
            textSize = mSelectedFontSize
            typeface = mSelectedTypeface
        }
    }

    /**
     * Restores the normal size and typeface on the tab that loses selection.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        (tab?.customView as? TextView)?.run {
            textSize = mNormalFontSize
            typeface = mNormalTypeface
        }
    }

    /**
     * Applies a new state and does nothing when it equals the stored one. Data class equality
     * covers selectedIndex, components and listener, and passing the same instance again always
     * compares equal.
     */
    fun refresh(state: HMUITrafficFlexContainerViewState) {
        if (mState != state) {
            mState?.apply {
                // Tabs are rebuilt only when the ordered list of titles changes, for example from
                // [A, B] to [A, C]; new views under the same titles keep the existing tabs.
                if (components.map {
                        it.first
                    } != state.components.map {
                        it.first
                    }) {
                    refreshTopTabLayout(state)
                }
            } ?: run {
                refreshTopTabLayout(state)
            }
            // Stored after the tabs are rebuilt, so any tab callback fired while tabs were being
            // added ran against the previous state or none.
            mState = state
            // An index past the end selects nothing, and a valid index whose tab is missing falls
            // back to tab 0. Selecting the tab that is already selected reaches onTabReselected,
            // so the container is still refreshed.
            if (state.selectedIndex < state.components.size) {
                findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(state.selectedIndex)?.select()
                    ?: findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(0)?.select()
            }
        }
    }

    fun bottomLayoutBackground(drawable: Drawable) {
        findViewById<LinearLayout>(R.id.bottomContentLayout)?.background = drawable
    }

    /**
     * Only FrameLayout params get the margin; the params are assigned back so the container
     * requests a new layout.
     */
    fun bottomLayoutTopMargin(margin: Int) {
        findViewById<LinearLayout>(R.id.bottomContentLayout)?.layoutParams?.run {
            (this as? FrameLayout.LayoutParams)?.topMargin = margin
            findViewById<LinearLayout>(R.id.bottomContentLayout)?.layoutParams = this
        }
    }

    /**
     * Sets the duration for children appearing and disappearing. It acts only on the container's
     * current transition, so it does nothing while none is set, as before the first diff and after
     * a first fill.
     */
    fun childAnimationDuration(duration: Long): HMUITrafficFlexContainerView {
        return this.apply {
            findViewById<LinearLayout>(R.id.bottomContentLayout)?.layoutTransition?.apply {
                setDuration(LayoutTransition.APPEARING, duration)
                setDuration(LayoutTransition.DISAPPEARING, duration)
            }
        }
    }
    /**
     * Same as childAnimationDuration, but for the layout changes of neighbouring children as
     * others appear or disappear.
     */
    fun containerAnimationDuration(duration: Long): HMUITrafficFlexContainerView {
        return this.apply {
            findViewById<LinearLayout>(R.id.bottomContentLayout)?.layoutTransition?.apply {
                setDuration(LayoutTransition.CHANGE_APPEARING, duration)
                setDuration(LayoutTransition.CHANGE_DISAPPEARING, duration)
            }
        }
    }

    /**
     * The four font setters store their value and restyle existing tab views, choosing the
     * selected or normal value by each tab's isSelected; tabs built later read the fields.
     */
    fun normalFont(typeface: Typeface): HMUITrafficFlexContainerView {
        return this.apply {
            mNormalTypeface = typeface
            findViewById<TabLayout>(R.id.topTabLayout)?.tabCount?.run {
                if (this > 0) {
                    for (index in 0 until this) {
                        findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(index)?.run {
                            (customView as? TextView)?.typeface = if (isSelected) {
                                mSelectedTypeface
                            } else {
                                mNormalTypeface
                            }
                        }
                    }
                }
            }
        }
    }

    fun normalFontSize(size: Float): HMUITrafficFlexContainerView {
        return this.apply {
            mNormalFontSize = size
            findViewById<TabLayout>(R.id.topTabLayout)?.tabCount?.run {
                if (this > 0) {
                    for (index in 0 until this) {
                        findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(index)?.run {
                            (customView as? TextView)?.textSize = if (isSelected) {
                                mSelectedFontSize
                            }else{
                                mNormalFontSize
                            }
                        }
                    }
                }
            }
        }
    }

    fun selectedFont(typeface: Typeface): HMUITrafficFlexContainerView {
        return this.apply {
            mSelectedTypeface = typeface
            findViewById<TabLayout>(R.id.topTabLayout)?.tabCount?.run {
                if (this > 0) {
                    for (index in 0 until this) {
                        findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(index)?.run {
                            (customView as? TextView)?.typeface = if (isSelected) {
                                mSelectedTypeface
                            } else {
                                mNormalTypeface
                            }
                        }
                    }
                }
            }
        }
    }

    fun selectedFontSize(size: Float): HMUITrafficFlexContainerView {
        return this.apply {
            mSelectedFontSize = size
            findViewById<TabLayout>(R.id.topTabLayout)?.tabCount?.run {
                if (this > 0) {
                    for (index in 0 until this) {
                        findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(index)?.run {
                            (customView as? TextView)?.textSize = if (isSelected) {
                                mSelectedFontSize
                            }else{
                                mNormalFontSize
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets only the indicator color, which under stretch gravity fills the selected tab.
     */
    fun selectedTabBgColor(color: Int): HMUITrafficFlexContainerView {
        findViewById<TabLayout>(R.id.topTabLayout)?.run {
            setSelectedTabIndicatorColor(color)
        }
        return this
    }

    fun setSelectedTabIndicator(tabSelectedIndicatorResourceId: Int): HMUITrafficFlexContainerView {
        // Loads the drawable without a theme and passes it to the Drawable overload.
        val drawable = resources.getDrawable(tabSelectedIndicatorResourceId,null)
        setSelectedTabIndicator(drawable)
        return this
    }

    fun setSelectedTabIndicator(tabSelectedIndicator: Drawable): HMUITrafficFlexContainerView {
        val layout = findViewById<TabLayout>(R.id.topTabLayout)
        layout?.run {
            // Wraps the drawable so its bounds can extend by mExceedWSize on both sides, clamped
            // to topTabLayout's width.
            val drawable = HMUITrafficFlexContainerDrawableContainer(layers = listOf(tabSelectedIndicator).toTypedArray(), view = this@HMUITrafficFlexContainerView.findViewById<TabLayout>(R.id.topTabLayout))
            // Takes the current extra width; topTabLayoutExceedW updates it later if this drawable
            // is still the indicator.
            drawable.mTabSelectedIndicatorExtend = mExceedWSize
            setSelectedTabIndicator(drawable)
        }
        return this
    }

    /**
     * Stored colors apply to tabs built later, and existing tab views get them now.
     */
    fun tabCustomTextColors(colors: ColorStateList): HMUITrafficFlexContainerView {
        mTabTextColors = colors
        findViewById<TabLayout>(R.id.topTabLayout)?.tabCount?.run {
            for (index in 0 until this) {
                // This call is inside the loop, so the TabLayout's own colors change only when at
                // least one tab exists.
                findViewById<TabLayout>(R.id.topTabLayout)?.setTabTextColors(colors)
                findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(index)?.run {
                    (customView as? TextView)?.run {
                        setTextColor(colors)
                    }
                }
            }
        }
        return this
    }

    /**
     * Stores vertical padding for later tabs and applies it to existing tab views, keeping their
     * horizontal padding; unlike the other setters, it returns nothing.
     */
    fun tabTextPaddingBottomAndTop(top: Int = 0, bottom: Int = 0) {
        mPaddingBottom = bottom
        mPaddingTop = top
        findViewById<TabLayout>(R.id.topTabLayout)?.tabCount?.run {
            for (index in 0 until this) {
                findViewById<TabLayout>(R.id.topTabLayout)?.getTabAt(index)?.run {
                    (customView as? TextView)?.run {
                        setPadding(paddingLeft, mPaddingTop, paddingRight, mPaddingBottom)
                    }
                }
            }
        }
    }

    /**
     * Stores the extra width, applies it to the left padding of the first tab and the right
     * padding of the last, and passes it to the indicator.
     */
    fun topTabLayoutExceedW(size: Int) {
        mExceedWSize = size
        // With one tab or none, no tab padding changes.
        if ((findViewById<TabLayout>(R.id.topTabLayout)?.tabCount ?: 0) > 1) {
            findViewById<TabLayout>(R.id.topTabLayout).getTabAt(0)?.run {
                (customView as? TextView)?.run {
                    setPadding(mExceedWSize, paddingTop, paddingRight, paddingBottom)
                }
            }
            val tabCount = findViewById<TabLayout>(R.id.topTabLayout)?.tabCount?:0
            // Example: with 3 tabs and size 24, tab 0 gets 24px of left padding and tab 2 gets
            // 24px of right padding.
            findViewById<TabLayout>(R.id.topTabLayout).getTabAt(tabCount - 1)?.run {
                (customView as? TextView)?.run {
                    setPadding(paddingLeft, paddingTop, mExceedWSize, paddingBottom)
                }
            }
        }
        (findViewById<TabLayout>(R.id.topTabLayout)?.tabSelectedIndicator as? HMUITrafficFlexContainerDrawableContainer)?.mTabSelectedIndicatorExtend = mExceedWSize
        invalidate()
    }

    fun topTabLayoutHeight(height: Int) {
        findViewById<TabLayout>(R.id.topTabLayout)?.layoutParams?.run {
            (this as? FrameLayout.LayoutParams)?.height = height
            findViewById<TabLayout>(R.id.topTabLayout)?.layoutParams = this
        }
    }

    /***
     * data class
     */
    data class HMUITrafficFlexContainerViewState(
        var selectedIndex: Int = 0,
        val components: List<Pair<String, List<View>>> = listOf(),
        val selectedListener: OnTabSelectedListener? = null
    )

    /**
     * Receives each selection and reselection handled by onTabSelected.
     */
    interface OnTabSelectedListener {
        fun onTabSelected(view: HMUITrafficFlexContainerView, selectedIndex: Int, component: Pair<String, List<View>>)
    }

    /**
     * LayerDrawable used as the tab indicator; view, when given, bounds its right edge.
     */
    class HMUITrafficFlexContainerDrawableContainer(layers: Array<Drawable>, val view: View? = null): LayerDrawable(layers) {
        /**
         * Pixels added on each side of the bounds that TabLayout assigns.
         */
        var mTabSelectedIndicatorExtend = 0

        override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            // Example: extend 20, bounds 10..110 and view width 120 give left max(0, -10) = 0 and
            // right min(130, 120) = 120; with no view, the right edge is 130.
            super.setBounds(Math.max(0, left - mTabSelectedIndicatorExtend), top, Math.min(right + mTabSelectedIndicatorExtend, view?.width ?: (right + mTabSelectedIndicatorExtend)), bottom)
        }
    }
}
