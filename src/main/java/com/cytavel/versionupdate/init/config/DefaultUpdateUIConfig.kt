/*
 * Mutable UI settings for the default update screens: title, button texts and images, plus
 * optional listeners for lifecycle, show status and button clicks. Every listener starts null.
 */
package com.cytavel.versionupdate.init.config

import com.cytavel.rentcar.R
import com.cytavel.versionupdate.listener.IAppUpdateShowStatusListener
import com.cytavel.versionupdate.listener.IUILifecycleListener
import com.cytavel.versionupdate.listener.OnClickListener

class DefaultUpdateUIConfig {

    var updateTitleText: String? = null

    var installUpdateText: String? = null

    var updateText: String? = null

    var topImgResId: Int = R.drawable.user_version_update
    /**
     * Defaults to -1 rather than a drawable id, unlike topImgResId.
     */
    var appSmallIconId: Int = -1

    /**
     * Two separate listeners let callers follow the update dialog and the download progress UI
     * independently.
     */
    var updateDialogLifecycleListener: IUILifecycleListener? = null
    var downloadProgressLifecycleListener: IUILifecycleListener? = null

    var showStatusListener: IAppUpdateShowStatusListener? = null

    var updateBtnListener: OnClickListener? = null

    var closeBtnListener: OnClickListener? = null
}
