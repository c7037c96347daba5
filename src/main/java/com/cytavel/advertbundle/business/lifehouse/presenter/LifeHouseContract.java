/*
 * Links the jump screen to its presenter. The view side combines the loading and error roles with
 * finish, and the presenter side adds login, which picks the auto-login request.
 */
package com.cytavel.advertbundle.business.lifehouse.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;

public interface LifeHouseContract extends BasePresenter {
    public interface LifeHouseView extends LoadingView, ErrorView, LoadingView2, ErrorCallback {
        void finish();
    }

    /**
     * shouldLogin later selects the jump type: 0 selects the default, and any other value selects
     * the alternate.
     */
    void login(boolean isYouzanMall, int loginType, String url, int shouldLogin);
}
