/*
 * Builds one CouponFragment per coupon tab and serves them to the pager in list order. Only the
 * tab whose couponTabCode equals 100 gets the TabClickListener, and it gets whatever callback is
 * set at that moment, so setCallback has to run before setTabItems.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.listener.TabClickListener
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.CouponFragment
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem

class CouponFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    fun setCallback(callback: TabClickListener) {
        this.callback = callback
    }

    private var callback: TabClickListener? = null
    private val fragments = mutableListOf<CouponFragment>()

    /**
     * Appends to the existing pages rather than replacing them; each tab's list index is passed to
     * create along with the tab.
     */
    fun setTabItems(list: List<CouponTabItem>, couponV3Enable: Boolean) {
        for ((index, it) in list.withIndex()) {
            val fragment = CouponFragment.create(it, couponV3Enable, index)
            if (it.couponTabCode == 100) {
                fragment.setCallback(callback)
            }
            fragments.add(fragment)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
