/*
 * Makes a view flipper take the size of the child it is showing. setAdapter wraps the caller's
 * adapter so that each getView measures its child and reports the size. The callback then rewrites
 * this view's layout params to the child size plus padding, with the width capped by the last
 * AT_MOST width seen in onMeasure. Resizing stays off until one such measure pass has stored
 * maxWidth.
 */
package com.cytavel.vehicle.ui.widget.marquee

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.AdapterViewFlipper

class HMUIAutoViewFlipper @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
) : AdapterViewFlipper(context, attrs) {

    /**
     * 最大允许宽度
     */
    private var maxWidth: Int? = null

    /**
     * 上次被测量到的子元素的宽度
     */
    private var lastWidth = -1

    /**
     * 上次被测量到的子元素的高度
     */
    private var lastHeight = -1

    override fun setAdapter(adapter: Adapter?) {
        // A null adapter passes null straight to super. Setting the adapter that is already
        // wrapped keeps the existing wrapper instead of wrapping it twice.
        val wrapperAdapter = adapter?.let {
            getAdapter().let { oldWrapper ->
                if (oldWrapper is AdapterWrapper
                        && oldWrapper.adapter === adapter
                ) {
                    oldWrapper
                } else {
                    AdapterWrapper(it) { width, height ->
                        if (maxWidth != null
                                && (lastWidth != width || lastHeight != height)
                        ) {
                            // Dimensions set to MATCH_PARENT are left alone; the others become
                            // content plus padding. For example, padding 8+8 and a child width of
                            // 300 with maxWidth 250 give min(316, 250) = 250.
                            layoutParams.also { lp ->
                                val maxWidth = maxWidth ?: Int.MAX_VALUE
                                if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT) lp.width =
                                        minOf(paddingStart + width + paddingEnd, maxWidth)
                                if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT) lp.height =
                                        paddingTop + height + paddingBottom
                                lastWidth = width
                                lastHeight = height
                                // Reassigning layoutParams lays the view out again, so the
                                // last-size check above stops this from repeating for the same
                                // child size.
                                layoutParams = lp
                            }
                        }
                    }
                }
            }
        }
        super.setAdapter(wrapperAdapter)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only an AT_MOST width spec records a limit; an EXACTLY or UNSPECIFIED spec keeps the
        // previous maxWidth.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST)
            maxWidth = View.MeasureSpec.getSize(widthMeasureSpec)
    }

    /**
     * 包装Adapter：每次取子元素时先测量其宽高并回调，
     * 使控件宽度能随内容动态变化（不超过最大允许宽度）
     */
    private class AdapterWrapper(
            val adapter: Adapter,
            val childMeasureCallback: (width: Int, height: Int) -> Unit
    ) : Adapter {

        override fun getCount() = adapter.count

        override fun getItem(position: Int) = adapter.getItem(position)

        override fun getItemId(position: Int) = adapter.getItemId(position)

        override fun getItemViewType(position: Int) = adapter.getItemViewType(position)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Unspecified specs let the child report its natural size, free of the flipper's
            // current bounds.
            adapter.getView(position, convertView, parent).also { view ->
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                val measuredWidth = view.measuredWidth
                val measuredHeight = view.measuredHeight
                childMeasureCallback(measuredWidth, measuredHeight)
                return view
            }
        }

        override fun getViewTypeCount() = adapter.viewTypeCount

        override fun hasStableIds() = adapter.hasStableIds()

        override fun isEmpty() = adapter.isEmpty

        /**
         * Observers go to the wrapped adapter, so its change notifications reach the flipper
         * directly.
         */
        override fun registerDataSetObserver(observer: DataSetObserver) =
                adapter.registerDataSetObserver(observer)

        override fun unregisterDataSetObserver(observer: DataSetObserver) =
                adapter.unregisterDataSetObserver(observer)

    }
}
