package com.cytavel.bundlelibrary.web.presenter;

import android.webkit.WebView;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.listener.ShareListener;

/** The web screen's presenter: what the page offers to share and the top bar's share action. */
public interface WebContract extends BasePresenter {
    /** Keeps the page's share offer; shows the share at once when showNow. */
    void setEventShare(EventSharePro eventSharePro, boolean showNow);

    void shareEvent(EventSharePro eventSharePro);

    void shareRide(RideSharePro rideSharePro);

    void shareDirect(DirectSharePro directSharePro);

    void shareDirectWithListener(DirectSharePro directSharePro, ShareListener shareListener);

    /** Shares the page's share offer. */
    void share();

    void showShareMenu();

    /** Puts the share action on the top bar while the page offers a share. */
    void refreshRightAction();

    interface WebContractView extends ErrorView {
        WebView getWebView();

        void setRightActionText(String text);

        void setRightActionVisible(boolean visible);

        void setRightActionCallback(WebContractShareCallback callback);

        void setProgressVisible(boolean visible);

        void setWebTitle(String title);

        void showTitleBar(boolean show);

        void requestShare();

        void requestShareMenu();

        void shareDirectDefault(DirectSharePro directSharePro);

        void handleBack();
    }

    interface WebContractShareCallback {
        void onRightAction();
    }
}
