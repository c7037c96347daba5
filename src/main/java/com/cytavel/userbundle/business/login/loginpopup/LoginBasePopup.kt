/*
 * Common contract for login popups; callers only need show() to display one.
 */
package com.cytavel.userbundle.business.login.loginpopup

interface LoginBasePopup {
    fun show()
}
