/*
 * Manual-entry presenter with platform routing and failure reporting. Its check request records
 * failures as analytics events and shows toasts, while success still goes through the inherited
 * onCheckResult. consume prefers a platform page found through the handler registered for the
 * checked bike type. It shares bikeNo, checkResult and checkGeneration with the base class, so
 * stale responses are dropped the same way.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.platform.scan.internal.api.ScanApi;
import com.cytavel.platform.scan.internal.api.ScanServiceFactory;
import com.cytavel.platform.scan.internal.manual.BaseManualActivity;
import com.cytavel.platform.scan.internal.manual.presenter.ManualPresenter.ManualView;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper;
import com.cytavel.platform.scan.kernal.task.ScanTaskRegistry;
import com.cytavel.platform.scan.kernal.handler.BaseScanHandler;
import com.cytavel.platform.scan.kernal.state.ScanResultHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PlatformManualPresenter extends BaseManualPresenter {
    /**
     * Kept with its concrete type because openManualScan takes the activity itself.
     */
    private BaseManualActivity activity;
    public PlatformManualPresenter(BaseManualActivity context, ManualView view) {
        super(context, view);
        this.activity = context;
    }


    @Override
    public void checkBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
        // Same generation scheme as the base class; reset also invalidates requests started here.
        final int generation = ++checkGeneration;
        if (view != null) {
            view.showLoading();
        }
        ScanServiceFactory.INSTANCE.createService(ScanApi.class).checkBikeNo(new CheckBikeNoAction(bikeNo))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ResponseSubscriber() {

                    public void handleCheckResult(CheckBikeNo result) {
                        if (generation != checkGeneration) {
                            return;
                        }
                        onCheckResult(result);
                    }

                    @Override
                    public void onApiSuccess(Object entity) {
                        handleCheckResult((CheckBikeNo)entity);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        // After the default handling, records failure code 103, hides loading and
                        // asks the user to log in; no check result is delivered, so the view stays
                        // on its current step.
                        super.notLoginOrTokenInvalid();
                        trackFailure(103, "token失效");
                        PlatformManualPresenter.this.hideLoadingView();
                        Toast.makeText(PlatformManualPresenter.this.context, "请先登录后再使用", Toast.LENGTH_LONG).show();
                    }


                    @Override
                    public void onApiFailed(int code, String failMsg) {
                        // The failure is recorded even with an empty message, but a toast appears
                        // only when the message is non-empty.
                        trackFailure(code, failMsg);
                        PlatformManualPresenter.this.hideLoadingView();
                        if (!TextUtils.isEmpty(failMsg)) {
                            Toast.makeText(PlatformManualPresenter.this.context, failMsg, Toast.LENGTH_LONG).show();
                        }
                    }

                    private void trackFailure(int code, String failMsg) {
                        // Each failed check is sent as a "scan.manual_input.checkBikeNo.fail"
                        // event carrying the code and message.
                        UbtPointEvent event = new UbtPointEvent("scan.manual_input.checkBikeNo.fail", "platform");
                        event.putBusinessInfo("code", code);
                        event.putBusinessInfo("msg", failMsg);
                        HiUbtManager.getInstance().trackEvent(event);
                    }
                });
    }



    @Override
    public void consume(String scanResult) {
        try {
            // With no successful check, nothing is dispatched, but onConsumed still fires below.
            if (checkResult != null) {
                int bikeType = checkResult.getBikeType();
                // The bike type doubles as the handler id. A handler with at least one name opens
                // the platform page under its first name. A missing or nameless handler falls back
                // to handleManualResult, with scanResult used as the task id.
                BaseScanHandler baseScanHandler = ScanTaskRegistry.getHandlerById(bikeType);
                if (baseScanHandler != null && baseScanHandler.getNames().length > 0) {
                    //平台开锁
                    ScanPlatformUrlHelper.openManualScan(activity, baseScanHandler.getNames()[0], bikeNo);
                } else {
                    ScanResultHandler.handleManualResult(checkResult, bikeNo, view, scanResult);
                }

            }
            if (this.view != null) {
                this.view.onConsumed();
            }
        } catch (Exception e) {
            HiUbtManager.getInstance().trackEvent(new CustomUbtEvent("PlatformOpenLockManualPresenterImp:" + e.getMessage(), "scan_exception"));
            e.printStackTrace();
        }
    }
}
