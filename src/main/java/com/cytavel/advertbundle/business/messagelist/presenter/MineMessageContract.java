package com.cytavel.advertbundle.business.messagelist.presenter;

import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;

import java.util.ArrayList;

/** The user's message list: pages of messages, and opening one. */
public interface MineMessageContract extends BasePresenter {
    interface MineMessageView extends LoadingView, ErrorView {
        /** One more page of messages, appended below those shown. */
        void showMessages(ArrayList<MineMessage> messages);

        void setEmptyVisible(boolean visible);

        /** The last page was shown. */
        void showNoMoreData();
    }

    /** Loads the next page. */
    void loadMessages();

    void openMessage(MineMessage message);
}
