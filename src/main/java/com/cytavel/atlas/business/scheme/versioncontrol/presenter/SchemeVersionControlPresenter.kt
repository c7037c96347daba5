/*
 * Contract between the version-update screen and its presenter. The view can report errors,
 * messages and loading states and can be finished, while the presenter reacts to the user
 * confirming the update.
 */
package com.cytavel.atlas.business.scheme.versioncontrol.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

interface SchemeVersionControlPresenter: BasePresenter {
    fun onUpdateClick()
    interface SchemeVersionControlView: ErrorView, MessageView, LoadingView2, ErrorCallback {
        fun finish()
    }
}
