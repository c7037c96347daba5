package com.cytavel.userbundle.business.autonym.system.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.AutonymRenameAction;
import com.cytavel.userbundle.account.model.api.NewAutonymAction;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.listener.AutonymPendingCallbacks;
import com.cytavel.userbundle.business.certificatephone.CertificatePhotoActivity;
import com.cytavel.userbundle.service.PlatformServiceLocator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The real-name entry: a first verification sends name and id number (user.certificate.sysCheckV2);
 * a rename, which arrives with the verified id number, sends the new name only
 * (user.certificate.rename). On success the pending caller hears RESULT_OK, the page that asked
 * (desUrl) opens and the flow's screens close; a refusal shows the server's message.
 */
public class AutonymPresenterImpl extends LoginPresenter implements AutonymPresenter2 {

    private AutonymPresenter2.AutonymView view;
    private String callbackKey;
    private String personalId;
    private String desUrl;
    private String source;

    public AutonymPresenterImpl(Context context, AutonymPresenter2.AutonymView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void initData(int openType, boolean isCertStatus, String callbackKey, String realName, String personalId,
                         String desUrl, String source, boolean showPlatformHint) {
        this.callbackKey = callbackKey;
        this.personalId = personalId;
        this.desUrl = desUrl;
        this.source = source;
        if (!TextUtils.isEmpty(personalId)) {
            view.showLockedIdCard(realName == null ? "" : realName, personalId);
            view.hidePersonAutonym();
        }
    }

    @Override
    public void onAutonymSubmit(String realName, String personalId) {
        view.showLoading();
        AliService service = PlatformServiceLocator.INSTANCE.createService(AliService.class);
        Observable<HiResponse<Object>> request = TextUtils.isEmpty(this.personalId)
                ? service.sysCheck(new NewAutonymAction(realName, personalId, source))
                : service.autonymRename(new AutonymRenameAction(realName));
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ResponseSubscriber<Object>(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        onAutonymSuccess();
                    }
                });
    }

    private void onAutonymSuccess() {
        if (view == null) {
            return;
        }
        view.hideLoading();
        view.showMessage(getString(R.string.autonym_finished));
        AutonymPendingCallbacks.resolve(callbackKey, 0, Activity.RESULT_OK);
        if (!TextUtils.isEmpty(desUrl)) {
            IntentNavigator.from(context).url(desUrl).open();
        }
        AutonymActivityManager.getInstance().finishAll();
        view.finish();
    }

    @Override
    public void onPersonAutonym() {
        CertificatePhotoActivity.start(context, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
