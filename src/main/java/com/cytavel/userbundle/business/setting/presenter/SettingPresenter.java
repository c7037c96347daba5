package com.cytavel.userbundle.business.setting.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;

import java.util.ArrayList;

/**
 * The settings page's actions, one a row, and its view (the version shown, the signed-in buttons).
 */
public interface SettingPresenter extends BasePresenter {

    void reportMessageSettings(ArrayList<CapsuleMessageSettingsModel> list);

    void setVoiceNoticeEnabled(boolean enable);

    void refreshUserInfo();

    void clearCache();

    void openContactUs();

    void openAboutUs();

    void openFeedback();

    void checkUpdate();

    void openLicense();

    void logout();

    void openCommonAddress();

    void openRecommend();

    void switchAccount();

    interface View extends ErrorView, MessageView, LoadingView2 {
        void showVersion(String version);

        void showLoginState(boolean login);
    }
}
