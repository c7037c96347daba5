/*
 * Adapts one BaseCard2 into a vlayout DelegateAdapter sub-adapter. When vlayout asks for a layout
 * helper, the type in the card's LayoutModel picks the helper class. Other LayoutModel fields fill
 * in its spans, gaps, lanes and offsets, and width and height become horizontal padding. Item
 * counts, view types, holder creation and binding are passed straight to the card. The stagger
 * branch stores its helper in helperReference so LayoutEngine can reach it while scrolling.
 */
package com.cytavel.library.lego.engine.v1

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.BaseLayoutHelper
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.cytavel.library.lego.core.BaseCard2
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.adapter.AdapterListener
import com.cytavel.library.lego.engine.v1.helper.BackgroundLinearHelper
import com.cytavel.library.lego.engine.v1.helper.BaseLinearHelper
import com.cytavel.library.lego.engine.v1.helper.RangeGridHelper
import com.cytavel.library.lego.engine.v1.helper.StaggeredGridHelper
import java.lang.ref.WeakReference

/**
 * 使用 DelegateAdapter 来渲染一张卡片
 *
 */
internal class CardAdapterDelegateV1(
    val viewAdapter: BaseCard2
) : DelegateAdapter.Adapter<RecyclerView.ViewHolder>(), AdapterListener {

    /**
     * 缓存引用的 StaggeredGridHelper，用于滚动时检查间隙
     */
    var helperReference: WeakReference<LayoutHelper>? = null

    /**
     * Makes the item at the lookup's start position span every column and gives each later item
     * one column; with spanCount 3 and a start of 10, position 10 takes 3 spans and position 11
     * takes 1.
     */
    class HeaderSpanSizeLookup(private val rangeHelper: RangeGridHelper) :
        GridLayoutHelper.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            return if (position == startPosition) {
                rangeHelper.spanCount
            } else {
                1
            }
        }
    }

    /**
     * Maps LayoutModel.type to a new vlayout helper and reuses LayoutModel fields as settings: the
     * linear divider height comes from paddingRight, the grid span count from paddingBottom, the
     * background resource from spanSize and the sticky offset from maxSpan.
     */
    private fun createLayoutHelper(layoutModel: LayoutModel): LayoutHelper = when (layoutModel.type) {

        LayoutType.LINEAR -> {
            BaseLinearHelper().also { it.setDividerHeight(layoutModel.paddingRight) }
        }
        LayoutType.GRID -> {
            GridLayoutHelper(layoutModel.paddingBottom)
        }
        LayoutType.SIMPLE -> SingleLayoutHelper()

        LayoutType.IMAGE_LINEAR -> {
            BackgroundLinearHelper().also { it.setBackgroundRes(layoutModel.spanSize) }
        }

        LayoutType.STICKY -> StickyLayoutHelper().also {
            it.setOffset(layoutModel.maxSpan)
        }

        LayoutType.HEADER_GRID -> {
            // A zero paddingBottom falls back to one column, so this grid never gets a span count
            // of zero.
            RangeGridHelper(if (layoutModel.paddingBottom != 0) layoutModel.paddingBottom else 1)
                .also {
                    it.setHGap(layoutModel.paddingLeft)
                    it.setVGap(layoutModel.paddingTop)
                    it.setAutoExpand(false)
                    // The lookup keeps this helper so it can read spanCount when it sizes the
                    // header item.
                    it.setSpanSizeLookup(HeaderSpanSizeLookup(it))
                }
        }

        LayoutType.COLUMN -> {
            ColumnLayoutHelper().also {
                it.setWeights(layoutModel.ratios)
                // The aspect ratio is set only for a nonzero weight; a weight of 0 leaves the
                // column helper's own default in place.
                if (0.0f != layoutModel.weight) {
                    it.setAspectRatio(layoutModel.weight)
                }
            }
        }

        LayoutType.STAGGER -> {
            StaggeredGridHelper().also {
                // The lane count comes from paddingBottom, or two when it is zero; paddingLeft and
                // paddingTop give the horizontal and vertical gaps.
                it.setLane(if (layoutModel.paddingBottom != 0) layoutModel.paddingBottom else 2)
                it.setHGap(layoutModel.paddingLeft)
                it.setVGap(layoutModel.paddingTop)
                // Only this branch writes helperReference, and the weak reference does not keep
                // the helper alive after vlayout drops it.
                helperReference = WeakReference(it)
            }
        }
    }

    /**
     * A null width or height leaves that side untouched. Range grid helpers also get setPadding
     * with missing sides as 0, so left = width, right = height, and top and bottom are 0.
     */
    private fun applyPadding(helper: BaseLayoutHelper, layoutModel: LayoutModel) {
        layoutModel.width?.let { helper.setPaddingLeft(it) }
        layoutModel.height?.let { helper.setPaddingRight(it) }
        if (helper is RangeGridLayoutHelper) {
            helper.setPadding(layoutModel.width ?: 0, 0, layoutModel.height ?: 0, 0)
        }
    }

    /**
     * Reads the card's current layoutModel on every call, so each new helper reflects the model at
     * that moment; padding is applied only to BaseLayoutHelper subclasses.
     */
    private fun buildLayoutHelper() = viewAdapter.layoutModel.let { model ->
        createLayoutHelper(model).also {
            if (it is BaseLayoutHelper) {
                applyPadding(it, model)
            }
        }
    }

    override fun onCreateLayoutHelper() = buildLayoutHelper()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return viewAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return viewAdapter.getItemCount3()
    }

    override fun getItemViewType(position: Int): Int {
        return viewAdapter.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        viewAdapter.onBindViewHolder(holder, position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        viewAdapter.onAttachHolder(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        viewAdapter.onRecycleHolder(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        viewAdapter.onDetachHolder(holder)
    }

    /**
     * Replaces the child's layout params with match-parent width and the given height, wrapped in
     * vlayout's LayoutParams type so that VirtualLayoutManager accepts them.
     */
    override fun onChildAttached(itemView: View, height: Int, position: Int) {
        itemView.layoutParams =
            VirtualLayoutManager.LayoutParams(RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height))
    }
}
