package com.cytavel.ads.base.view.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.base.BaseAdView

/**
 * Des: recyclerView设置滑动监听
 */
object RecyclerViewScrollListenerHelper {
    private var recyclerViewHashSet = HashSet<RecyclerView>()
    /**
     * One listener serves every registered RecyclerView; adding replaces it and removing clears it
     * for all of them.
     */
    private var mOnScrollListener: OnScrollListener? = null

    private fun addListener(recyclerView: RecyclerView, baseAdView: BaseAdView) {
        // Kept per RecyclerView. Starts false and turns true only on a later attach of baseAdView,
        // so an ad already on screen reads as not visible until it is re-attached.
        var isLocalVisibleScrolled = false
        recyclerView.addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Only item views reach this callback, so baseAdView must itself be an item view
                // to ever match.
                if (baseAdView == view) {
                    isLocalVisibleScrolled = true
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                if (baseAdView == view) {
                    isLocalVisibleScrolled = false
                }
            }
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mOnScrollListener?.onScrollStateChanged(recyclerView, isLocalVisibleScrolled, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mOnScrollListener?.onScroll(recyclerView, dx, dy)
            }
        })
    }

    fun addScrollListener(recyclerView: RecyclerView?, onScrollListener: OnScrollListener) {
        if (recyclerView == null) return

        if (recyclerViewHashSet.contains(recyclerView)) {
            mOnScrollListener = onScrollListener
        }
    }

    fun removeScrollListener(recyclerView: RecyclerView?) {
        if (recyclerView == null) return

        if (recyclerViewHashSet.contains(recyclerView)) {
            mOnScrollListener = null
        }
    }

    //创建RecyclerView滚动监听器
    fun setRecyclerView(recyclerView: RecyclerView, baseAdView: BaseAdView) {
        // A second call for the same RecyclerView is ignored and the first baseAdView stays in
        // use.
        if (recyclerViewHashSet.contains(recyclerView)) return

        recyclerViewHashSet.add(recyclerView)
        addListener(recyclerView, baseAdView)
    }

    abstract class OnScrollListener {
        //广告可见性监听
        open fun onScrollStateChanged(recyclerView: RecyclerView, isVisibie: Boolean, scrollState: Int) {}

        //滑动监听
        open fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {}
    }
}
