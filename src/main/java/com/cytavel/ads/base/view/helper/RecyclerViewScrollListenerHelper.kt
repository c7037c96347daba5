/*
 * Forwards RecyclerView scroll events to one replaceable OnScrollListener per RecyclerView,
 * together with whether a given ad view is currently attached as a child. setRecyclerView must run
 * first. It installs an attach-state listener that tracks the ad view and a scroll listener that
 * looks up the current OnScrollListener on every event. addScrollListener and removeScrollListener
 * do nothing for RecyclerViews that were not registered.
 */
package com.cytavel.ads.base.view.helper

import android.view.View
import java.util.Collections
import java.util.WeakHashMap
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.base.BaseAdView

/**
 * Des: recyclerView设置滑动监听
 */
object RecyclerViewScrollListenerHelper {
    /**
     * Weak keys, so registered RecyclerViews can be collected once nothing else holds them.
     */
    private var recyclerViewHashSet: MutableSet<RecyclerView> = Collections.newSetFromMap(WeakHashMap())
    /**
     * Each registered RecyclerView has its own listener; adding replaces it and removing clears it
     * for that RecyclerView only.
     */
    private val mOnScrollListeners = WeakHashMap<RecyclerView, OnScrollListener>()

    private fun addListener(recyclerView: RecyclerView, baseAdView: BaseAdView) {
        // Both listeners below capture this flag, so each registration has its own. It starts
        // false even if the ad view is already attached.
        var isLocalVisibleScrolled = false
        recyclerView.addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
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
                // Looked up on each event, so a listener swapped in later receives events without
                // registering again.
                mOnScrollListeners[recyclerView]?.onScrollStateChanged(recyclerView, isLocalVisibleScrolled, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mOnScrollListeners[recyclerView]?.onScroll(recyclerView, dx, dy)
            }
        })
    }

    fun addScrollListener(recyclerView: RecyclerView?, onScrollListener: OnScrollListener) {
        if (recyclerView == null) return

        if (recyclerViewHashSet.contains(recyclerView)) {
            mOnScrollListeners[recyclerView] = onScrollListener
        }
    }

    fun removeScrollListener(recyclerView: RecyclerView?) {
        if (recyclerView == null) return

        if (recyclerViewHashSet.contains(recyclerView)) {
            mOnScrollListeners.remove(recyclerView)
        }
    }

    //创建RecyclerView滚动监听器
    fun setRecyclerView(recyclerView: RecyclerView, baseAdView: BaseAdView) {
        // Only the first call per RecyclerView counts, so an ad view passed in a later call is
        // never tracked.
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
