/*
 * Picks and caches one LoginStrategyDelegate per LoginStrategy type and tracks which one is
 * current. Call selectStrategy first; attachFragment, getCurrentStrategy and getFragmentClass all
 * act on its result and give null or do nothing before it. Reselecting a type returns the same
 * delegate, so a fragment attached earlier is kept.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginChecker
import com.cytavel.userbundle.login.UserModuleConfigHolder

class LoginStrategyManager(mContext: Context) {

    private val context: Context = mContext

    /**
     * DEFAULT has its own entry here. If DEFAULT and NORMAL both resolve to normal login, they are
     * still two NormalLogin objects, each with its own fragment.
     */
    private val strategyCache: MutableMap<LoginStrategy, LoginStrategyDelegate?> = linkedMapOf()

    private var currentStrategy: LoginStrategyDelegate? = null

    /**
     * Runs only the first time DEFAULT is selected, since the result is cached. For example, quick
     * login available with no config (null != false) gives QuickLogin; useThirdPartyAuthLogin =
     * false gives NormalLogin.
     */
    private fun createDefaultStrategy(): LoginStrategyDelegate {
        return when {
            QuickLoginChecker.isQuickLoginAvailable(context) -> {
                // 一键登录可用且未关闭三方认证登录时使用快捷登录
                if (UserModuleConfigHolder.instance.getConfig()?.useThirdPartyAuthLogin != false) {
                    QuickLogin(context)
                } else {
                    NormalLogin(context)
                }
            }
            else -> NormalLogin(context)
        }
    }

    fun getCurrentStrategy(): LoginStrategyDelegate? {
        return currentStrategy
    }

    /**
     * 确保有个Fragment可用，作为第一选择的Login Fragment
     */
    fun attachFragment(fragment: Fragment?) {
        // Does nothing when no strategy is selected yet.
        currentStrategy?.also {
            // 若已经有Fragment，则不需要覆盖
            if (null == it.getFragment()) {
                it.setFragment(fragment)
            }
        }
    }

    fun selectStrategy(type: LoginStrategy) {
        // A cached delegate is reused as is; a new one is built only on a cache miss.
        currentStrategy = strategyCache[type]
        if (null == currentStrategy) {
            currentStrategy = when (type) {
                LoginStrategy.DEFAULT -> createDefaultStrategy()
                LoginStrategy.NORMAL -> NormalLogin(context)
                LoginStrategy.QUICK -> QuickLogin(context)
                LoginStrategy.ALI -> AliLogin(context)
                LoginStrategy.WE_CHAT -> WeChatLogin(context)
                LoginStrategy.PREFERENCE -> PreferenceLogin(context)
                LoginStrategy.EXTERNAL_AUTH -> ExternalLogin(context)
                else -> null
            }
            strategyCache[type] = currentStrategy
        }
    }

    fun getFragmentClass(): Class<out Fragment>? {
        return currentStrategy?.getFragmentClass()
    }
}
