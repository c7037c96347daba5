/*
 * Builds one RightDetailChildFragment per property for a FragmentPagerAdapter. Each page receives
 * its property under "entity" and the shared level guid under "levelGuid", and the page count
 * follows the list.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

class RightDetailFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragments:MutableList<RightDetailChildFragment> = mutableListOf()

    /**
     * Appends rather than replaces, so a second call keeps the earlier pages. A null entry still
     * produces a page, with a null entity.
     */
    fun addFragments(items: List<PropertyEntity?>, levelGuid: String) {
        items.forEach {
            val data = Bundle().apply {
                putParcelable("entity", it)
                putString("levelGuid", levelGuid)
            }
            val child = RightDetailChildFragment()
            child.arguments = data
            this.fragments.add(child)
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
