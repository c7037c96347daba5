/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, so page count
 * and page order come straight from the list given at construction.
 */
package com.cytavel.platform.balance.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PBFragmentStatePagerAdapter(private var mFragmentList: List<Fragment>, mManager: FragmentManager): FragmentStatePagerAdapter(mManager) {


    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }
}
