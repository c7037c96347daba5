/*
 * Supplies ViewPager pages from a list of fragments. Position n returns the nth fragment, and the
 * page count equals the list size.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

public class VipTaskPagerAdapter(
    fragments: List<Fragment>,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {
    private var fragments: List<Fragment>

    init {
        this.fragments = fragments
    }

    fun getFragments(): List<Fragment> {
        return fragments
    }

    /**
     * Only the list reference is swapped, and getItem and getCount then read the new list.
     * ViewPager expects notifyDataSetChanged once the count changes.
     */
    fun setFragments(fragments: List<Fragment>) {
        this.fragments = fragments
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
