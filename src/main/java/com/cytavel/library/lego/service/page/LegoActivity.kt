/*
 * Hosts LegoFragment: after the base init, the activity stores the launching intent's data URI
 * under "uriData", which LegoFragment reads back, and adds the fragment to the container view.
 */
package com.cytavel.library.lego.service.page

import android.os.Bundle
import androidx.annotation.Keep
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentUtils
import com.cytavel.rentcar.R

@Keep
class LegoActivity : BaseActivity() {

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.lego_activity

    override fun init() {
        super.init()
        openFragment()
    }

    private fun openFragment() {
        val bundle = Bundle()
        bundle.putParcelable("uriData", intent.data)
        // The bundle is attached to the fragment that addFragment returns.
        FragmentUtils.addFragment(this, supportFragmentManager, R.id.containerView, fragmentClass, true).arguments = bundle
    }

    private val fragmentClass : Class<LegoFragment>
        get() = LegoFragment::class.java
}
