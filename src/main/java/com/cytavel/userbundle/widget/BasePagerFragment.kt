/*
 * Tracks whether a fragment inside a ViewPager is really shown to the user and reports each change
 * through onVisibleChangedWithViewPager. Three inputs drive one flag: setUserVisibleHint from the
 * pager, and onFragmentShow and onFragmentHide from the base fragment. Each input flips the flag
 * only when a view exists and the flag differs, so repeated signals do not repeat the callback.
 * onViewCreated and onDestroyView keep viewIsCreated in step with the view lifecycle, so no
 * callback fires while there is no view.
 */
package com.cytavel.userbundle.widget

import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.publicbundle.log.LogUtils

/**
 * 处理viewPager相关的生命周期
 */
abstract class BasePagerFragment : BaseFragment() {

    /**
     * 当前fragment与viewpager联动时是否可见
     */
    private var isVisibleWithViewPager = false
    /**
     * view是否被创建
     */
    private var viewIsCreated = false


    protected open fun innerPusherPageId(): String? {
        return null
    }
    /**
     * view是否被创建，可在onVisibleChangedWithViewPager回调中使用这个方法
     */
    protected fun hasViewCreated(): Boolean {
        return viewIsCreated
    }

    /**
     * 当前fragment与viewpager联动时是否可见
     */
    protected fun isVisibleWithViewPager(): Boolean {
        return isVisibleWithViewPager
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing this stops later hint or show/hide events from firing the callback without a
        // view; isVisibleWithViewPager keeps its last value.
        viewIsCreated = false
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        if(userVisibleHint && isVisibleWithViewPager && viewIsCreated) {
            // Returning here leaves the flag set, so the hide is not reported while a pager-hosted
            // parent is itself off screen.
            if(parentFragment?.userVisibleHint == false) {
                //如果父容器属于viewpager,而且当前不显示，那么不调用当前的回调
                return
            }
            isVisibleWithViewPager = false
            onVisibleChangedWithViewPager(false)
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        if(userVisibleHint && !isVisibleWithViewPager && viewIsCreated) {
            if(parentFragment?.userVisibleHint == false) {
                //如果父容器属于viewpager,而且当前不显示，那么不调用当前的回调
                return
            }
            isVisibleWithViewPager = true
            onVisibleChangedWithViewPager(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewIsCreated = true
        LogUtils.logInfoWithTag("BasePagerFragment", "onViewCreated >> ${javaClass.simpleName} ${isVisible} ${isVisibleWithViewPager}")
    }

    /**
     * 父容器为ViewPager时，当[isVisible]改变时回调该方法
     */
    protected open fun onVisibleChangedWithViewPager(isVisible: Boolean) {
        LogUtils.logInfoWithTag("BasePagerFragment", "onVisibleChangedWithViewPager >> ${javaClass.simpleName} ${isVisible}")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // A hint that arrives before onViewCreated is ignored here, and onViewCreated does not
        // replay it.
        if(isVisibleToUser && !isVisibleWithViewPager && viewIsCreated) {
            isVisibleWithViewPager = true
            onVisibleChangedWithViewPager(true)
        }

        if(!isVisibleToUser && isVisibleWithViewPager && viewIsCreated) {
            isVisibleWithViewPager = false
            onVisibleChangedWithViewPager(false)
        }

    }
}
