package com.cytavel.userbundle.business.setting.setpassword.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView

/** The password settings page: which security-password entry it shows. */
interface SelectSetPassWordTypeContract {

    interface View : ErrorView {
        /** [hasSecurityPsw]: the account has a security password (modify), else none yet (set). */
        fun showSecurityPswEntry(hasSecurityPsw: Boolean)
    }
}
