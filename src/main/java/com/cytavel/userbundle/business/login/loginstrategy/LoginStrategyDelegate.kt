package com.cytavel.userbundle.business.login.loginstrategy

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/**
 * One way of signing in: its page (a fragment the login screen shows) and the arguments the page
 * is opened with.
 */
interface LoginStrategyDelegate {
    fun getLoginStrategy(): LoginStrategy

    fun getStrategy(): LoginStrategy = getLoginStrategy()

    fun applyArguments(bundle: Bundle)

    fun setFragment(fragment: Fragment?)

    fun getFragment(): Fragment?

    fun getFragmentClass(): Class<out Fragment>

    /** Opens the page with these arguments (the login screen has shown its fragment). */
    fun openPage(bundle: Bundle) {
        applyArguments(bundle)
    }
}
