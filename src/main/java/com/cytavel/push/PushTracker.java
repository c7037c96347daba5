/*
 * Sends push-related analytics events. trackEvent and trackEventWithParams add client_id and
 * is_login to the caller's map, then send the same map to both Umeng (MobclickAgent) and the UBT
 * tracker. reportPushError and trackPushJump build UBT events directly from their arguments. Each
 * public method returns without tracking when the context is null and swallows any exception, so
 * tracking never throws to the caller.
 */
package com.cytavel.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class PushTracker {

    /**
     *     公共参数自动会加入
     *     is_login 登录账号
     *     client_id 设备唯一标识
     **/
    private static HashMap<String,String> addCommonParams(Context context, HashMap<String,String> map){
        // Changes the caller's map in place and returns that same map. Any existing client_id or
        // is_login entry is overwritten.
        String clientId = ClientIdUtil.getClientId(context);
        map.put("client_id",clientId);
        map.put("is_login",String.valueOf(isLoggedIn()));
        return map;
    }

    /**
     * 采点反馈无参方法：事件ID 如：注册被点击
     **/
    public static void trackEvent(Context context, String eventCode){
        HashMap<String,String> map = new HashMap<>();
        // The empty map goes through trackEventWithParams, so a no-parameter event still carries
        // client_id and is_login.
        trackEventWithParams(context,eventCode,map);
    }

    public static void reportPushError(Context context, String funcName, String pushDataReceive, String exceptionDes) {

        // 上报异常
        if (context == null) {
            return;
        }

        // Each field is added only when it is non-empty, so missing values leave keys out rather
        // than sending empty strings. Any exception is swallowed.
        try {
            String clientId = ClientIdUtil.getClientId(context);
            UbtPointEvent event = new UbtPointEvent("apmError_android_push", "platform");

            if (!TextUtils.isEmpty(pushDataReceive)) {
                event.putBusinessInfo("pushDataReceive", pushDataReceive);
            }
            if (!TextUtils.isEmpty(clientId)) {
                event.putBusinessInfo("clientid", clientId);
            }
            if (!TextUtils.isEmpty(exceptionDes)) {
                event.putBusinessInfo("exceptionDes", exceptionDes);
            }
            if (!TextUtils.isEmpty(funcName)) {
                event.putBusinessInfo("funcName", funcName);
            }

            HiUbtManager.getInstance().trackEvent(event);
        } catch (Exception e) {

        }
    }

    /**
     * 调用sdk的采点方法：(友盟和UBT)
     *     事件ID 如：注册被点击
     *     事件参数
     **/
    public static void trackEventWithParams(Context context, String eventCode, HashMap<String,String> params){
        if(context==null){
            return;
        }

        try {
            // A null map is replaced so that addCommonParams always has a map to write into.
            if(params==null){
                params=new HashMap<>();
            }
            params = addCommonParams(context,params);
            // Umeng and UBT both receive the same map, including the common parameters. A failure
            // in either call is caught below and printed, and if the Umeng call throws, the UBT
            // event is never sent.
            MobclickAgent.onEvent(context,eventCode,params);

            UbtPointEvent event = new UbtPointEvent(eventCode, "platform");
            event.putAllBusinessInfo(params);
            HiUbtManager.getInstance().trackEvent(event);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private static boolean isLoggedIn() {
        // True when the stored user has a non-empty user ID. This assumes getUser() returns an
        // object. If it throws instead, the exception surfaces in the calling track method and is
        // caught there.
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getUser().getUserId());
    }


    public static void trackPushJump(Context context, String extras) {
        if (context == null) {
            return;
        }

        try {
            PageViewEvent pageViewEvent = new PageViewEvent("platform", "platform_push_jump");
            // extras must be JSON text. A null or malformed string throws here, and the catch
            // drops the whole event.
            JSONObject json = new JSONObject(extras);
            pageViewEvent.putBusinessInfo("j_msg_id", json.optString("msg_id"));

            String nExtras = json.optString("n_extras");
            if (!TextUtils.isEmpty(nExtras)) {
                json = new JSONObject(nExtras);
                pageViewEvent.putBusinessInfo("msg_id", json.optString("msg_id"));

                String url = json.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    pageViewEvent.putBusinessInfo("url", url);

                    Uri uri = Uri.parse(url);
                    String taskId = uri.getQueryParameter("taskId");
                    if (!TextUtils.isEmpty(taskId)) {
                        pageViewEvent.putBusinessInfo("taskId", taskId);

                    }
                }

            }

            // Sent even when n_extras is absent. In that case the event carries only j_msg_id.
            HiUbtManager.getInstance().trackEvent(pageViewEvent);
        } catch (Exception ignored) {

        }

    }


}
