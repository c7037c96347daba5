package com.cytavel.advertbundle.business.messagelist.presenter;

import android.content.Context;

import com.cytavel.advertbundle.business.messagelist.model.api.MineMessageRequest;
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage;
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessageList;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads the user's messages page by page (user.account.getMessageList, PAGE_SIZE a page): a short
 * page is the last; no message at all shows the empty text. A tapped message opens its link.
 */
public class MineMessagePresenter extends LoginPresenter implements MineMessageContract {
    static final int PAGE_SIZE = 20;

    private MineMessageContract.MineMessageView view;
    private int start = 0;

    public MineMessagePresenter(Context context, MineMessageContract.MineMessageView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadMessages() {
        AdvertNetClient.INSTANCE
                .getPlatformService(AdRequestService.class)
                .loadMineMessageList(new MineMessageRequest(start, PAGE_SIZE))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ResponseSubscriber<MineMessageList>(this) {
                    @Override
                    public void onApiSuccess(MineMessageList data) {
                        super.onApiSuccess(data);
                        if (view == null) {
                            return;
                        }
                        ArrayList<MineMessage> messages = data == null || data.getList() == null
                                ? new ArrayList<>() : data.getList();
                        view.setEmptyVisible(start == 0 && messages.isEmpty());
                        start += messages.size();
                        view.showMessages(messages);
                        if (messages.size() < PAGE_SIZE) {
                            view.showNoMoreData();
                        }
                    }
                });
    }

    @Override
    public void openMessage(MineMessage message) {
        IntentNavigator.with(context).url(message.getUrl()).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
