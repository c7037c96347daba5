/*
 * Defines the contract between the launch screen's presenter and its view. The presenter receives
 * splash, privacy, advert and login events, and in response tells the view to show the guide,
 * advert, main page or login page.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;

public interface PortalPresenter extends BasePresenter, LoginOrOutReceiver.LoginStatusListener {
    void enableAnalytics();
    void handleLaunchIntent(Intent intent);
    void onSplashDone(boolean hasAdvert);
    void onPrivacyAgreed();
    void proceedToHome();
    void onAdvertFinished();
    void startBackgroundTasks();

    interface PortalView extends ErrorView {
        void setSplashVisible(boolean visible);
        void showLoginPage();
        void showGuide();
        void showAdvert();
        void prepareLocation();
        void showMainPage();
    }
}
