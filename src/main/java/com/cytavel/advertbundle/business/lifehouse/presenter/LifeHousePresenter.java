/*
 * Runs one of two auto-login requests through AdvertNetClient, with results observed on the main
 * thread because every callback touches the view. On success it opens the returned link with
 * IntentNavigator and closes the view. On failure, or when the Youzan result type comes back, it
 * only closes the view. login picks the path, and onDestroy drops the view reference.
 */
package com.cytavel.advertbundle.business.lifehouse.presenter;

import android.content.Context;

import com.cytavel.advertbundle.business.lifehouse.model.api.DuibaAutoLoginRequest;
import com.cytavel.advertbundle.business.lifehouse.model.api.LifeHouseAutoLoginRequest;
import com.cytavel.advertbundle.business.lifehouse.model.entity.DuibaLink;
import com.cytavel.advertbundle.business.lifehouse.model.entity.LifeHouseAutoInfo;
import com.cytavel.advertbundle.business.lifehouse.model.entity.YouzanTokenInfo;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LifeHousePresenter extends LoginPresenter implements LifeHouseContract{
    /**
     * Kept here, typed as LifeHouseView, so that the callbacks can call finish. It is cleared in
     * onDestroy.
     */
    private LifeHouseView view;

    public LifeHousePresenter(Context context, LifeHouseView view) {
        super(context, view);
        this.view = view;
    }

    /**
     * This is the Youzan mall path. The request carries loginType, which the Duiba path does not
     * send.
     */
    private void loadLifeHouseAutoLogin(int loginType, final String redirectUrl, final int redirectType) {
        view.showLoading();
        AdvertNetClient.INSTANCE
                .getPlatformService(AdRequestService.class)
                .loadLifeHouseAutoLoginUrl(new LifeHouseAutoLoginRequest(loginType, redirectUrl, redirectType)).observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose()).subscribe(new ResponseSubscriber<LifeHouseAutoInfo>(this) {
            @Override
            public void onApiSuccess(LifeHouseAutoInfo response) {
                super.onApiSuccess(response);
                view.hideLoading();

                // Result type 1 means a Youzan result, which is not opened. Any other value opens
                // the Duiba link. For example, type 2 with redirectType 0 calls
                // openLink(duiBaLink, 0), which gives the default jump type.
                if (response.getLoginResultType() == 1) {
                    showYouzanUnsupported(response.getYouZanLoginResult(), redirectUrl);
                } else {
                    openLink(response.getDuiBaLink(), redirectType);
                }
            }

            @Override
            public void onApiFailed(int resultCode, String message) {
                super.onApiFailed(resultCode, message);
                // Loading is hidden before finish, so no indicator stays up on a closing screen.
                view.hideLoading();
                view.finish();
            }
        });
    }

    // The Youzan mall SDK has been removed, so the page is simply closed.
    private void showYouzanUnsupported(YouzanTokenInfo info, String str) {
        HbLogger.log("从5.56.0版本下线有赞sdk,jira连接：https://jira.example/browse/MCUB-1057");
        // The flow ends here without opening any link.
        view.finish();
    }

    /**
     * This is the Duiba path. It is built from the url and the jump flag only.
     */
    private void loadDuibaAutoLogin(final String redirectUrl, final int redirectType) {
        view.showLoading();
        AdvertNetClient.INSTANCE
                .getPlatformService(AdRequestService.class)
                .loadDuibaAutoLoginUrl(new DuibaAutoLoginRequest(redirectUrl, redirectType))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<DuibaLink>(this) {
                    @Override
                    public void onApiSuccess(DuibaLink response) {
                        super.onApiSuccess(response);
                        view.hideLoading();
                        // Opening the link also finishes the view inside openLink.
                        openLink(response.getLink(), redirectType);
                    }

                    @Override
                    public void onApiFailed(int resultCode, String message) {
                        super.onApiFailed(resultCode, message);
                        view.hideLoading();
                        view.finish();
                    }
                });
    }

    /**
     * Maps the flag to a jump type: 0 gives JUMP_TYPE_DEFAULT, and any other value, such as 1,
     * gives JUMP_TYPE_ALTERNATE. The navigator starts from the presenter's context before finish,
     * so the new page opens while this screen closes.
     */
    private void openLink(String url, int shouldLogin) {
        IntentNavigator.with(context)
                .url(url)
                .type(shouldLogin == 0 ? IntentNavigator.JUMP_TYPE_DEFAULT : IntentNavigator.JUMP_TYPE_ALTERNATE)
                .start();
        view.finish();
    }

    @Override
    public void login(boolean isYouzanMall, int loginType, String url, int shouldLogin) {
        view.showLoading();
        // The default intent built by LifeHouseJumpActivity.start passes false, so that route
        // always takes the Duiba request.
        if (isYouzanMall) {
            loadLifeHouseAutoLogin(loginType, url, shouldLogin);
        } else {
            loadDuibaAutoLogin(url, shouldLogin);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the base cleanup so the presenter no longer refers to the activity.
        view = null;
    }
}
