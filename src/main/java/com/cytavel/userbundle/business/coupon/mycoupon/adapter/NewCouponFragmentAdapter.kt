/*
 * Creates one NewCouponContainerFragment per coupon tab, each opened with the valid-coupon status,
 * and serves them to the pager by position.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cytavel.userbundle.constants.CouponStatus
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.NewCouponContainerFragment
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem

class NewCouponFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragments = mutableListOf<NewCouponContainerFragment>()

    /**
     * Each call appends pages, then notifyDataSetChanged makes the pager recount through getCount;
     * the tab's list index is passed to create.
     */
    fun setTabItems(list: List<CouponTabItem>, couponV3Enable: Boolean) {
        for ((index, it) in list.withIndex()) {
            val fragment =
                NewCouponContainerFragment.create(CouponStatus.VALID_COUPON_STATUS, it, couponV3Enable, index)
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
