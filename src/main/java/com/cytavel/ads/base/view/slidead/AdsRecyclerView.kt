/*
 * Shows ad creatives in a horizontal list without item animations, and can fix the list's height
 * to a width-to-height ratio. Callers set the margin, item ratio, corner helper and holder creator
 * first, then call setData. setData copies those settings into AdsRecyclerViewAdapter and passes
 * it the list. The adapter reports item attach and click events back here, and they are passed on
 * to the optional show and click listeners. Removal goes through removeItem and the adapter; when
 * no item is left, the parent ad view is told that loading failed.
 */
package com.cytavel.ads.base.view.slidead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.IReleasable
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.ABTest
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.ads.widget.container.HBContainerAdView

class AdsRecyclerView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), IReleasable, IOnAdContainerHandler,
    FeedbackInterface {

    /**
     * Both are created once in init and kept for the view's lifetime; every data change goes
     * through this one adapter instance.
     */
    private val adsLayoutManager: HBLinearLayoutManager
    private val adsAdapter: AdsRecyclerViewAdapter

    private var mHorizontalMargin: Int = 0
    var holderCreator: HolderCreator? = null

    // item 容器的宽高比
    private var mContainerDimensionRatio: Float = 0.0f

    // 单个 item 的宽高比
    private var mItemDimensionRatio: Float = 0.0f

    // 单个 item 圆角
    private var mItemRoundHelper: HBItemRoudHelper? = null

    //父容器
    var parentContainer: BaseAdView? = null

    private var adSourceBean: HBAdSourcesBean? = null


    init {
        adsLayoutManager = HBLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adsAdapter = AdsRecyclerViewAdapter()
        layoutManager = adsLayoutManager
        // With no animator, removals and full data swaps take effect at once.
        itemAnimator = null
        isNestedScrollingEnabled = false
        isFocusableInTouchMode = false
        adapter = adsAdapter
        requestFocus()
    }

    /**
     * When a container ratio is set, both dimensions become EXACTLY and the height comes from the
     * width. For example, width 1080 with ratio 16:9 gives 1080 / 1.777… + 0.5 = 608. With no
     * ratio, the specs from the parent are used unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newWidthMeasureSpec = widthMeasureSpec
        var newHeightMeasureSpec = heightMeasureSpec
        if (mContainerDimensionRatio > 0) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            val height = (width / mContainerDimensionRatio + 0.5).toInt()
            newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        }
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
    }

    /**
     * 设置模板构造器
     */
    fun setHolderCreator(holderCreator: HolderCreator): AdsRecyclerView {
        this.holderCreator = holderCreator
        return this
    }


    /**
     * Gives the IOnAdContainerHandler side the bean last passed to setAdSourceBean.
     */
    override val adSourcesBeanData: HBAdSourcesBean?
        get() = adSourceBean

    /**
     * Keeps the bean here and also in the adapter, so both sides read the same source.
     */
    fun setAdSourceBean(bean: HBAdSourcesBean?) {
        adSourceBean = bean
        adsAdapter.setAdSourceBean(bean)
    }

    /**
     *
     * 设置 item 圆角效果
     *
     */
    fun setItemRoundCorner(itemRoundHelper: HBItemRoudHelper) {
        // Stored only here; it reaches the adapter on the next setData call.
        this.mItemRoundHelper = itemRoundHelper
    }

    /**
     * item 两侧边距
     */
    fun setHorizontalMargin(horizontalMargin: Int): AdsRecyclerView {
        mHorizontalMargin = horizontalMargin
        return this
    }

    /**
     * item 比例
     */
    fun setItemRatio(width: Int, height: Int): AdsRecyclerView {
        // A height of zero or less leaves the earlier ratio in place. Width 3 and height 4 give
        // 0.75. The value reaches the adapter only when setData runs, so call this first.
        if (height > 0) {
            mItemDimensionRatio = width / height.toFloat()
        }
        return this
    }

    /**
     * 容器比例
     */
    fun setContainerRatio(width: Int, height: Int): AdsRecyclerView {
        // Read in onMeasure; a height of zero or less leaves the previous ratio, which starts at 0
        // and then disables the fixed height.
        if (height > 0) {
            mContainerDimensionRatio = width / height.toFloat()
        }
        return this
    }

    /**
     * Pushes the current settings and an item listener into the adapter, then swaps in the list.
     * holderCreator must be set beforehand, or the !! throws a NullPointerException.
     */
    fun setData(list: List<HBAdCreativeBean>?) {
        adsAdapter.let {
            it.setFeedbackInterface(this)
                .setOnAdContainerHandler(this)
                .setHorizontalMargin(mHorizontalMargin)
                .setItemRoundCorner(mItemRoundHelper)
                .setItemRatio(mItemDimensionRatio)
                .setOnAdapterItemListener(object :
                    AdsRecyclerViewAdapter.OnAdapterItemListener {
                    override fun onItemAttachToWindow(
                        view: View,
                        position: Int,
                        creativeBean: HBAdCreativeBean?
                    ) {
                        // Fires each time a row is attached, so scrolling back to a row reports it
                        // again.
                        mOnItemShowListener?.onItemShow(position)
                    }

                    override fun onItemClick(
                        view: View,
                        position: Int,
                        creativeBean: HBAdCreativeBean?
                    ) {
                        // The third argument is the clicked view's tag, not the creative bean the
                        // adapter passed in.
                        mOnItemClickListener?.onItemClick(
                            view, position, view.tag
                        )
                    }

                    override fun onTemplateInnerClick() {
                    }
                })
        }.setDataList(list, holderCreator!!)
    }


    /**
     * Returns whether any items remain. A null bean changes nothing and returns true, so the
     * caller does not treat the list as emptied.
     */
    override fun removeItem(adCreativeBean: HBAdCreativeBean?): Boolean {
        if (adCreativeBean == null) {
            return true
        }
        holderCreator?.releaseItem(adCreativeBean)
        adsAdapter.removeItemData(adCreativeBean)

        return adsAdapter.hasDataList()
    }

    /**
     * Removing the last item makes removeItem return false, which clears the whole ad through
     * processAllDetele.
     */
    override fun removeAdCardItem(adCreativeBean: HBAdCreativeBean?) {

        if (!removeItem(adCreativeBean)) {
            processAllDetele()
        }

    }

    override fun feedbackPopDismiss() {

    }

    override fun feedbackBtnClick() {

    }

    /**
     * Only HBContainerAdView and HBBannerAdView parents are told, with code 1; any other parent,
     * or none, gets no call.
     */
    override fun processAllDetele() {
        if (parentContainer is HBContainerAdView) {
            (parentContainer as HBContainerAdView).loadFail(1, "数据已清空")
        } else if (parentContainer is HBBannerAdView) {
            (parentContainer as HBBannerAdView).loadFail(1, "数据已清空")
        }
    }

    /**
     * Runs only when the ABTest optimisation is on and data is present. It swaps in an empty
     * mutable list and keeps the current creator.
     */
    override fun release() {
        if (ABTest.useOptimize(context) && adsAdapter.hasDataList()) {
            adsAdapter.setDataList(mutableListOf(), holderCreator)
        }
    }

    /**
     * The url argument receives the item view's tag, as passed from setData.
     */
    interface OnItemClickListener {
        fun onItemClick(
            view: View,
            index: Int,
            url: Any?
        )
    }

    interface OnItemShowListener {
        fun onItemShow(position: Int)
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    private var mOnItemShowListener: OnItemShowListener? = null

    fun setOnItemShowListener(listener: OnItemShowListener) {
        mOnItemShowListener = listener
    }
}
