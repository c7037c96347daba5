package com.cytavel.userbundle.scsshow.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.FinishView;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;

/** The message page: what it shows comes from its info, what its taps open from its three intents. */
public interface ShowMsgContract extends BasePresenter {

    interface ShowMsgContractView extends ErrorView, FinishView {
        void setIconResource(int resId);

        void setTopBarTitle(String title);

        void setSubTitleVisible(boolean visible);

        void setSubTitleColor(int color);

        void setSubTitle(String subTitle);

        void setImgLeftVisible(boolean visible);

        void setMessageColor(int color);

        void setMessage(String message);

        void setMessageVisible(boolean visible);

        void setMessageTextSize(int textSize);

        void setConfirmText(String confirmText);

        void setConfirmVisible(boolean visible);

        void setJumpDetailText(String detailText);

        void setJumpClickText(String jumpText);
    }

    void setData(SuccessShowInfo successShowInfo, Intent messageIntent, Intent successShowIntent, Intent jumpClickIntent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfirmClick();

    void onJumpClick();

    void onMessageClick();
}
