/*
 * Presenter contract for the open-lock scan pages. The view side collects loading, alert and error
 * behaviour from shared interfaces, and the presenter adds one call that opens manual code entry
 * for a bike.
 */
package com.cytavel.platform.scan.internal.autoscan.openlock;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;

public interface OpenLockContract extends BasePresenter {
    interface OpenLockView extends LoadingView, AlertView, ErrorView, LoadingView2, ErrorCallback {
    }

    void openInputCode(String bikeNo, String apiUrl, boolean isInstantResult, String scanId);
}
