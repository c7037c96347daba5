/*
 * Sends the open-card request for one bike and reports progress to the screen. openCard hides the
 * content, sets STATUS_OPENING and subscribes on the main thread. Success stores the card data and
 * sets STATUS_OPEN_SUCCESS, while failure sets STATUS_OPEN_FAIL. At its next full turn the
 * screen's spin loop calls openAllCards, which launches the all-cards screen with the stored data.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.advertbundle.business.bikecollectcard.allcard.CollectAllCardActivity;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api.CollectCardRequest;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo.Status;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.advertbundle.utils.UbtTracker;
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class CollectCardPresenterImpl extends LoginPresenter implements CollectCardPresenter {
    private CollectCardUi view;
    private CollectCardInfo cardInfo;
    /**
     * True from the start of a request until its success or failure callback; an openCard call in
     * that window is ignored.
     */
    private boolean opening;
    private String bikeNo;
    private String activityId;

    public CollectCardPresenterImpl(Context context, String bikeNo, String activityId, CollectCardUi view) {
        super(context, view);
        this.view = view;
        this.bikeNo = bikeNo;
        this.activityId = activityId;
    }

    @Override
    public void openCard() {
        // With no bike number, nothing happens: no request and no animation.
        if (TextUtils.isEmpty(bikeNo) || opening) {
            return;
        }
        // The content is hidden and the spin started before the status is set and the request
        // sent; the first status check comes only after a full turn.
        view.hideContent();
        opening = true;
        view.setStatus(Status.STATUS_OPENING);
        AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class)
                .loadCollectCard(new CollectCardRequest(bikeNo)).observeOn(AndroidSchedulers.mainThread()).as(autoDispose())
                .subscribe(new ResponseSubscriber<CollectCardInfo>(this) {
                    @Override
                    public void onApiSuccess(CollectCardInfo data) {
                        super.onApiSuccess(data);
                        onCardOpened(data);
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);
                        CollectCardPresenterImpl.this.onFailed(code, msg);
                    }
                });

        HashMap<String, String> params = new HashMap<>();
        params.put("additionType", "活动id");
        params.put("additionValue", activityId);
        UbtTracker.trackClick("营销", "APP_集卡卡背弹窗", "APP_集卡卡背弹窗_点击翻卡",params);
    }

    /**
     * Stores the data that openAllCards later passes on; the screen acts on the new status at its
     * next full-turn check.
     */
    private void onCardOpened(CollectCardInfo data) {
        opening = false;
        view.setStatus(Status.STATUS_OPEN_SUCCESS);
        cardInfo = data;
    }

    @Override
    public void openAllCards() {
        view.hideCardLayout();
        // Request code 101 is the one onActivityResult matches; the screen is finished right after
        // the launch.
        CollectAllCardActivity.startForResult(context,cardInfo,activityId, 101);
        view.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    @Override
    public void onFailed(int code, String msg) {
        super.onFailed(code, msg);
        // Clearing the flag lets the next tap send a new request.
        view.setStatus(Status.STATUS_OPEN_FAIL);
        opening = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == Activity.RESULT_OK){
            view.finish();
        }
    }
}
