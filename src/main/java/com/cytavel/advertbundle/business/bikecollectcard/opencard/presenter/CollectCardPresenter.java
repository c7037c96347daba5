/*
 * Contract between the card-opening screen and its logic: the screen forwards taps and results,
 * and the logic drives the screen through CollectCardUi.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter;

import android.content.Intent;

import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo.Status;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;

public interface CollectCardPresenter extends BasePresenter {

    void openCard();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void openAllCards();

    /**
     * The screen's flip loop reads the status that setStatus stores.
     */
    interface CollectCardUi extends ErrorView{
        void hideContent();

        void setStatus(Status status);

        void hideCardLayout();

        void finish();
    }
}
