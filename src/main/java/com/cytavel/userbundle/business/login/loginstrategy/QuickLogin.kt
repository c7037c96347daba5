/*
 * Ties the QUICK type to QuickLoginFragment and keeps the fragment instance given to it.
 * applyArguments passes the bundle on only while the fragment's state is unsaved. It then records
 * the "quick" path string even when no fragment is attached.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginFragment
import com.cytavel.userbundle.config.ThirdPartyAuthConfig

class QuickLogin(mContext: Context): LoginStrategyDelegate {

    private val context: Context = mContext

    private var fragment: QuickLoginFragment? = null

    override fun getLoginStrategy(): LoginStrategy {
        return LoginStrategy.QUICK
    }

    override fun applyArguments(bundle: Bundle) {
        bundle.getBoolean("isFromTokenInValid", false)
        bundle.getBoolean("isBackIconVisible", false)
        // Fragment rejects argument changes after state is saved, so the bundle is dropped then.
        if (null != fragment && fragment?.isStateSaved != true) {
            fragment?.arguments = bundle
        }
        ThirdPartyAuthConfig.putPathString("fragmentType:quick")
    }

    override fun setFragment(fragment: Fragment?) {
        // Null is ignored rather than clearing the field. Any other fragment class fails the cast.
        if (null != fragment) {
            this.fragment = fragment as QuickLoginFragment
        }
    }

    override fun getFragment(): Fragment? {
        return fragment
    }

    override fun getFragmentClass(): Class<out Fragment> {
        return QuickLoginFragment::class.java
    }
}
