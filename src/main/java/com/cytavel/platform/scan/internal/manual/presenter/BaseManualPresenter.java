/*
 * Runs the manual bike-number entry flow. checkBikeNo sends the typed number to the scan service,
 * and onCheckResult moves the view to a step based on the response. consume passes the stored
 * check result to ScanResultHandler. reset and each new check bump a shared generation counter,
 * which lets responses from superseded requests be dropped. onDestroy clears view, so every view
 * call is guarded against null.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.platform.scan.internal.api.ScanApi;
import com.cytavel.platform.scan.internal.api.ScanServiceFactory;
import com.cytavel.platform.scan.internal.manual.presenter.ManualPresenter.ManualView;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.kernal.state.ScanResultHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class BaseManualPresenter extends LoginPresenter implements ManualPresenter {
    protected ManualView view;
    protected String bikeNo;
    protected String scanCode;

    CheckBikeNo checkResult;
    private boolean consumeDirectly = false;
    /**
     * Generation of the newest check. Each request captures its value, and the response is ignored
     * if the value has moved on. For example, check A takes 1 and check B takes 2; if A's response
     * arrives later, it sees 1 != 2 and is dropped.
     */
    int checkGeneration = 0;

    public BaseManualPresenter(Context context, ManualView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void reset() {
        // Bumping the generation here makes any check still in flight stale, so its response
        // cannot move the view off step 0.
        checkGeneration++;
        if (this.view != null) {
            view.showStep(0);
        }

        if (checkResult != null) {
            checkResult = null;
        }
    }

    protected void onCheckResult(CheckBikeNo result) {
        if (view != null) {
            view.hideLoading();
        }

        if (result != null && result.isStatus()) {
            checkResult = result;

            // With consumeDirectly set, a successful check skips step display and consumes at
            // once, passing scanCode as the task id.
            if (consumeDirectly) {
                consume(this.scanCode);
            } else {
                if (view == null) {
                    return;
                }
                // A bike type of 31 selects step 21; any other type selects step 2.
                if (31 == result.getBikeType()) {
                    view.showStep(21);
                } else {
                    view.showStep(2);
                }
            }
        } else {
            // A null result or a false status sends the view back to step 1 with a bike-number
            // error.
            if (view == null) {
                return;
            }
            view.showBikeNoError();
            view.showStep(1);
        }
    }

    @Override
    public void checkBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
        // Pre-increment, so this request's generation is always newer than any captured before it.
        final int generation = ++checkGeneration;
        if (view != null) {
            view.showLoading();
        }
        ScanServiceFactory.INSTANCE.createService(ScanApi.class).checkBikeNo(new CheckBikeNoAction(bikeNo))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ResponseSubscriber(this) {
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
                    public void onApiFailed(int code, String failMsg) {
                    }
                });
    }

    @Override
    public void setConsumeDirectly(boolean directly) {
        consumeDirectly = directly;
    }

    @Override
    public void consume(String taskId) {
        // If no check has succeeded, checkResult is null and handleManualResult only reports
        // onScanError to the view.
        ScanResultHandler.handleManualResult(checkResult, bikeNo, view, taskId);
        if (view != null) {
            view.onConsumed();
        }
    }

    @Override
    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so later callbacks skip every view call.
        view = null;
    }
}
