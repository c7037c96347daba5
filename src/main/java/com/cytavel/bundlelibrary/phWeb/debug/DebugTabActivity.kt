/*
 * Hosts the hybrid container debug tools as four tabbed pages, each a fragment that gets the same
 * DebugParams. Callers open it through start, which puts the params into the Intent under
 * "debugParams", and init reads them back under that key. init then builds the title and fragment
 * lists, wires the top bar's back action to finish, and binds a pager adapter to the ViewPager and
 * TabLayout.
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.navi.HMUITopBar

class DebugTabActivity : BaseActivity() {
    private var debugParams: DebugParams? = null
    var titles: List<String> = mutableListOf()
        private set
    var fragments: MutableList<Fragment> = mutableListOf()
        private set

    companion object Launcher {
        @JvmStatic
        fun start(context: Context, debugParams: DebugParams) {
            // The extra key must match the one read in init, or debugParams ends up null.
            val intent = Intent(context, DebugTabActivity::class.java).putExtra("debugParams", debugParams)
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int {
        return R.layout.h5offline_debug_tab_activity
    }

    override fun init() {
        super.init()
        // If the extra is missing, debugParams stays null and each fragment receives null.
        debugParams = intent?.getParcelableExtra("debugParams")

        // The titles are index-aligned with fragments: titles[i] labels fragments[i], so both
        // lists must keep the same length and order.
        titles = mutableListOf("交互体验", "性能优化", "监控安全", "顺风车业务")

        fragments = mutableListOf(
            UIConfigFragment.newInstance(debugParams),
            PerformanceConfigFragment.newInstance(debugParams),
            TrackFragment.newInstance(debugParams),
            HitchConfigFragment.newInstance(debugParams)
        )

        findViewById<HMUITopBar>(R.id.topBar).setTitleText("Hybrid容器Debug工具")
        val activity: DebugTabActivity = this
        findViewById<HMUITopBar>(R.id.topBar).setOnLeftClickListener(object : HMUITopBar.OnLeftActionClickListener {
            override fun onClick() {
                activity.finish()
            }
        })

        val viewPager: ViewPager = findViewById(R.id.viewPager)
        // The adapter hands out the prebuilt fragment instances by position rather than creating
        // new ones in getItem.
        val pagerAdapter = object: FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        viewPager.adapter = pagerAdapter
        // setupWithViewPager builds one tab per page and labels it from getPageTitle, which means
        // from titles.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
    }
}
