package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;

/**
 * The delete-account rules page: the hint under the rules, and going on to the delete check.
 */
public interface DeleteAccountRulePresenter extends BasePresenter {

    void loadHint();

    void toDeleteAccount();

    interface DeleteAccountRuleView extends ErrorView, MessageView {
        void showHint(String text);
    }
}
