/*
 * Routes a finished scan or a checked manual entry to whoever should act on it. handle first
 * parses the raw scan text locally. If that yields nothing, it asks the server to identify the
 * code, then either opens the returned URL or reports a failed scan. Otherwise it looks up the
 * task by id and hands the parsed code to the task's ResultService, to a handler registered under
 * the code name, or to the ResultService as a fallback. handleManualResult does the same for a
 * bike number, matching on bike type and handler id. Each path records an analytics event.
 */
package com.cytavel.platform.scan.kernal.state;

import android.app.Activity;

import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.helloscan.echo.EchoManager;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.platform.scan.internal.api.ScanApi;
import com.cytavel.platform.scan.internal.api.ScanServiceFactory;
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest;
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.kernal.bean.ScanBean;
import com.cytavel.platform.scan.kernal.contract.LoadingView;
import com.cytavel.platform.scan.kernal.contract.ScanView;
import com.cytavel.platform.scan.kernal.task.ScanTask;
import com.cytavel.platform.scan.kernal.task.ScanTaskRegistry;
import com.cytavel.platform.scan.kernal.handler.BaseScanHandler;
import com.cytavel.platform.scan.kernal.url.ScanBeanParser;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.router.ServiceRouter;
import com.cytavel.ui.widget.HMUIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ScanResultHandler {
    /**
     * type 0 is passed on as resultTypeQR true, and any other value as false. loadingView must be
     * non-null, since getContext3 is called on it before the try block.
     */
    public static void handle(int type, final String scanResult, final LoadingView loadingView, String taskId) {
        EchoManager echoManager = null;

        // Sounds need a context, so the EchoManager exists only when one is available, and every
        // play call checks it for null.
        if (loadingView.getContext3() != null) {
            echoManager = new EchoManager();
            echoManager.init(loadingView.getContext3());
        }

        // Final copy so the anonymous subscriber below can capture it.
        final EchoManager finalEchoManager = echoManager;

        try {

            // Parsing runs inside the try, so a parser exception lands in the catch and plays the
            // failure sound.
            final ScanBean scanBean = ScanBeanParser.parse(scanResult);

            // Recorded even when parsing fails; the scanBean field is then empty.
            traceDone(scanResult, scanBean);

            //本地解析不出时，交给服务端识别
            if(scanBean == null){
                // The server receives the untouched scan text as the original code.
                GetResultRequest getResultRequest = new GetResultRequest();
                getResultRequest.setOriginalCode(scanResult);
                if(loadingView != null){
                    loadingView.showLoading();
                }
                ScanServiceFactory.INSTANCE.createService(ScanApi.class)
                        .fetchResult(getResultRequest)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseSubscriber() {
                            @Override
                            public void onApiSuccess(Object obj) {
                                ServerResult serverResult = (ServerResult) obj;
                                handleServerResult(serverResult);
                            }

                            @Override
                            public void onApiFailed(int code, String msg) {
                                // On a network failure: hide loading, show a toast, call
                                // onScanError, then play the failure sound.
                                if (loadingView != null) {
                                    loadingView.hideLoading();
                                    HMUIToast.toast(loadingView.getContext3(), "网络异常，请稍后再试");
                                    loadingView.onScanError();
                                }
                                if (finalEchoManager != null) {
                                    finalEchoManager.play(loadingView.getContext3(), EchoManager.Sound.failure());
                                }
                            }

                            public void handleServerResult(ServerResult serverResult) {
                                if (loadingView != null) {
                                    loadingView.hideLoading();
                                }
                                // A null server result only hides loading, with no sound and no
                                // view callback.
                                if (serverResult == null) {
                                    return;
                                }
                                //本轮码命中了
                                if (serverResult.getAvailable()) {
                                    // A recognised code opens the server's URL and finishes the
                                    // current screen; getContext3 is cast to Activity, so it must
                                    // be one here.
                                    IntentNavigator.with(loadingView.getContext3()).url(serverResult.getRealValue()).start();
                                    ((Activity) loadingView.getContext3()).finish();
                                    // The success sound plays after the screen finishes, and only
                                    // if an EchoManager exists.
                                    if (finalEchoManager == null) {
                                        return;
                                    }
                                    finalEchoManager.play(loadingView.getContext3(), EchoManager.Sound.success());
                                } else {
                                    // An unrecognised code calls onScanFailed and plays the
                                    // failure sound.
                                    notifyScanFailed(scanResult, loadingView);
                                    if (finalEchoManager == null) {
                                        return;
                                    }
                                    finalEchoManager.play(loadingView.getContext3(), EchoManager.Sound.failure());
                                }
                            }

                            @Override
                            public void notLoginOrTokenInvalid() {
                                // An invalid token hides loading and starts logout through
                                // AccountService when that service is routed.
                                if (loadingView != null) {
                                    loadingView.hideLoading();
                                    //退出登录
                                    AccountService accountService = ServiceRouter.getService(AccountService.class);
                                    if (accountService != null) {
                                        accountService.startLogout(loadingView.getContext3());
                                    }
                                }
                                if (finalEchoManager != null) {
                                    finalEchoManager.play(loadingView.getContext3(), EchoManager.Sound.failure());
                                }
                            }
                        });
            }else{
                // Local parsing succeeded, so the success sound plays before dispatch, whether or
                // not a task is found.
                if (finalEchoManager != null) {
                    finalEchoManager.play(loadingView.getContext3(), EchoManager.Sound.success());
                }
                // Dispatch order: a task that contains the code and has a ResultService gets
                // handleTask with matches true. Otherwise, a handler registered under the code
                // name gets handleEvent. Otherwise, the ResultService gets handleTask with matches
                // false. Example: task codes {"ABC"} with parsed code "abc" take the first route,
                // since containsCode ignores case.
                ScanTask task = ScanTaskRegistry.getTask(taskId);
                if(task != null){
                    if(task.containsCode(scanBean.getCode()) && task.getResultService() != null){
                        ResultService resultService = task.getResultService();
                        traceTaskConsume(loadingView, scanBean, resultService == null ? "typeResultServiceNull" : resultService.getClass().getSimpleName());
                        resultService.handleTask(type == 0, scanBean.getBikeNo(), scanBean.getCode(), loadingView, true);
                    }else{
                        BaseScanHandler scanHandler = ScanTaskRegistry.getHandlerByName(scanBean.getCode());
                        if (scanHandler != null) {
                            traceTaskConsume(loadingView, scanBean, scanHandler.getClass().getSimpleName());
                            // The handler also receives the task's stored result string.
                            scanHandler.handleEvent(type == 0, task.getResult(), scanBean.getBikeNo(), scanBean.getCode(), loadingView, true);
                        } else {
                            traceTaskConsume(loadingView, scanBean, task.getResultService() == null ? "resultServiceNull" : task.getResultService().getClass().getSimpleName());
                            if (task.getResultService() != null) {
                                task.getResultService().handleTask(type == 0, scanBean.getBikeNo(), scanBean.getCode(), loadingView, false);
                            }
                        }
                    }
                }else{
                    // With no task for this id, the scan is only recorded; no view callback runs
                    // and loading is left as it was.
                    traceTaskConsume(loadingView, scanBean, "taskNull");
                }
            }


        } catch (Exception e) {
            // Any failure during parsing or dispatch plays the failure sound and is recorded, but
            // no view callback runs.
            if(finalEchoManager != null){
                finalEchoManager.play(loadingView.getContext3(), EchoManager.Sound.failure());
            }
            HiUbtManager.getInstance().trackEvent(new CustomUbtEvent("ScanResultHandler:"+e.getMessage(), "scan_exception"));
            LogUtils.logWithThrowable("Scan", e);
        }
    }

    /**
     * A missing check result records empty type and missBike fields.
     */
    private static void traceManualConsume(CheckBikeNo checkResult, ScanView scanView, String handlerName) {
        UbtPointEvent pointEvent = new UbtPointEvent("scan.manualConsume", "platform");
        pointEvent.putBusinessInfo("handler", handlerName);
        pointEvent.putBusinessInfo("scanView", scanView == null ? "" : scanView.getClass().getSimpleName());
        pointEvent.putBusinessInfo("type", checkResult == null ? "" : String.valueOf(checkResult.getBikeType()));
        pointEvent.putBusinessInfo("missBike", checkResult == null ? "" : String.valueOf(checkResult.isMissBike()));
        HiUbtManager.getInstance().trackEvent(pointEvent);
    }

    /**
     * Uses the same three-tier order as handle, matched by bike type instead of code:
     * ResultService when the type matches, then the handler with that id, then ResultService with
     * matches false. resultTypeQR is always true. A null or false-status result is recorded and
     * reported through onScanError. A valid result with no task is neither recorded nor
     * dispatched.
     */
    public static void handleManualResult(final CheckBikeNo checkResult, final String bikeNo, final ScanView manualView, String taskId) {
        if (checkResult != null && checkResult.isStatus()) {
            final int bikeType = checkResult.getBikeType();

            ScanTask task = ScanTaskRegistry.getTask(taskId);
            if(task != null){
                if(task.matchesBikeType(bikeType) && task.getResultService() != null){
                    ResultService resultService = task.getResultService();
                    traceManualConsume(checkResult, manualView, resultService == null ? "typeResultServiceNull" : resultService.getClass().getSimpleName());
                    resultService.handleManual(true, bikeNo, bikeType, manualView, checkResult.isMissBike(), true);
                }else{
                    // Here the bike type is the handler id, as in PlatformManualPresenter.consume.
                    BaseScanHandler scanHandler = ScanTaskRegistry.getHandlerById(bikeType);
                    if (scanHandler != null) {
                        traceManualConsume(checkResult, manualView, scanHandler.getClass().getSimpleName());
                        scanHandler.handleResult(true, task.getResult(), bikeNo, bikeType, checkResult.isMissBike(), manualView, true);
                    } else {
                        traceManualConsume(checkResult, manualView, task.getResultService() == null ? "ResultServiceNull" : task.getResultService().getClass().getSimpleName());
                        if (task.getResultService() != null) {
                            task.getResultService().handleManual(true, bikeNo, bikeType, manualView, checkResult.isMissBike(), false);
                        }
                    }
                }
            }


        } else {
            traceManualConsume(checkResult, manualView, "bikeNoNotStatus");
            if (manualView != null) {
                manualView.onScanError();
            }
        }
    }

    /**
     * Records which receiver took a parsed scan, with the view class and the parsed bean's text.
     */
    private static void traceTaskConsume(LoadingView loadingView, ScanBean scanBean, String handlerName) {
        UbtPointEvent pointEvent = new UbtPointEvent("scan.taskConsume", "platform");
        pointEvent.putBusinessInfo("handler", handlerName);
        pointEvent.putBusinessInfo("scanView", loadingView == null ? "" : loadingView.getClass().getSimpleName());
        pointEvent.putBusinessInfo("scanBean", (scanBean == null) ? "" : scanBean.toString());
        HiUbtManager.getInstance().trackEvent(pointEvent);
    }

    /**
     * Recorded for every handle call before any dispatch, pairing the raw text with the parsed
     * bean.
     */
    private static void traceDone(String scanResult, ScanBean scanBean) {
        HiUbtManager.getInstance().trackEvent(new UbtPointEvent("scan.done", "platform")
                .putBusinessInfo("handler", "ScanResultHandler")
                .putBusinessInfo("scanBean", (scanBean == null) ? "" : scanBean.toString())
                .putBusinessInfo("scanResult", scanResult)
        );
    }

    private static void notifyScanFailed(String scanResult, LoadingView loadingView) {
        if (loadingView != null) {
            loadingView.onScanFailed();
        }
    }

}
