/*
 * Pages a ViewPager through a list of ready-made RecyclerViews, each view serving as its own page
 * key. instantiateItem adds the view to the container and destroyItem removes it. updateViews
 * swaps the whole list; it first clears the listener's per-position height cache so the new pages
 * are measured again, then notifies the pager.
 */
package com.cytavel.library.lego.helper.grid.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

class GridViewPagerAdapter : PagerAdapter() {

    var listener: GridViewPagerListener? = null

    val views = mutableListOf<RecyclerView>()

    fun updateViews(curViews: List<RecyclerView>) {
        listener?.clearHeightCache()
        views.clear()
        views.addAll(curViews)
        notifyDataSetChanged()
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
     * swapped list is always shown.
     */
    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = views[position]
        container.addView(item)
        return item
    }
}
