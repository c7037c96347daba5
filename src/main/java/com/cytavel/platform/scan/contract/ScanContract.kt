/*
 * Defines the presenter contract for the scan page; its view adds onDispatch, which takes an
 * action name and a parameter map, either of which may be null.
 */
package com.cytavel.platform.scan.contract

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2

interface ScanContract : BasePresenter {

    interface ScanView : ErrorView, LoadingView2 {

        fun onDispatch(action: String?, params: Map<String, Any?>?)
    }
}
