/*
 * Specialises the shared tab fragment as the home tab: it reports itself as not the order list,
 * attaches a headless child fragment that receives show and hide events, and reloads when that
 * child fires its location callback.
 */
package com.cytavel.rent.homepage.realm

import android.os.Bundle
import android.view.View
import com.cytavel.rent.homepage.common.RentHomeLifecycleFragment

internal class RealmHomeFragment : RealmTabFragment() {
    private val homeFlag = false
    private var lifecycleFragment: RentHomeLifecycleFragment? = null

    override fun isOrderListPage(): Boolean = homeFlag

    /**
     * Reuses a child already registered under the tag, as after recreation, and creates one only
     * otherwise; commitNow attaches it before the callback is set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleFragment = childFragmentManager
            .findFragmentByTag("home_lifecycle") as? RentHomeLifecycleFragment
            ?: RentHomeLifecycleFragment().also {
                childFragmentManager.beginTransaction().add(it, "home_lifecycle").commitNow()
            }
        lifecycleFragment?.setLocationCallback {
            reload("location_permission")
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        lifecycleFragment?.onFragmentShow()
    }

    /**
     * The child is notified before the parent's hide handling, the reverse of the show order.
     */
    override fun onFragmentHide() {
        lifecycleFragment?.onFragmentHide()
        super.onFragmentHide()
    }

    /**
     * The child lives with this fragment, not its view, so clearing the callback stops it calling
     * reload on a destroyed view.
     */
    override fun onDestroyView() {
        lifecycleFragment?.setLocationCallback(null)
        lifecycleFragment = null
        super.onDestroyView()
    }
}
