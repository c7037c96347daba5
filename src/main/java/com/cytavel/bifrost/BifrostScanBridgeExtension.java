/*
 * Exposes a scan bridge action to mini programs: it opens the platform scanner on the calling
 * page's activity, returns the decoded text through the bridge callback, and records one analytics
 * event per outcome. scan takes the start time first, and every exit path (missing activity, null
 * result, success, failure, cancel) answers the caller before calling initUBT with the same start
 * time, type and hideAlbum, so the tracked duration covers the whole scan.
 */
package com.cytavel.bifrost;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.platform.scan.PlatformScan;

public class BifrostScanBridgeExtension extends SimpleBridgeExtension {

    /**
     * Builds one point event under a fixed spm, writing booleans as "1"/"0" and duration as
     * milliseconds since startTime. A scan started at 1000 and tracked at 1250 reports "250".
     * Nothing is tracked when the context is null, since appId is read from it, and the message
     * key is added only for a non-empty errorMessage.
     */
    public void initUBT(ApiContext headerAppContext, long startTime, String type, String status, boolean isNewScan, boolean isShowAlbum,
                        String errorMessage) {
        if (headerAppContext == null) {
            return;
        }
        String spm = "apm_mpaas_scan_code";
        UbtPointEvent event = new UbtPointEvent(spm, "platform");
        event.putBusinessInfo("type", type);
        event.putBusinessInfo("status", status);
        event.putBusinessInfo("isNewScan", isNewScan ? "1" : "0");
        event.putBusinessInfo("isShowAlbum", isShowAlbum ? "1" : "0");
        event.putBusinessInfo("appId", headerAppContext.getAppId());
        event.putBusinessInfo("duration", String.valueOf(System.currentTimeMillis() - startTime));
        if (!TextUtils.isEmpty(errorMessage)) {
            event.putBusinessInfo("message", errorMessage);
        }
        HiUbtManager.getInstance().trackEvent(event);
    }

    @ActionFilter
    public void scan(@BindingParam({"type"}) final String type,
                     @BindingParam({"hideAlbum"}) final boolean hideAlbum,
                     @BindingCallback final BridgeCallback bridgeCallback,
                     @BindingApiContext final ApiContext apiContext) {
        // Captured before any check so that even the early-failure event reports a duration.
        final long startTime = System.currentTimeMillis();
        // Without an activity the scanner cannot start. The caller gets error code 11 and the
        // event is marked "check" with isNewScan "0", the only path that records isNewScan as "0".
        if (apiContext.getActivity() == null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(11, ""));
            initUBT(apiContext, startTime, type, "check", false, hideAlbum, null);
            return;
        }
        // The album entry is shown unless the caller passes hideAlbum, and the label text is set
        // to an empty string.
        PlatformScan.Companion.with(PlatformScan.BusinessLine.MPAAS)
                .withShowAlbum(!hideAlbum)
                .withLabelText("")
                .startScan(apiContext.getActivity(), new PlatformScan.ScanResultCallback() {
                    @Override
                    public void onScanResult(String result) {
                        // A null result is answered like an error (code 11) but tracked as
                        // "empty".
                        if (result == null) {
                            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(11, ""));
                            initUBT(apiContext, startTime, type, "empty", true, hideAlbum, null);
                        } else {
                            // The decoded text always goes under "code". It is copied to "qrCode"
                            // when type contains "qr" (for example "qrCode"), and to "barCode"
                            // otherwise, including when type is null.
                            JSONObject resultJsonObject = new JSONObject();
                            resultJsonObject.put("code", result);
                            if (type != null && type.contains("qr")) {
                                resultJsonObject.put("qrCode", result);
                            } else {
                                resultJsonObject.put("barCode", result);
                            }
                            bridgeCallback.sendJSONResponse(resultJsonObject);
                            initUBT(apiContext, startTime, type, "success", true, hideAlbum, null);
                        }
                    }

                    @Override
                    public void onScanFailed(Throwable e) {
                        // A failure answers with code 11 yet is tracked with status "cancel". It
                        // differs from a user cancel only by the message, which is the throwable's
                        // message, or an empty string when the throwable is null, and initUBT then
                        // omits the message key.
                        bridgeCallback.sendBridgeResponse(BridgeResponse.newError(11, ""));
                        initUBT(apiContext, startTime, type, "cancel", true, hideAlbum, e != null ? e.getMessage() : "");
                    }

                    @Override
                    public void onScanCanceled() {
                        // A user cancel is the one path that answers with code 10.
                        bridgeCallback.sendBridgeResponse(BridgeResponse.newError(10, ""));
                        initUBT(apiContext, startTime, type, "cancel", true, hideAlbum, null);
                    }
                });
    }
}
