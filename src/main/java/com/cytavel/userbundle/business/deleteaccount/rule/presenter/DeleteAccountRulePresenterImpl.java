package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction;
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel;
import com.cytavel.userbundle.service.PlatformServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The rules page's hint is the server's "userLogoffHint" config (as the offline rules page reads
 * it); reading the rules goes on to the delete check page.
 */
public class DeleteAccountRulePresenterImpl extends AbstractPresenter implements DeleteAccountRulePresenter {

    private final DeleteAccountRuleView view;

    public DeleteAccountRulePresenterImpl(Context context, DeleteAccountRuleView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadHint() {
        PlatformServiceLocator.INSTANCE.createService(SetInfoService.class)
                .getUserConfigsApollo(new UserConfigsApolloPlusAction(new String[]{"userLogoffHint"}))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ResponseSubscriber<UserConfigsApolloModel>(this) {
                    @Override
                    public void onApiSuccess(UserConfigsApolloModel model) {
                        super.onApiSuccess(model);
                        if (isDestroy() || model == null || model.getConfigs() == null) {
                            return;
                        }
                        Object hint = model.getConfigs().get("userLogoffHint");
                        if (hint instanceof String) {
                            view.showHint((String) hint);
                        }
                    }
                });
    }

    @Override
    public void toDeleteAccount() {
        DeleteAccountActivity.start(context);
    }
}
