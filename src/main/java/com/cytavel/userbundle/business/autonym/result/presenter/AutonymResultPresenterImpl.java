/*
 * Presenter for the identity-check result screen. loadResult shows the passed status at once. If
 * checking is on, it fetches the current result and hands it to handleResult on the main thread;
 * otherwise a fail (3) result shows the passed reason. Success broadcasts a local intent and
 * closes all tracked identity-check screens. reAuth and reupload use the openFast flag kept by
 * loadResult, so loadResult must run before them.
 */
package com.cytavel.userbundle.business.autonym.result.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.service.PlatformServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AutonymResultPresenterImpl extends LoginPresenter implements AutonymResultPresenter {

    /**
     * Action of the local broadcast sent when the fetched status is success.
     */
    private static final String AUTONYM_RESULT_ACTION = "com.cytavel.userbundle.autonym.result";
    public static final String AUTONYM_RESULT = "autonymResult";
    public static final String AUTONYM_CERT_RESULT = "autonymCertResult";
    public static final String AUTONYM_FAILED_REASON = "autonymFailedReason";
    public static final String AUTONYM_TITLE = "autonymTitle";
    public static final String CHECK_AUTONYM = "checkAutonymResult";
    public static final String OPEN_AUTONYM_FAST = "openAutoymFast";
    /**
     * Status codes compared against both the passed result and the fetched one: 0 is success, 2 is
     * checking and 3 is fail.
     */
    private static final int AUTONYM_SUCCESS = 0;
    public static final int AUTONYM_CHECKING = 2;
    public static final int AUTONYM_FAIL = 3;
    public static final String OPEN_AUTONYM_CODE = "openAutoymCode";

    private Activity activity;
    private AutonymResultView view;
    /**
     * openFast, certResult and title are set in loadResult and read later by handleResult, reAuth
     * and reupload.
     */
    private boolean openFast;
    private int certResult;
    private String title;

    public AutonymResultPresenterImpl(Activity activity, AutonymResultView view) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void loadResult(int res, int certRes, boolean checkAutonym, boolean openAutoymFast, String title, String failReason) {
        openFast = openAutoymFast;
        this.title = title;
        certResult = certRes;
        // The passed status is shown before any request, so the screen is filled while the fetch
        // runs.
        view.showStatus(res, title);
        if(checkAutonym) {
            AutonymApi service = PlatformServiceLocator.getInstance().createService(AutonymApi.class);
            // observeOn moves handleResult to the main thread, since it updates views.
            service.fetchResult(new AutonymResultAction()).observeOn(AndroidSchedulers.mainThread()).as(autoDispose()).subscribe(new ResponseSubscriber<AutonymResult>(this) {
                @Override
                public void onApiSuccess(AutonymResult autonymResult) {
                    super.onApiSuccess(autonymResult);
                    handleResult(autonymResult);
                }
            });
        } else if(res == AUTONYM_FAIL){
            view.showResultDetail(failReason);
        }
    }

    private void handleResult(AutonymResult autonymResult) {
        final int status = autonymResult.getStatus();
        // Reuses the title from loadResult, so a custom title survives the refresh.
        view.showStatus(status, title);
        if(status == AUTONYM_FAIL) {
            // An empty cause hides the reason; otherwise the cause is put into a formatted
            // message.
            if(TextUtils.isEmpty(autonymResult.getCause())){
                view.showReason(null);
            }else{
                view.showReason(getString(R.string.autonym_result_fail_reason, autonymResult.getCause()));
            }
        } else if(status == AUTONYM_SUCCESS){
            Intent intent = new Intent(AUTONYM_RESULT_ACTION);
            // The broadcast extra is AUTONYM_SUCCESS + 1, which is 1, not 0.
            intent.putExtra(AUTONYM_RESULT,AUTONYM_SUCCESS+1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // All tracked identity-check screens close after the broadcast is sent.
            AutonymActivityManager.getInstance().finishAll();
        }
    }

    /**
     * Builds the accounts page URL. For environment "pro" it yields
     * ".../AppAuthH5/latest/index.html#/accounts/". For an environment such as "test" it yields
     * ".../AppAuthH5/test/latest/index.html#/accounts/".
     */
    private String buildAuthUrl() {
        String env = GatewayConfig.getInstance().getEnvironment();
        String hdSegment = "https://m.app.example/AppAuthH5/";
        String version = "latest";
        String url = hdSegment + ("pro".equals(env) ? "" : (env + "/")) + version + "/index.html#/accounts/";
        return url;
    }

    @Override
    public void reAuth() {
        // With openFast set, the status screen is started with null before this screen closes.
        // Without it, the screen only closes.
        if(openFast) {
            if (certResult == AUTONYM_SUCCESS) {
                AutonymStatusActivity.start(context, null);
            } else {
                AutonymStatusActivity.start(context, null);
            }
        }
        view.finish();
    }

    @Override
    public void openAssociatedAccount() {
        String url = buildAuthUrl();
        // If context is null, nothing is opened and the click has no effect.
        if (context != null) {
            IntentNavigator.from(context)
                    .open(url)
                    .go();
        }
    }

    @Override
    public void reupload() {
        // Same flow as reAuth: the status screen starts if openFast is set, and this screen then
        // closes.
        if(openFast) {
            if (certResult == AUTONYM_SUCCESS) {
                AutonymStatusActivity.start(context, null);
            } else {
                AutonymStatusActivity.start(context, null);
            }
        }
        view.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity and view references are cleared after the base cleanup, so calls after
        // destroy must not reach them.
        activity = null;
        view = null;
    }

}
