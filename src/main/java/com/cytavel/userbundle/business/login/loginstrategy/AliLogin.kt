/*
 * Ties the ALI login type to AlLoginFragment and holds the one fragment instance it is given.
 * applyArguments sets that fragment's agreement checkbox from "isQuickLogin" and hands the bundle
 * to it. It then records the "al" path string.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.allogin.AlLoginFragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.config.ThirdPartyAuthConfig

class AliLogin(mContext: Context) : LoginStrategyDelegate {

    private val context: Context = mContext

    private var fragment: AlLoginFragment? = null

    override fun getLoginStrategy(): LoginStrategy {
        return LoginStrategy.ALI
    }

    override fun applyArguments(bundle: Bundle) {
        bundle.getBoolean("isFromTokenInValid", false)
        bundle.getBoolean("isBackIconVisible", false)
        // The checkbox is set even after state is saved, but arguments are not, because Fragment
        // rejects new arguments once its state is saved.
        if (null != fragment) {
            fragment?.setAgreementChecked(bundle.getBoolean("isQuickLogin", false))
            if (fragment?.isStateSaved != true) {
                fragment?.arguments = bundle
            }
        }
        ThirdPartyAuthConfig.putPathString("fragmentType:al")
    }

    override fun setFragment(fragment: Fragment?) {
        // A null is ignored, so the stored fragment is never cleared here. Any non-AlLoginFragment
        // causes a ClassCastException.
        if (null != fragment) {
            this.fragment = fragment as AlLoginFragment
        }
    }

    override fun getFragment(): Fragment? {
        return fragment
    }

    override fun getFragmentClass(): Class<out Fragment> {
        return AlLoginFragment::class.java
    }
}
