/*
 * Supplies the detail pager with two fixed pages, a rights fragment and a score fragment, plus
 * their tab titles. Both lists share the same positions, so position 0 is the rights page.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

class VipDetailFragmentAdapter(activity: AppCompatActivity) : FragmentPagerAdapter(activity.supportFragmentManager) {

    private val fragments = mutableListOf<Fragment>()

    private val titles = mutableListOf<String>()

    init {
        /*添加[已解锁权益]页面*/
        fragments.add(RightFragment().apply {
            // The rights page receives the activity's intent extras, "index" included.
            arguments = activity.intent.extras
        })

        /*添加[成长值明细]页面*/
        fragments.add(VipScoreFragment())

        titles.add("已解锁权益")
        titles.add("成长值明细")
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
