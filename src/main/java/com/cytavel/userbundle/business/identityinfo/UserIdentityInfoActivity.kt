/*
 * Shows the user's real name and ID number and lets them start identity verification again. The
 * presenter is created lazily, with this activity as both its Context and its view, and is
 * registered in init. The presenter loads data in its onResume and hands the values back through
 * showIdentityInfo. The reset text view is the only click target wired here, and a tap on it opens
 * AutonymActivity with openType set to OPEN_TYPE_FAST.
 */
package com.cytavel.userbundle.business.identityinfo

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity
import com.cytavel.userbundle.business.identityinfo.presenter.IdentityInfoContract
import com.cytavel.userbundle.business.identityinfo.presenter.UserIdentityInfoPresenter

class UserIdentityInfoActivity : BaseBackActivity(), View.OnClickListener, IdentityInfoContract.IdentityInfoView {

    /**
     * Lazy, so the presenter is first built when init registers it, after the activity exists.
     */
    private val presenter: UserIdentityInfoPresenter by lazy { UserIdentityInfoPresenter(this, this) }
    private val clickFilter: ClickThrottle = ClickThrottle()

    override fun getContentView(): Int {
        return R.layout.user_activity_identity_info
    }

    override fun init() {
        super.init()
        setPresenter(presenter)
        bindResetClick()
    }

    override fun onClick(v: View?) {
        // Taps that ClickThrottle rejects as repeats are dropped before any view is matched.
        if (!clickFilter.isNotDoubleTap()) {
            return
        }
        when (v) {
            // The clicked view is compared with a fresh lookup of the reset view. The when has
            // only this branch, so other views do nothing.
            findViewById<TextView>(com.cytavel.rentcar.R.id.resetTv) -> {
                val bundle = Bundle()
                // The open type comes from AutonymStatusActivity's constant, even though
                // AutonymActivity is the screen launched.
                bundle.putInt("openType", AutonymStatusActivity.OPEN_TYPE_FAST)
                AutonymActivity.start(this, bundle)
            }
        }

    }

    private fun bindResetClick(): Unit {
        findViewById<TextView>(com.cytavel.rentcar.R.id.resetTv).setOnClickListener(this)
    }

    /**
     * The presenter passes strings already made non-null, which are empty when the server left a
     * field out.
     */
    override fun showIdentityInfo(realName: String, idCardNum: String) {
        findViewById<TextView>(com.cytavel.rentcar.R.id.nameTv).text = realName
        findViewById<TextView>(com.cytavel.rentcar.R.id.idCardNumTv).text = idCardNum
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    companion object {
    }

}
