/*
 * Keeps a horizontal RecyclerView strip and a ViewPager on the same position. When the strip
 * snaps, the pager's page is set without animation. When the page changes, the strip
 * smooth-scrolls to that position through the snap helper. On every strip scroll the snapped item
 * is enlarged and its overlay cleared, and all other items are reset.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.EdgeItemDecoration
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.GravitySnapHelper
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.ItemSpaceDecoration

class RecyclerViewPagerHelper(recyclerView: RecyclerView, private val viewPager: ViewPager)
    : RecyclerView.OnScrollListener(), ViewPager.OnPageChangeListener, GravitySnapHelper.SnapListener {
    /**
     * Snaps to Gravity.CENTER and registers this helper as the listener, so onSnap receives each
     * snapped position.
     */
    val snapHelper = GravitySnapHelper(Gravity.CENTER, true, this)

    init {
        recyclerView.addItemDecoration(EdgeItemDecoration())
        recyclerView.addItemDecoration(ItemSpaceDecoration(20))
        snapHelper.setSnapToPadding(true)
        snapHelper.attachToRecyclerView(recyclerView)
        viewPager.addOnPageChangeListener(this)
        recyclerView.addOnScrollListener(this)
    }

    var scrollEnabled: Boolean = true

    /**
     * 设置当前页
     */
    fun setCurrentPage(position: Int) {
        viewPager.setCurrentItem(position, false)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Posting defers the smooth scroll to a later pass of the main looper, after this callback
        // has returned.
        viewPager.post(Runnable {
            // 平滑滚动RecyclerView到指定页
            snapHelper.smoothScrollToPosition(position)
        })
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val childCount = recyclerView.childCount
        if (childCount > 0) {
            // Every child is reset first, so only the current snap view keeps the 1.5 scale and
            // zero alpha; each item layout must contain an ImageView with id alphaView.
            for (i in 0 until childCount) {
                val itemView = recyclerView.getChildAt(i)
                itemView.scaleX = 1f
                itemView.scaleY = 1f
                val alphaView = itemView.findViewById<ImageView>(R.id.alphaView)
                alphaView.alpha = 0.2f
            }
        }
        val centerView: View? = recyclerView.layoutManager?.let { snapHelper.findSnapView(it) }
        centerView?.let {
            it.scaleX = 1.5f
            it.scaleY = 1.5f
            val alphaView = centerView.findViewById<ImageView>(R.id.alphaView)
            alphaView.alpha = 0f
        }
    }

    override fun onSnap(position: Int) {
        viewPager.setCurrentItem(position, false)
    }
}
