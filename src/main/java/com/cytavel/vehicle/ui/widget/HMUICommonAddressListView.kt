/*
 * Hosts a horizontal RecyclerView that shows address entries through a CommonListAdapter and
 * passes styling and click setup on to that adapter. setList stores the list, hands it to the
 * adapter and attaches the RecyclerView as the only child, so nothing is shown until setList has
 * been called. Spacing between entries comes from SpacesItemDecoration, which starts at 20 and can
 * be replaced through spacesItemDecoration.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HMUICommonAddressListView : FrameLayout ,ICommonAddressViewService{

    private var recyclerView = RecyclerView(context).apply {
        addItemDecoration(SpacesItemDecoration(20))
    }

    private val adapter = CommonListAdapter(context)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    private var list: List<HMUICommonAddressDataModel> = ArrayList()

    override fun setCommonAddressClickListener(listener: CommonItemClickListener?) {
        adapter.currentlistener = listener
    }

    fun setList(list: List<HMUICommonAddressDataModel>) {
        this.list = list
        // Children are removed first so that repeat calls do not add the same RecyclerView again;
        // adding a view that already has a parent would throw.
        removeAllViews()
        adapter.setData(list)
        // The layout manager and adapter are set again on every call, and items run left to right.
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        addView(recyclerView)
    }

    //修改textView字体的大小和颜色
    override fun setTextViewFont(fontSize: Float, fontColor: Int) {
        // This and the other style forwarders rely on the adapter already having created a row;
        // see its viewHolder field.
        adapter.setTextViewFont(fontSize, fontColor)
    }

    //修改TextView内边距
    override fun setTextViewOfItemPadding(left: Int, top: Int, right: Int, bottom: Int) {
        adapter.setTextViewOfItemPadding(left, top, right, bottom)
    }

    //修改TextView的背景
    override fun setTextViewShapeDrawable(fillColor: Int, radius: Int, strokeWidth: Int, strokeColor: Int) {
        adapter.setTextViewShapeDrawable(fillColor, radius, strokeWidth, strokeColor)
    }

    //设置item间距
    override fun spacesItemDecoration(space: Int?) {
        // A null space keeps the current spacing. Otherwise every decoration is removed first so
        // the gaps do not add up: setting 20 and then 8 gives 8, not 28.
        space?.let {
            while (recyclerView.itemDecorationCount > 0) {
                recyclerView.removeItemDecorationAt(0)
            }
            recyclerView.addItemDecoration(SpacesItemDecoration(it))
        }
    }

    inner class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only the right edge gets an offset, so each item, the last one included, has space
            // pixels after it and none before it.
            outRect.right = space
        }
    }
}
