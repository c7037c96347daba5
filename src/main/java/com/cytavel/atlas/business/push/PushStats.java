/*
 * Turns push payloads into analytics events. A shown notification becomes a
 * "screen_opening"/"app_push" expose event keyed by message id. A click becomes a UBT button click
 * and, when the payload carries notify-service metrics, a backend click call through PushService.
 * The JSON paths parse the payload into PushExtra; the GT path uses the raw string as the id. All
 * methods are static and keep no state, and none of them reads its Context parameter.
 */
package com.cytavel.atlas.business.push;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.business.push.model.PushService;
import com.cytavel.atlas.business.push.model.api.NotifyServiceApi;
import com.cytavel.atlas.business.push.model.entity.MetricInfoEntity;
import com.cytavel.atlas.business.push.model.entity.NotifyService;
import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.atlas.service.ServiceLocator;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

/**
 * 推送统计
 */
public class PushStats {

    /**
     * 通知统计---展现
     * */
    public static void reportNotificationShown(Context context, String msg) {
        // The parse and the report both run inside a catch-all, so malformed JSON or a failing
        // tracker produces no event and raises nothing to the receiver.
        try{
            PushExtra pushExtra = JsonUtils2.fromJson(msg, PushExtra.class);
            if (pushExtra != null) {
                String msgId = pushExtra.getMsg_id();
                if (!TextUtils.isEmpty(msgId)){
                    reportExpose(msgId);
                }
            }
        }catch (Exception e){}
    }

    /**
     * 通知统计---展现---GT
     * */
    public static void reportGtNotificationShown(Context context, String msg) {
        // For GT notifications the message string itself is the message id, with no JSON parsing;
        // a null or empty string reports nothing.
        if (!TextUtils.isEmpty(msg)){
            reportExpose(msg);
        }
    }

    /**
     * Both shown-notification paths call this, so JSON and GT notifications land in the same
     * expose event with the id under the "msgid" key.
     */
    private static void reportExpose(String msgId){
        HashMap<String, String> extra = new HashMap<>();
        extra.put("msgid", msgId);
        UbtUtil.addModelExposeEvent("platform", "screen_opening", "app_push", "app_push", extra);
    }

    /**
     * 点击统计
     * */
    public static void reportClick(Context context, String msg) {
        try{
            PushExtra pushExtra = JsonUtils2.fromJson(msg, PushExtra.class);

            if (pushExtra != null) {

                String msgId = pushExtra.getMsg_id();
                if (!TextUtils.isEmpty(msgId)){
                    //ubt 点击按钮上报
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("msgid", msgId);
                    UbtUtil.addClickBtn("screen_opening", "app_push", "platform", extra);
                }

                /*后台业务打点上报*/
                MetricInfoEntity metricInfo = JsonUtils2.fromJson(pushExtra.getMetric_info(), MetricInfoEntity.class);
                if (metricInfo != null) {
                    NotifyService notifyService = metricInfo.getNotifyService();
                    // The backend call needs both action and user guid to be non-empty; otherwise
                    // nothing is sent.
                    if (notifyService != null && !TextUtils.isEmpty(notifyService.getAction()) && !TextUtils.isEmpty
                            (notifyService.getUserGuid())) {

                        NotifyServiceApi notifyServiceApi = new NotifyServiceApi();
                        notifyServiceApi.setUserGuid(notifyService.getUserGuid());
                        notifyServiceApi.setAction(notifyService.getAction());

                        // The empty ResponseSubscriber starts the request and ignores its result,
                        // so a failed call has no effect on click handling.
                        ServiceLocator.INSTANCE.getService(PushService.class).pushClickApi(notifyServiceApi).subscribe(new
                                ResponseSubscriber<Object>
                                        () {});

                    }
                }
            }
        }catch (Exception e){}
    }
}
