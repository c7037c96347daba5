package com.cytavel.userbundle.scsshow.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.FinishView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.TimesCardGoods;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveHelloBiInfo;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

import java.util.List;

/** The result page after a card is got: it shows its SuccessInfo; its card view's taps receive what comes with it. */
public interface SuccessContract extends BasePresenter {

    interface SuccessContractView extends ErrorView, LoadingView, FinishView {
        void showReceiveRideCardSuccess();

        void setSuccessMessageColor(int color);

        void showTimesCard(TimesCardGoods cardGoods);

        void showRideCardInfo(ReceiveRideCardInfo rideCardInfo, ReceiveHelloBiInfo helloBiInfo, String rideProgressUrl, String cardName);

        void setSuccessTitle(String title);

        void setRightsList(List<JointCardRightsView.RightsInfo> rights);

        void setZmmyLogoVisible(boolean zmmyLogoVisible);

        void showUncivilizedRidePopup();

        void setSuccessMessage(String message);

        void setLuckyDrawVisible(boolean zmDrawVisible);

        void setConfirmText(String confirmText);
    }

    void setSuccessInfo(SuccessInfo successInfo);

    void setReturnPage(boolean returnPage);

    /** Leaves the page: back to the page below it when it is a return page, else to the home. */
    void exitPage();

    void onCreditNoticeClick();

    void onHelloHouseClick();

    void onRideCardReceiveClick(int position);
}
