/*
 * Turns a ViewPager into a looping banner that can play on its own: setPages stores the items,
 * pads the adapter with copy pages on each side, and maps every adapter position back to a real
 * item index through toRealPosition. A page change listener jumps without animation from a copy
 * page to the matching real page when a drag starts or the pager goes idle. The task runnable
 * advances one page per autoTurningTime and wraps in the same way. Touches, visibility changes and
 * scroll-container listeners pause and resume that task, and they decide when page-selected events
 * carrying roll count, roll type and show time go to the listener. Several ViewPager internals are
 * read or written by reflection to control drawing order, scroll duration, release snapping and
 * first layout, and removing items rebuilds the pages through setPages.
 */
package com.cytavel.ads.base.view.banner

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Scroller
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.IReleasable
import com.cytavel.ads.base.OnCellClickListener
import com.cytavel.ads.base.view.banner.indicator.Indicator
import com.cytavel.ads.base.view.banner.transformer.HorizontalPageTransformer
import com.cytavel.ads.base.view.banner.transformer.VerticalPageTransformer
import com.cytavel.ads.base.view.helper.NestedScrollViewScrollListenerHelper
import com.cytavel.ads.base.view.helper.RecyclerViewScrollListenerHelper
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.ABTest
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.isViewSelfVisible
import com.cytavel.ads.ext.logd
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BannerViewPager @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ViewPager(context, attrs), IReleasable, FeedbackInterface, IOnAdContainerHandler {

    companion object {
        const val VERTICAL = 1
        const val HORIZONTAL = 0
        private const val DEFAULT_ORIENTATION = HORIZONTAL
        private const val DEFAULT_AUTO_TIME = 3000
        private const val DEFAULT_PAGER_DURATION = 800
        /**
         * Fling speed in pixels per second, because getXVelocity computes velocity in 1000 ms
         * units; a release faster than this overrides how far the page was dragged.
         */
        private const val VEL_THRESHOLD = 400
        /**
         * Default number of padding pages, one per side, and also the exact real item count for
         * which setPrimaryItem preloads ad templates.
         */
        private const val NORMAL_COUNT = 2
    }

    var parentContainer: BaseAdView? = null
    private var adSourceBean: HBAdSourcesBean? = null
    /**
     * Real items in display order; adapter positions reach them only through toRealPosition.
     */
    private val data = ArrayList<Any>()
    var mOrientation: Int = 0//滚动方向
    /**
     * Left page index and fraction from the last onPageScrolled, read on finger release to pick
     * the target page.
     */
    private var mPageScrollPosition: Int = 0
    private var mPageScrollPositionOffset: Float = 0.toFloat()
    private var indicator: Indicator? = null
    private var indicatorVisible = true
    private var mIsFirstInvisible = true
    var holderCreator: HolderCreator? = null
    /**
     * Copy pages on each side, set to needPage / 2 in createItem: 1 by default, 2 after
     * setMultiWidth.
     */
    private var sidePage: Int = 0//平均预留页数
    /**
     * Number of real items; 0 when the list is empty or no holderCreator is set.
     */
    private var realCount: Int = 0
    /**
     * Total padding pages; each qualifying setMultiWidth call adds 2, so it has to run before
     * setPages to take effect.
     */
    private var needPage = NORMAL_COUNT//预留页数
    /**
     * Adapter page count: realCount for zero or one item, otherwise realCount + needPage, e.g. 3
     * items with needPage 2 give 5 pages.
     */
    private var needCount: Int = 0
    private var isAutoPlay: Boolean = false
    private var autoTurningTime: Int = DEFAULT_AUTO_TIME //单位ms
    var isCanAutoPlay: Boolean = false
        private set
    /**
     * Adapter position, not real index, that the task advances from; it can briefly reach
     * needCount before the task wraps it.
     */
    private var currentPage: Int = 0//默认开始滚动的page
    private var multiWidth: Int = 0
    /**
     * False until the first attach registers scroll listeners; later attaches with it true only
     * clear ViewPager's first-layout flag. startPager sets it back to false.
     */
    private var isFirstLayoutToField = false//第一次onAttachedToWindow
    private var isLocalVisibleDefault = false//本地默认是否可见
    private var isRollAuto = false//是否是自动滚动（用户是否手动滑动）
    /**
     * Number of the next completed round reported as roll_count, starting at 1.
     */
    private var rollCount = 1
    private val TAG = BannerViewPager::class.java.simpleName
    private var recyclerView: RecyclerView? = null
    private var scrollView: NestedScrollView? = null
    /**
     * Reported show time is now minus this value minus inVisibilityDuration.
     */
    private var startShowTime: Long = 0L//开始展示时间戳
    private var inVisibilityTime: Long = 0L//变为不可见时时间戳
    private var inVisibilityDuration: Long = 0L//不可见时间
    private var onTemplateClickListener: IOnTemplateClickListener? = null
    private var itemHBItemRoudHelper: HBItemRoudHelper? = null
    private var onTemplateModifier: IOnTemplateModifier? = null
    private var onCellClickListener: OnBannerPageChangeListener? = null
    /**
     * Real indices selected since the last full round; isRollOnce clears it once every index is
     * present.
     */
    private val positionMap = HashMap<Int, Boolean>()
    /**
     * Width divided by height, set by setItemRatio; 0 leaves measuring to ViewPager.
     */
    private var dimensionRatio: Float = 0f
    private var pagerScrollDuration = DEFAULT_PAGER_DURATION

    /**
     * initValues runs first so the orientation and durations from XML are in place before the
     * transformer and scroller are installed.
     */
    init {
        initValues(attrs)
        setTransformer()
        setPagerScrollDuration(pagerScrollDuration)
        addOnPageChangeListener(object : OnPageChangeListener {
            private var mLastPositionOffsetSum: Float = 0.toFloat()
            private var lastNextPosition: Int = -1

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // A drag that starts on a copy page moves to the equal real page, so the
                    // finger never reaches the pager's hard edge. Example with 3 items, sidePage 1
                    // and needCount 5: item 0 shows real 2 and jumps to 3, item 4 shows real 0 and
                    // jumps to 1. Clearing isAutoPlay makes a pending task return without
                    // reposting.
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        if (childCount > 0) {
                            if (currentItem == 0 && childCount > realCount) {
                                setCurrentItem(realCount, false)
                            } else if (currentItem >= realCount + sidePage && currentItem - realCount < childCount) {
                                setCurrentItem(currentItem - realCount, false)
                            }
                        }
                        // Resync after a possible jump, so the task and onPageSelected compare
                        // against the page actually shown.
                        currentPage = currentItem//处理特殊情况问题
                        isAutoPlay = false
                        isRollAuto = false
                    }
                    // Same wrap as on drag once the scroll settles; auto-play is flagged active
                    // again and later selections count as automatic. The next post comes from
                    // startTurning or from the task itself.
                    ViewPager.SCROLL_STATE_IDLE -> {
                        if (childCount > 0) {
                            if (currentItem == 0) {
                                setCurrentItem(realCount, false)
                            } else if (currentItem >= realCount + sidePage) {
                                setCurrentItem(currentItem - realCount, false)
                            }
                        }
                        currentPage = currentItem//处理特殊情况问题
                        isAutoPlay = true
                        isRollAuto = true
                    }
                    // A settling scroll counts as auto-play, whether it follows a release or a
                    // task step.
                    ViewPager.SCROLL_STATE_SETTLING -> isAutoPlay = true
                }
            }

            //计算出当前滑动到对应的位置
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // ViewPager reports the left page of the visible pair here, e.g. position 2 with
                // offset 0.4 while moving between pages 2 and 3.
                mPageScrollPosition = position
                mPageScrollPositionOffset = positionOffset
                indicator?.onPageScrolled(toRealPosition(position), positionOffset)
            }

            //ViewPager切换页面时回调，会在动画完成时调用
            override fun onPageSelected(position: Int) {
                // Selections caused by wrap jumps are suppressed, so the indicator and events see
                // each real page once. Trace with sidePage 1 and needCount 5: the task raises
                // currentPage to 5, then setCurrentItem(1) reports position 1 while currentPage is
                // still 5, which equals needCount - (sidePage - 1), so nothing is sent. A drag
                // jump from 0 to 3 is suppressed because currentPage 0 equals sidePage - 1.
                var specialCase = false
                if (currentPage == sidePage - 1 || currentPage == needCount - (sidePage - 1)) {
                    specialCase = true//处理从第sidePage一个到realCount那个跳转与realCount + sidePage什么的不触发滚动的情况处理
                } else if (position != currentPage && needCount - currentPage == sidePage) {
                    specialCase = true
                }
                // Updated before the early return, so the next comparison uses the new position.
                currentPage = position
                if (specialCase) {
                    return
                }
                indicator?.onPageSelected(toRealPosition(position))
                // Inside a scroll container, events go out only while the banner was last found
                // visible there; without a container, every real selection is sent.
                if (scrollView != null || recyclerView != null) {
                    if (isLocalVisibleDefault)
                        onPageSelectEvent(toRealPosition(position))
                } else {
                    onPageSelectEvent(toRealPosition(position))
                }
            }
        })
    }

    /**
     * In horizontal mode, ViewPager's transformer, child drawing order flag and draw order are
     * written by reflection instead of through the stock setter; vertical mode uses the stock
     * setter. Any reflection failure is caught and ignored.
     */
    override fun setPageTransformer(reverseDrawingOrder: Boolean, transformer: ViewPager.PageTransformer?) {
        if (mOrientation == VERTICAL) {
            super.setPageTransformer(reverseDrawingOrder, transformer)
            return
        }
        val hasTransformer = transformer != null
        try {
            val transformerField = ViewPager::class.java.getDeclaredField("mPageTransformer")
            transformerField.isAccessible = true
            val mTransformer = transformerField.get(this) as ViewPager.PageTransformer?
            val needsPopulate = hasTransformer != (mTransformer != null)
            transformerField.set(this, transformer)

            // Custom drawing order is enabled whenever a transformer is set, so
            // getChildDrawingOrder gets called.
            val setChilDrawingOrderMethod = ViewGroup::class.java.getDeclaredMethod("setChildrenDrawingOrderEnabled", Boolean::class.javaPrimitiveType)
            setChilDrawingOrderMethod.isAccessible = true
            setChilDrawingOrderMethod.invoke(this, hasTransformer)
            val mDrawingOrderField = ViewPager::class.java.getDeclaredField("mDrawingOrder")
            mDrawingOrderField.isAccessible = true
            // 2 when reverseDrawingOrder is requested, 1 otherwise, 0 with no transformer.
            if (hasTransformer) {
                mDrawingOrderField.setInt(this, if (reverseDrawingOrder) 2 else 1)
            } else {
                mDrawingOrderField.setInt(this, 0)
            }
            // Pages are laid out again only when the transformer switched between absent and
            // present.
            if (needsPopulate) {
                val mPopulate = ViewPager::class.java.getDeclaredMethod("populate")
                mPopulate.isAccessible = true
                mPopulate.invoke(this)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Chainable form that asks for reverse drawing order.
     */
    fun setPageTransformer(transformer: ViewPager.PageTransformer): BannerViewPager {
        setPageTransformer(true, transformer)
        return this
    }

    /**
     * 不滑动到边
     * @param leftWidth 左边宽度
     * @param rightWidth 右边宽度
     */
    fun setMultiWidth(leftWidth: Int, rightWidth: Int): BannerViewPager {
        // Re-applies a nonzero page margin; a negative margin makes pages overlap, which switches
        // on distance-based drawing order.
        if (pageMargin != 0) {
            setPageMargin(pageMargin)
            setOverlapStyle(pageMargin < 0)
        }
        if (leftWidth > 0 && rightWidth > 0) {
            // Needs RelativeLayout params already set on this view, or the cast throws. Example:
            // widths 40 with pageMargin -10 give margins of 50 on each side, leaving room for the
            // neighbours to show.
            val params = layoutParams as RelativeLayout.LayoutParams
            //根据ViewPager的布局方式，利用Margin来随便修改显示的效果
            params.leftMargin = leftWidth + Math.abs(pageMargin)
            params.rightMargin = rightWidth + Math.abs(pageMargin)
            // Neighbours on both sides are visible, so two pages each way are kept alive and two
            // more padding pages are needed.
            offscreenPageLimit = 2
            this.needPage += 2
        }
        return this
    }

    /**
     * Uses the same width on both sides and also stores it in multiWidth.
     */
    fun setMultiWidth(multiWidth: Int): BannerViewPager {
        this.multiWidth = multiWidth
        return setMultiWidth(multiWidth, multiWidth)
    }

    fun setScrollDuration(duration: Int) {
        try {
            // Replaces ViewPager's private scroller with one that has a fixed duration; on failure
            // the stack trace is printed and the default scroller stays.
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            mScroller.set(this, XBannerScroller(context, duration))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setPagerScrollDuration(pagerScrollDuration: Int): BannerViewPager {
        this.pagerScrollDuration = pagerScrollDuration
        setScrollDuration(pagerScrollDuration)
        return this
    }

    /**
     * 设置滑动方向
     * @param orientation 取值HORIZONTAL, VERTICAL
     */
    fun setOrientation(orientation: Int): BannerViewPager {
        // Accepts only HORIZONTAL or VERTICAL; setting the current value again does nothing.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw IllegalArgumentException("invalid orientation:" + orientation)
        }
        if (orientation != mOrientation) {
            mOrientation = orientation
            setTransformer()
        }
        return this
    }

    fun setPages(items: List<Any>?) {
        setPages(items, 0)
    }

    /**
     * @param items  资源
     * *
     * @param startPosition 默认开始滚动的page(的position)
     */
    fun setPages(items: List<Any>?, startPosition: Int) {
        // A new data set restarts show-time accounting.
        startShowTime = System.currentTimeMillis()
        inVisibilityTime = 0
        inVisibilityDuration = 0
        // Null or empty hides the banner; createItem and startPager still run so the data and
        // adapter get cleared.
        if (items == null || items.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
        createItem(items)
        startPager(startPosition)
        // A single item never changes page, because swiping and auto-play both need more than one
        // item, so its event is sent here.
        if (items != null && items.size == 1) {
            onPageSelectEvent(0)
        }
    }

    /**
     * startPosition is a real index; a value past the last item is ignored by startPager.
     */
    fun setStartPosition(startPosition: Int) {
        startPager(startPosition)
    }

    fun setHolderCreator(holderCreator: HolderCreator): BannerViewPager {
        this.holderCreator = holderCreator
        return this
    }

    /**
     * Removes the pending task post; both flags clear, so selections count as manual until play
     * resumes.
     */
    fun stopTurning() {
        removeCallbacks(task)
        isAutoPlay = false
        isRollAuto = false
    }

    /**
     * Needs auto-play allowed and more than one item; when isAutoPlay is already set, the earlier
     * post is removed before the new one.
     */
    fun startTurning() {
        if (isCanAutoPlay && realCount > 1) {
            if (isAutoPlay) {
                stopTurning()
            }
            postDelayed(task, autoTurningTime.toLong())
            isAutoPlay = true
            isRollAuto = true
        }
    }

    /**
     * 设置自动轮播

     * @param autoPlay 是否自动轮播
     */
    fun setAutoPlay(autoPlay: Boolean): BannerViewPager {
        // Only allows or forbids auto-play; the posting itself happens in startTurning, which
        // startPager calls.
        this.isCanAutoPlay = autoPlay
        isRollAuto = true
        return this
    }

    fun setAutoTurningTime(autoTurningTime: Int): BannerViewPager {
        // 0 falls back to DEFAULT_AUTO_TIME; any other value is kept as given.
        this.autoTurningTime = if (autoTurningTime == 0) DEFAULT_AUTO_TIME else autoTurningTime
        return this
    }

    fun setIsAllowUserScroll(iSallowUserScroll: Boolean) {
        this.mIsAllowUserScroll = iSallowUserScroll
    }

    fun setIndicatorVisible(indicatorVisible: Boolean) {
        this.indicatorVisible = indicatorVisible
    }

    fun setIndicator(indicator: Indicator?): BannerViewPager {
        this.indicator = indicator
        return this
    }

    /**
     * The caches used by getChildDrawingOrder exist only while pages overlap, and that method
     * dereferences them whenever overlapStyle is true.
     */
    private fun setOverlapStyle(isOverlap: Boolean) {
        this.overlapStyle = isOverlap
        if (overlapStyle) {
            childCenterXAbs = ArrayList()
            childIndex = SparseIntArray()
        } else {
            childCenterXAbs = null
            childIndex = null
        }
    }

    private var overlapStyle: Boolean = false
    private var childCenterXAbs: MutableList<Int>? = null
    private var childIndex: SparseIntArray? = null

    /**
     * With overlapping pages, the child closest to this pager's on-screen centre is drawn last, so
     * it sits on top. Example: centre distances 0, 300 and 310 sort to [0, 300, 310]; i = 0
     * returns the child at 310 and i = 2 returns the child at 0.
     */
    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        if (overlapStyle) {
            // Recomputed at the start of each draw pass, or when the child count no longer matches
            // the cache.
            if (i == 0 || childIndex!!.size() != childCount) {
                childCenterXAbs!!.clear()
                childIndex!!.clear()
                val currentItem = getViewCenterX(this)
                for (j in 0..childCount - 1) {
                    val v = getChildAt(j)
                    val d = Math.abs(currentItem - getViewCenterX(v))
                    // Two children at equal distance would share a key, so the second one is
                    // shifted by one pixel.
                    val index = if (childIndex!!.indexOfKey(d) >= 0) d + 1 else d
                    childCenterXAbs!!.add(index)
                    //距离越大，优先级越小
                    childIndex!!.append(index, j)
                }
                //排序
                childCenterXAbs?.sort()
            }
            // The list is sorted in ascending order, so reading it from the end draws the farthest
            // child first.
            return childIndex!!.get(childCenterXAbs!![childCount - 1 - i])
        }
        return super.getChildDrawingOrder(childCount, i)
    }

    /**
     * Auto-play step: advances one adapter page per autoTurningTime and reposts itself while
     * isAutoPlay stays true.
     */
    private val task = object : Runnable {
        override fun run() {
            if (isAutoPlay && realCount > 1 && childCount > 0) {
                // When not visible, a plain banner keeps polling at the same interval, while one
                // inside a scroll container stops and waits for reSetLocalVisible to restart it.
                if (!isViewSelfVisible(this@BannerViewPager)) {
                    if (scrollView == null && recyclerView == null)
                    //处理正常情况，当前整个页面不可见的时不滚动
                        postDelayed(this, autoTurningTime.toLong())
                    else
                        stopTurning()
                    return
                }
                // Wrap example with 3 items and sidePage 1: pages 1 to 4 are shown in turn, page 4
                // being a copy of real 0. The next step gives 5, which jumps without animation to
                // page 1 (same content) and posts at once, so the animated move to page 2 follows
                // immediately.
                currentPage++
                if (currentPage >= realCount + sidePage + 1) {
                    setCurrentItem(sidePage, false)
                    currentPage = sidePage
                    post(this)
                    return
                }
                // Smooth move; onPageSelected reports it.
                setCurrentItem(currentPage)
                postDelayed(this, autoTurningTime.toLong())
            }
        }
    }

    /**
     * Horizontal centre in screen coordinates, so distances can be compared between children and
     * this pager.
     */
    private fun getViewCenterX(v: View): Int {
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        return location[0] + v.width / 2
    }

    /**
     * Reads XML values, each with a default; without attrs, auto-play stays off because
     * isCanAutoPlay starts false.
     */
    private fun initValues(attrs: AttributeSet?) {
        if (null != attrs) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.BannerViewPager)
            mOrientation = a.getInt(R.styleable.BannerViewPager_pager_orientation, DEFAULT_ORIENTATION)
            autoTurningTime = a.getInteger(R.styleable.BannerViewPager_auto_playing_time, DEFAULT_AUTO_TIME)
            pagerScrollDuration = a.getInteger(R.styleable.BannerViewPager_scrolling_time, DEFAULT_PAGER_DURATION)
            isCanAutoPlay = a.getBoolean(R.styleable.BannerViewPager_can_auto_playing, true)
            multiWidth = a.getDimensionPixelSize(R.styleable.BannerViewPager_item_width, 0)
            pageMargin = a.getDimensionPixelSize(R.styleable.BannerViewPager_item_margin, 0)
            a.recycle()
        }
    }

    /**
     * Vertical mode shows no over-scroll glow; horizontal mode always shows it.
     */
    private fun setTransformer() {
        val overScrollMode: Int
        if (mOrientation == VERTICAL) {
            setPageTransformer(VerticalPageTransformer())
            overScrollMode = ViewPager.OVER_SCROLL_NEVER
        } else {
            setPageTransformer(HorizontalPageTransformer())
            overScrollMode = ViewPager.OVER_SCROLL_ALWAYS
        }
        setOverScrollMode(overScrollMode)
    }

    /**
     * Fills data and the count fields; a missing holderCreator is treated like an empty list.
     */
    private fun createItem(list: List<Any>?) {
        if (null == list || list.isEmpty() || null == holderCreator) {
            data.clear()
            realCount = 0
            needCount = 0
            return
        }
        data.clear()
        val listSize = list.size
        realCount = listSize
        // Example: needPage 2 with 3 items gives sidePage 1 and needCount 5.
        sidePage = needPage / 2
        needCount = if (listSize <= 1) listSize else listSize + needPage

        data.addAll(list)

        val indicator = indicator
        // The indicator view is added to this pager's parent only while it has no parent and there
        // are at least two items.
        if (null != indicator && null != indicator.view) {
            if (null == indicator.view?.parent && realCount > 1) {//如果少于两张就不显示indicator
                (parent as? ViewGroup)?.addView(indicator.view, indicator.params)
            }
        }
    }

    /**
     * Builds or refreshes the adapter and jumps without animation to startPosition, a real index.
     */
    private fun startPager(startPosition: Int) {
        // Empty data detaches the adapter so no stale pages remain.
        if (data.isEmpty()) {
            adapter?.notifyDataSetChanged()
            adapter = null
            return
        }
        // An out-of-range start returns before the adapter is refreshed or any position is set.
        if (startPosition > realCount - 1) {
            return
        }

        // Refreshing an existing adapter makes its getItemPosition force every page to be rebuilt.
        if (adapter == null) {
            adapter = BannerAdapter()
        } else {
            adapter?.notifyDataSetChanged()
        }

        // Swiping is enabled only when there is more than one item.
        setIsAllowUserScroll(realCount > 1)
        // Makes the next attach act as a first attach: show time restarts and scroll listeners are
        // registered again.
        setFirstLayoutToField(false)
        isFocusable = true
        // Example: startPosition 1 with sidePage 1 selects adapter item 2.
        currentPage = startPosition + sidePage
        setCurrentItem(currentPage, false)

        indicator?.initIndicatorCount(realCount)

        // Skipped while isAutoPlay is already set.
        if (isCanAutoPlay && !isAutoPlay) {
            //设置属性&第一个item可自动播放
            startTurning()
        }

        if (!indicatorVisible) {
            indicator?.view?.visibility = View.GONE
        }
    }

    fun setOnTemplateClickListener(onTemplateClickListener: IOnTemplateClickListener) {
        this.onTemplateClickListener = onTemplateClickListener
    }

    fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper) {
        this.itemHBItemRoudHelper = itemRoudHelper
    }

    fun setOnTemplateModifier(wrapper: IOnTemplateModifier) {
        this.onTemplateModifier = wrapper
    }

    fun setBannerPageChangeListener(onCellClickListener: OnBannerPageChangeListener): BannerViewPager {
        this.onCellClickListener = onCellClickListener
        return this
    }

    fun setFirstLayoutToField(firstLayoutToField: Boolean) {
        isFirstLayoutToField = firstLayoutToField
    }

    val orientation: Int
        get() = mOrientation

    /**
     * Real index of currentPage, never below 0.
     */
    val currentPager: Int
        get() = Math.max(toRealPosition(currentPage), 0)

    /**
     * Checked by both touch handlers; the vertical intercept path applies it only to the final
     * result.
     */
    private var mIsAllowUserScroll = true//图片可滑动

    /**
     * Swaps the axes, scaled by view size, so ViewPager's horizontal logic can handle vertical
     * drags; applying it twice gives back the original point. Example on a 300x100 view: (30, 80)
     * becomes (240, 10) and then back to (30, 80).
     */
    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()
        val newX = ev.y / height * width
        val newY = ev.x / width * height
        ev.setLocation(newX, newY)
        return ev
    }

    /**
     * Reads ViewPager's own velocity tracker by reflection; returns 0 when a field is missing or
     * no tracker exists.
     */
    private fun getXVelocity(): Float {
        var velocity = 0f
        try {
            val mVelocityTrackerField = ViewPager::class.java.getDeclaredField("mVelocityTracker")
            mVelocityTrackerField.isAccessible = true
            val mVelocityTracker = mVelocityTrackerField.get(this) as VelocityTracker

            val mActivePointerIdField = ViewPager::class.java.getDeclaredField("mActivePointerId")
            mActivePointerIdField.isAccessible = true

            val mMaximumVelocityField = ViewPager::class.java.getDeclaredField("mMaximumVelocity")
            mMaximumVelocityField.isAccessible = true

            // Units of 1000 give pixels per second, capped at ViewPager's maximum fling speed. In
            // vertical mode the tracked events were swapped, so this X value reflects vertical
            // movement.
            mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocityField.getInt(this).toFloat())
            velocity = mVelocityTracker.getXVelocity(mActivePointerIdField.getInt(this))
        } catch (e: Exception) {
        }

        return velocity
    }

    /**
     * 处理自动滑动时用户手动操作【release】
     */
    private fun handleAutoPlayActionUpOrCancel() {
        // Takes the place of ViewPager's release handling, because onTouchEvent does not pass up
        // or cancel events to super. The release also marks the roll as manual.
        isRollAuto = false
        var targetIndex: Int
        val velocity = getXVelocity()
        // A left page index below currentItem means the previous page is partly shown. A rightward
        // fling over 400 px/s goes back. A slow drag also goes back when the offset is under 0.7
        // and there is no leftward fling. Example: offset 0.5 with velocity 100 goes back; offset
        // 0.8 stays.
        if (mPageScrollPosition < currentItem) {
            //右滑
            if (velocity > VEL_THRESHOLD) {
                // 快速滑动时
                targetIndex = mPageScrollPosition
            } else {
                // 缓慢拖拽时
                if (mPageScrollPositionOffset < 0.7f && velocity > -VEL_THRESHOLD) {
                    targetIndex = mPageScrollPosition
                } else {
                    targetIndex = mPageScrollPosition + 1
                }
            }
        } else if (mPageScrollPosition != currentItem) {
            // The left page is already past currentItem, so the pager settles on it.
            targetIndex = mPageScrollPosition
        } else {
            // 左滑
            if (velocity < -VEL_THRESHOLD) {
                // 快速滑动时
                targetIndex = mPageScrollPosition + 1
            } else {
                // 缓慢拖拽时
                if (mPageScrollPositionOffset > 0.3f && velocity < VEL_THRESHOLD) {
                    // Dragging toward the next page: a leftward fling beyond -400 px/s, or an
                    // offset over 0.3 without a rightward fling, moves on. Example: offset 0.4
                    // with velocity 0 goes to the next page; offset 0.2 stays.
                    targetIndex = mPageScrollPosition + 1
                } else {
                    targetIndex = mPageScrollPosition
                }
            }
        }
        // The target may be a copy page; the idle wrap in the page listener then moves it back
        // into the real range.
        setBannerCurrentItemInternal(targetIndex, true)
    }

    /**
     * Calls ViewPager's hidden setCurrentItemInternal with its last flag true, so the pager
     * settles again even when the target equals the current item, e.g. after a short drag that
     * returns to the same page.
     */
    fun setBannerCurrentItemInternal(position: Int, smoothScroll: Boolean) {
        // Positions beyond data.size + 1 are ignored.
        if (position > data.size + 1) {
            return
        }
        try {
            val setCurrentItemInternalMethod = ViewPager::class.java.getDeclaredMethod(
                    "setCurrentItemInternal", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
            setCurrentItemInternalMethod.isAccessible = true
            setCurrentItemInternalMethod.invoke(this, position, smoothScroll, true)
            ViewCompat.postInvalidateOnAnimation(this)
        } catch (e: Exception) {
        }

    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (currentItem == 0 && childCount == 0) {
            return false
        }
        // An IllegalArgumentException thrown while ViewPager handles the event is printed and
        // treated as not intercepted.
        try {
            var intercepted: Boolean
            // In vertical mode ViewPager sees swapped coordinates, and the event is then swapped
            // back so children receive it unchanged.
            if (mOrientation == VERTICAL) {
                intercepted = super.onInterceptTouchEvent(swapXY(ev))
                swapXY(ev)// 将XY交换回来，防止拦截了子View的点击事件
            } else {
                if (!mIsAllowUserScroll) {
                    return false
                }
                intercepted = super.onInterceptTouchEvent(ev)
            }
            return mIsAllowUserScroll && intercepted
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Up and cancel events never reach ViewPager and return false; all other actions go to super,
     * swapped in vertical mode.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!mIsAllowUserScroll) {
            return false
        }
        if (currentItem == 0 && childCount == 0) {
            return false
        }
        try {
            var result = false

            when (ev.action) {
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> //自动滚动时释放时，确保当前页为selected状态
                    handleAutoPlayActionUpOrCancel()
                else -> {
                    if (mOrientation == VERTICAL) {
                        result = super.onTouchEvent(swapXY(ev))
                    } else {
                        result = super.onTouchEvent(ev)
                    }
                }
            }
            return result
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Inside a scroll container, visibility there is checked 100 ms after a size change, and a
     * visible banner reports its current page.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (scrollView != null || recyclerView != null) {
            Handler().postDelayed({
                isLocalVisibleDefault = isViewSelfVisible(this@BannerViewPager, (if (scrollView != null) scrollView else recyclerView)!!)
                if (isLocalVisibleDefault) {
                    onPageSelectEvent(currentPager)
                }
            }, 100)
        }

    }

    override val adSourcesBeanData: HBAdSourcesBean?
        get() = adSourceBean

    fun setAdSourceBean(adSourceBean: HBAdSourcesBean?) {
        this.adSourceBean = adSourceBean
    }

    /**
     * Auto-play pauses while the feedback popup is open and resumes when it is dismissed.
     */
    override fun feedbackBtnClick() {
        stopTurning()
    }

    override fun feedbackPopDismiss() {
        startTurning()
    }

    /**
     * A touch down pauses auto-play and a release restarts it, before the event is dispatched. A
     * Throwable during dispatch is printed and the event is reported as unhandled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return try {
            if (isCanAutoPlay && realCount > 1) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> stopTurning()
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> startTurning()
                }
            }
            super.dispatchTouchEvent(ev)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            false
        }

    }

    /**
     * Detaching counts as becoming invisible and removes the scroll-container listeners.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onInvisibleToUser()
        removeScrollListener()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On a re-attach, ViewPager's own onAttachedToWindow has just set mFirstLayout to true;
        // clearing it here keeps the re-attached pager from being treated as freshly laid out.
        if (isFirstLayoutToField) {
            try {
                val currentItemField = ViewPager::class.java.getDeclaredField("mFirstLayout")
                currentItemField.isAccessible = true
                currentItemField.set(this, false)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

            return
        }
        // First attach since startPager: show time restarts and the scroll-container listeners are
        // registered.
        startShowTime = System.currentTimeMillis()
        isFirstLayoutToField = true
        addScrollListener()
    }

    /**
     * A return to VISIBLE with some part on screen adds the time spent hidden and resumes
     * auto-play; GONE and INVISIBLE count as hidden.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            //消失后再次可见
            if (getLocalVisibleRect(Rect())) {
                // Example: hidden at 10000 ms and shown at 12500 ms with a previous total of 1000
                // gives 3500. Without a recorded hide time the total restarts at 0.
                inVisibilityDuration = if (inVisibilityTime <= 0) 0L else inVisibilityDuration + (System.currentTimeMillis() - inVisibilityTime)
                startTurning()
            }
        } else if (View.GONE == visibility || View.INVISIBLE == visibility) {
            onInvisibleToUser()
        }
    }

    private fun onInvisibleToUser() {
        // Records the hide time for the next visibility change and stops auto-play.
        inVisibilityTime = System.currentTimeMillis()
        stopTurning()
        if (!mIsFirstInvisible && isAutoPlay && realCount > 0 && mPageScrollPositionOffset != 0f) {
            setCurrentItem(currentItem - 1, false)
            setCurrentItem(currentItem + 1, false)
        }
        mIsFirstInvisible = false
    }

    /**
     * Sends page-selected extras only while the window is visible. Example: show started at 1000
     * ms, now is 9000 ms and the banner was hidden for 2000 ms, so show_time is 6000.
     */
    private fun onPageSelectEvent(realPosition: Int) {
        try {
            if (windowVisibility != View.VISIBLE) {
                return
            }

            val map = HashMap<String, String>()
            // roll_count is added only on the selection that completes a round, and the counter
            // then increments.
            if (isRollOnce(realPosition)) {
                map["roll_count"] = (rollCount++).toString()
            }
            // 1 for auto-play selections, 0 after a user drag or release.
            val isOnceAuto = if (isRollAuto) "1" else "0"
            map["roll_type"] = isOnceAuto
            val showTime = System.currentTimeMillis() - startShowTime - inVisibilityDuration
            map["show_time"] = showTime.toString()

            onCellClickListener?.onPageSelected(realPosition, map)
        } catch (e: Exception) {
            // If building the extras fails, the listener still gets the position, with null
            // extras.
            onCellClickListener?.onPageSelected(realPosition, null)
        }
    }

    //滚动一轮true  可以重置
    private fun isRollOnce(realPosition: Int): Boolean {
        // Example with 3 items: selecting 0 and then 2 returns false; selecting 1 next returns
        // true and clears the set. Keys above realCount - 1 left over from a larger data set are
        // not checked.
        try {
            positionMap.put(realPosition, true)
            if (realCount <= 0) {
                return false
            }
            if (realCount > 0) {
                for (i in 0..realCount - 1) {
                    if (positionMap.containsKey(i) && positionMap[i] == true) {
                        continue
                    }
                    return false
                }
            }
            positionMap.clear()
            return true
        } catch (e: Exception) {
            return false
        }
    }


    /**
     * The height is width divided by the ratio, and both specs become exact. Example: width 1080
     * with setItemRatio(2, 1) measures 1080x540.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        if (dimensionRatio > 0){
            val mWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            val mHeight=(mWidth/dimensionRatio).toInt()
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY)
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }

    /**
     * A height of 0 or less keeps the previous ratio.
     */
    fun setItemRatio(width:Int,height:Int): BannerViewPager {
        if (height > 0) {
            dimensionRatio = width.toFloat() / height
        }
        return this
    }


    /**
     * Called when the scroll container stops. Only a change from the last known visibility
     * triggers anything: becoming visible sends the current page event and resumes play, and
     * becoming hidden stops it.
     */
    private fun reSetLocalVisible(isLocalVisibleScrolled: Boolean) {
        logd("默认是否可见 " + isLocalVisibleDefault)
        logd("停止滑动后是否可见$isLocalVisibleScrolled")
        if (isLocalVisibleDefault != isLocalVisibleScrolled) {
            if (isLocalVisibleScrolled) {
                logd("由不可见到可见")
                onPageSelectEvent(currentPager)
                isLocalVisibleDefault = true
                startTurning()
            } else {
                logd("由可见到不可见")
                isLocalVisibleDefault = false
                stopTurning()
            }
        }
    }

    /**
     * Runs only when the remote config flag is on; replaces the source's creative list with a copy
     * that lacks the first equal bean.
     */
    private fun removeAdCreative(creativeBean: HBAdCreativeBean?){
        try {
            val ab = ConfigCenterManager.getInstance().getModuleTweak("Platform")
            var isDelete = ab.getBoolean("banner_feedback_jump_confusion", false)
            if (isDelete == null || !isDelete) return
            if (adSourceBean == null || adSourceBean?.creative == null || adSourceBean?.creative!!.isEmpty() || creativeBean == null) return
            val sourceAdTemp = ArrayList<HBAdCreativeBean>()
            sourceAdTemp.addAll(adSourceBean?.creative!!)
            sourceAdTemp.remove(creativeBean)
            adSourceBean?.creative = sourceAdTemp
        }catch (e:Exception){
            e.printStackTrace()
        }


    }

    /**
     * Falls back to the parent's failure path when the removal leaves no items.
     */
    override fun removeAdCardItem(creativeBean: HBAdCreativeBean?) {
        if (!removeAdCardItemByCreativeBean(creativeBean)) {
            processAllDetele()
        }
    }

    /**
     * Ignores the given bean and removes whichever page is current.
     */
    override fun removeItem(creativeBean: HBAdCreativeBean?): Boolean {
        return removeCurrentPage()
    }


    //remove
    private fun removeAdCardItemByCreativeBean(creativeBean: HBAdCreativeBean?): Boolean {
        // Already empty: the pages are cleared and the result reports that nothing is left.
        if (data.isEmpty()) {
            setPages(ArrayList<Any>())
            return false
        }
        val tList = ArrayList<Any>(data)
        try {
            // Matches by equals; if the bean is not present nothing changes, and the result only
            // reflects whether data is non-empty.
            val index = tList.indexOf(creativeBean as Any)
            if (index >= 0) {
                holderCreator?.releaseItem(creativeBean)
                tList.removeAt(index)
                removeAdCreative(creativeBean)
                // The next item moves into the removed slot, so the same index is kept; removing
                // the last item restarts at 0. Example: with 4 items, removing index 1 restarts at
                // index 1 of the 3 left, and removing index 3 restarts at 0.
                if (index < realCount - 1) {
                    setPages(tList, index)
                } else {
                    setPages(tList, 0)
                }
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
        return !tList.isEmpty()
    }

    /**
     * Reports the emptied banner as load failure code 1 to the three known container types; any
     * other parent gets nothing.
     */
    override fun processAllDetele() {
        when (parentContainer) {
            is HBContainerAdView -> (parentContainer as HBContainerAdView).loadFail(1, "数据已清空")
            is HBBannerAdView -> (parentContainer as HBBannerAdView).loadFail(1, "数据已清空")
            is HBInsertAdView -> (parentContainer as HBInsertAdView).loadFail(1, "数据已清空")
        }
    }

    /**
     * With one item, the pages are cleared at once and false is returned. Otherwise the removal is
     * launched on the main dispatcher and true is returned before it runs.
     */
    fun removeCurrentPage(): Boolean {
        if (realCount == 1) {
            setPages(ArrayList<Any>())
            return false
        }
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val tList = ArrayList<Any>(data)
                // The real index is read when the coroutine runs, so a page change in between
                // affects which item is removed.
                val index = toRealPosition(currentItem)
                val item = tList.removeAt(index) as? HBAdCreativeBean
                removeAdCreative(item)
                if (null!=item){
                    holderCreator?.releaseItem(item)
                }
                if (index < realCount - 1) {
                    setPages(tList, index)
                } else {
                    setPages(tList, 0)
                }
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
            }
        }
        return true
    }


    /**
     * Clears the pages only under the optimize experiment and only when the adapter has pages.
     */
    override fun release() {
        if (ABTest.useOptimize(context) && adapter?.count ?: 0 > 0) {
            setPages(ArrayList<Any>())
        }
    }

    /**
     * True only while playing with more than one item.
     */
    fun isAutoPlay(): Boolean = isAutoPlay && realCount > 1

    /**
     * Example with 3 items and sidePage 1: positions 0 to 4 map to 2, 0, 1, 2, 0. A negative
     * remainder is shifted up by realCount, and no items gives 0.
     */
    private fun toRealPosition(position: Int): Int {
        var realPosition = if (realCount != 0) (position - sidePage) % realCount else 0
        return if (realPosition < 0) realPosition + realCount else realPosition
    }

    /**
     * Both helpers receive the stored containers, either of which may still be null.
     */
    private fun addScrollListener() {
        NestedScrollViewScrollListenerHelper.addScrollListener(scrollView, scrollViewListener)
        RecyclerViewScrollListenerHelper.addScrollListener(recyclerView, object : RecyclerViewScrollListenerHelper.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, isVisibie: Boolean, scrollState: Int) {
                super.onScrollStateChanged(recyclerView, isVisibie, scrollState)
                // 滚动停止
                if (scrollState == 0) {
                    // Scroll state 0 is idle; the banner counts as visible only if the helper
                    // reports visible and the banner itself is on screen within the list.
                    reSetLocalVisible(if (isVisibie) isViewSelfVisible(this@BannerViewPager, recyclerView) else false)
                }
            }
        })
    }

    private fun removeScrollListener() {
        NestedScrollViewScrollListenerHelper.removeScrollListener(scrollView, scrollViewListener)
        RecyclerViewScrollListenerHelper.removeScrollListener(recyclerView)
    }

    /**
     * Declared below the init block, so it is created after init runs; it is first used on attach.
     */
    private val scrollViewListener = object : NestedScrollViewScrollListenerHelper.OnScrollListener {
        override fun onScrollFinished(scrollView: NestedScrollView) {
            reSetLocalVisible(isViewSelfVisible(this@BannerViewPager, scrollView))
        }
    }

    /**
     * Builds a page from the real item through holderCreator. The modifier may return a
     * replacement view; if it throws, the unmodified view is used. Without a holderCreator the
     * result is null.
     */
    private fun getView(position: Int): View? {
        val t = data[position]
        val template = holderCreator?.createTemplate(context, position, t, this, this)
        template?.setItemRoundCorner(itemHBItemRoudHelper)
        template?.setOnOnTemplateClickListener(onTemplateClickListener)
        logd("BannerViewPager.createGetView($position)")
        val view = template?.getView()

        val m = onTemplateModifier
        if (view != null && m != null) {
            return try {
                m.onModifier(t, this, view)
            } catch (e: Throwable) {
                view
            }
        }
        return view
    }

    /**
     * Must be set before attach, because listeners are registered only in onAttachedToWindow.
     */
    fun setParentScrollView(scrollView: NestedScrollView) {
        this.scrollView = scrollView
        NestedScrollViewScrollListenerHelper.setNestedScrollView(scrollView)
    }

    /**
     * The parent must already be a BaseAdView or the cast throws; the same attach-order rule as
     * setParentScrollView applies.
     */
    fun setParentRecycleView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        RecyclerViewScrollListenerHelper.setRecyclerView(recyclerView, parent as BaseAdView)
    }


    /**
     * Pages are plain views, and each instantiateItem builds a fresh view for its real index.
     */
    inner class BannerAdapter : PagerAdapter() {
        /**
         * Pages still to be reported as POSITION_NONE since the last notifyDataSetChanged.
         */
        private var mChildCount = 0
        private var primaryItem = -1

        override fun getCount(): Int {
            return needCount
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun notifyDataSetChanged() {
            mChildCount = count
            super.notifyDataSetChanged()
        }

        /**
         * Example: after a refresh with 5 pages, the next 5 calls return POSITION_NONE, so
         * ViewPager destroys and rebuilds each existing page; later calls fall back to the
         * default.
         */
        override fun getItemPosition(`object`: Any): Int {
            if (mChildCount > 0) {
                mChildCount--
                return PagerAdapter.POSITION_NONE
            }
            return super.getItemPosition(`object`)
        }

        /**
         * A click reports the view, its real index and its tag. getView has to return a view here,
         * because the return asserts non-null.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val p = toRealPosition(position)
            val view = getView(p)
            view?.let {
                it.setOnClickListener(object : OnLazyClickListener {
                    override fun onLazyClick(v: View) {
                        val tag = v.tag

                        onCellClickListener?.onCellClick(v,p,tag)
                    }
                })
            }
            try {
                container.addView(view)
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
            }
            return view!!
        }

        /**
         * When the primary page changes and exactly two items can auto-play, a preloadable ad
         * template that has not loaded yet gets its data bound now.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {
            super.setPrimaryItem(container, position, any)
            try {
                if (primaryItem != position) {
                    primaryItem = position
                    if (isCanAutoPlay && realCount == NORMAL_COUNT && any is ITemplate && any is ITemplate.IPLAdTemplate && any is ITemplate.IPLAdBannerPreload && !any.hasLoaded()) {
                        bindData(toRealPosition(position), any)
                    }
                }
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
            }
        }

        /**
         * Templates are released only under the optimize experiment; the view is then removed from
         * the container.
         */
        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            try {
                if (any is BaseTemplate && ABTest.useOptimize(context)) {
                    any.release()
                }
                container.removeView(any as View)
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
            }
        }
    }

    /**
     * Only creative beans are bound and any other item type is skipped; the local name shadows the
     * data list after this line.
     */
    private fun bindData(position: Int, template: ITemplate) {
        val data = data[position] as? HBAdCreativeBean ?: return
        logd("bindData >> $position", "devdev")
        holderCreator?.bindTemplateData(context, template, data, position, this, this)
    }

    /**
     * extra is null when building the event map failed.
     */
    interface OnBannerPageChangeListener : OnCellClickListener {
        fun onPageSelected(position: Int, extra: Map<String, String>?)
    }

    class XBannerScroller : Scroller {
        private var mDuration = DEFAULT_PAGER_DURATION

        constructor(context: Context, duration: Int) : super(context) {
            mDuration = duration
        }

        /**
         * Both overloads ignore the requested duration, so a one-page step and a fling animate for
         * the same mDuration, e.g. 800 ms by default.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }
    }
}
