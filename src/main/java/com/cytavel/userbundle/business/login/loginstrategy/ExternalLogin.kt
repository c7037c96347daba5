/*
 * Ties EXTERNAL_AUTH to ExternalAuthLoginFragment and keeps the fragment instance set on it.
 * applyArguments passes the bundle to that fragment only while its state can still change. It then
 * records a path string whether or not a fragment is attached.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.externallogin.ExternalAuthLoginFragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.config.ThirdPartyAuthConfig

class ExternalLogin(mContext: Context) : LoginStrategyDelegate {

    private val context: Context = mContext

    private var fragment: ExternalAuthLoginFragment? = null

    override fun getLoginStrategy(): LoginStrategy {
        return LoginStrategy.EXTERNAL_AUTH
    }

    override fun applyArguments(bundle: Bundle) {
        bundle.getBoolean("isFromTokenInValid", false)
        bundle.getBoolean("isBackIconVisible", false)
        // Fragment throws if arguments are replaced after state is saved, so in that case the
        // bundle is dropped silently.
        if (null != fragment && fragment?.isStateSaved != true) {
            fragment?.arguments = bundle
        }
        ThirdPartyAuthConfig.putPathString("fragmentType:quick")
    }

    override fun setFragment(fragment: Fragment?) {
        // Null is ignored, so an attached fragment stays attached. Any other fragment type fails
        // the cast with ClassCastException.
        if (null != fragment) {
            this.fragment = fragment as ExternalAuthLoginFragment
        }
    }

    override fun getFragment(): Fragment? {
        return fragment
    }

    override fun getFragmentClass(): Class<out Fragment> {
        return ExternalAuthLoginFragment::class.java
    }
}
