package com.cytavel.ebike.vvm.host

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

/**
 * The screen (activity or fragment) a view model or model control works for: it shows their
 * toasts and loading state.
 */
interface ModelControlHost {
    fun isActivityHost(): Boolean = this is FragmentActivity

    fun hostActivity(): FragmentActivity? = this as? FragmentActivity ?: (this as? Fragment)?.activity

    fun hostFragment(): Fragment? = this as? Fragment

    fun getLifecycleOwner(): LifecycleOwner

    fun showToast(msg: String)

    fun showLoading(msg: String)

    fun hideLoading()
}
