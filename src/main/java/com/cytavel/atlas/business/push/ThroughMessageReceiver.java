/*
 * Routes push broadcasts by action. Pass-through messages are logged as custom events and
 * dispatched by numeric code to per-feature handlers. Shown and opened notifications go to
 * PushStats and to activity launches. Token results are saved and uploaded only when they change.
 * dispatchPush handlers act in-app when isForeground is true, by starting an activity or sending a
 * local broadcast; otherwise they post a notification through showNotification. Tapping that
 * notification returns here and reruns handleMessage with isForeground true, so one payload passes
 * through dispatchPush twice: first to notify, then to act.
 */
package com.cytavel.atlas.business.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.Utils;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.push.model.entity.AutonymMessage;
import com.cytavel.atlas.business.push.model.entity.GTPushMessage;
import com.cytavel.atlas.business.push.model.entity.MomentsMessage;
import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.atlas.business.push.model.entity.RideMessage;
import com.cytavel.atlas.business.push.model.entity.StudentCertMessage;
import com.cytavel.atlas.business.splash.HuaweiReferrerHelper;
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest;
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi;
import com.cytavel.atlas.config2.H5UrlResolver;
import com.cytavel.atlas.service.ServiceLocator;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.bundlelibrary.model.PushMessage;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.publicbundle.util.SystemUtils;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.routerprotocol.service.homepage.ActionDispatcher;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Random;

public class ThroughMessageReceiver extends BaseReceiver {

    /**
     * Handles taps on notifications built by showNotification. It brings back the top activity, or
     * PortalActivity if that class cannot be loaded, then replays the stored payload with
     * isForeground true and a null title. When no top activity name is found, it only launches the
     * app and the payload is not replayed.
     */
    public void onNotificationOpened(Context context, Intent intent) {
        String openActivityName = SystemUtils.getTopActivityNameCompat(context, true);

        if (openActivityName != null) {
            Intent launchIntent = null;
            try {
                launchIntent = new Intent(context, Class.forName(openActivityName));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                //找不到类时 直接跳转 PortalActivity
                launchIntent = new Intent(context, PortalActivity.class);
            }
            // NEW_TASK is required to start an activity from a receiver's context. SINGLE_TOP
            // reuses the activity instance if it is already on top instead of stacking a new one.
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launchIntent);

            String content = intent.getStringExtra("content_notification_msg");
            if (!TextUtils.isEmpty(content)){
                // The replay comes after the launch, so foreground handlers such as opening
                // PortalActivity or the credit screen act on the restored task.
                handleMessage(context, null, content, true);
            }
        } else {
            SystemUtils.launchApp(context, context.getPackageName(), null);
        }
    }

    /**
     * 通知启动app
     *
     * @param context context
     * @param content content
     */
    public void openFromNotification(Context context, String content) {

        //推送统计---点击------Start--------
        PushStats.reportClick(context, content);
        //推送统计---点击------End--------

        PushExtra pushExtra = JsonUtils2.fromJson(content, PushExtra.class);
        // With no payload or no url, the app is simply brought back. A missing top activity, or
        // one that is the push SDK's notification-click activity, leads to a plain package launch;
        // any other top activity is restarted. The click has already been reported in every case.
        if (pushExtra == null || TextUtils.isEmpty(pushExtra.getUrl())) {
            String openActivityName = SystemUtils.getTopActivityNameCompat(context, true);
            if (openActivityName != null) {
                try {
                    // The push SDK's own click activity is never reopened; the package is launched
                    // instead.
                    if (!"com.xiaomi.mipush.sdk.NotificationClickedActivity".equals(openActivityName)) {
                        Intent launchIntent = new Intent();
                        launchIntent.setClassName(context, openActivityName);
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(launchIntent);
                    } else {
                        SystemUtils.launchApp(context, context.getPackageName(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SystemUtils.launchApp(context, context.getPackageName(), null);
            }
        } else {
            String schemePath = pushExtra.getUrl();
            // When PortalPresenterImpl.launched is true, the url is opened at once through
            // IntentNavigator. Otherwise the app is launched with the url in the bundle under
            // "schemePath".
            if (PortalPresenterImpl.launched) {
                IntentNavigator.with(context).url(schemePath).build().start();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("schemePath", schemePath);
                SystemUtils.launchApp(context, context.getPackageName(), bundle);
            }
        }
    }

    /**
     * PushMessage is parsed only to get the int code; unparseable content stops here. The raw
     * content string, not the parsed object, is passed on so each handler can parse its own
     * message type. After dispatch, an ActionDispatcher obtained from ServiceRouter, if one is
     * registered, gets the same code, title and content.
     */
    private void handleMessage(Context context, String title, String content, boolean isForeground) {
        PushMessage pushMessage = JsonUtils2.fromJson(content, PushMessage.class);
        if (pushMessage == null) {
            return;
        }
        int pushType = pushMessage.getCode();

        dispatchPush(pushType, context, title, content, isForeground);
        notifyActionDispatcher(context, content, pushType, title);
    }

    /**
     * The GT payload's own title replaces any intent title. Unlike handleMessage, this path does
     * not notify ActionDispatcher.
     */
    private void handleGtMessage(Context context, String content, boolean isForeground) {

        // gt的code是 int类型的
        GTPushMessage gtPushMessage = JsonUtils2.fromJson(content, GTPushMessage.class);
        if (gtPushMessage == null) return;
        dispatchPush(gtPushMessage.getCode(), context, gtPushMessage.getTitle(), content, isForeground);
    }

    private static void notifyActionDispatcher(Context context, String content, int pushType, String title) {
        ActionDispatcher actionDispatcher = ServiceRouter.getService(ActionDispatcher.class);
        if (actionDispatcher != null) {
            actionDispatcher.dispatch(context, pushType, title, content);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        //透传展示通知
        if ("cytavel.message.received".equals(intent.getAction())) {
            String title = intent.getStringExtra("content_message_title");
            String content = intent.getStringExtra("content_message_content");
            String pushType = intent.getStringExtra("push_type");
            reportCustomEvent(pushType, content);
            handleMessage(context, title, content, false);
        } else if ("cytavel.gt.message.received".equals(intent.getAction())) {
            String content = intent.getStringExtra("content_message_content");
            String pushType = intent.getStringExtra("push_type");
            reportCustomEvent(pushType, content);
            handleGtMessage(context, content, false);
        } else if ("cytavel.message.notification.opened".equals(intent.getAction())) {
            // This action is the one showNotification puts on its PendingIntent.
            onNotificationOpened(context, intent);
        } else if ("cytavel.notification.received".equals(intent.getAction())) {
            //通知统计---展现----Start------
            String msg = intent.getStringExtra("content_notification_msg");
            PushStats.reportNotificationShown(context, msg);
            //通知统计---展现----End-----
        } else if ("cytavel.gt.notification.received".equals(intent.getAction())) {
            //通知统计---展现----Start------
            String msg = intent.getStringExtra("content_notification_msg");
            PushStats.reportGtNotificationShown(context, msg);
            //通知统计---展现----End-----
        } else if ("cytavel.notification.opened".equals(intent.getAction())) {
            String msg = intent.getStringExtra("content_notification_msg");
            //通知统计---点击-----Start----
            openFromNotification(context, msg);
            //通知统计---点击-----End----
        } else if ("cytavel.firm.token.result".equals(intent.getAction())) {
            String firm = intent.getStringExtra("content_token_result_firm");
            String channel = intent.getStringExtra("content_token_result_channel");
            String token = intent.getStringExtra("content_token_result_device_token");

            // Null extras become "" so uploadFirmChannel can compare them with stored values using
            // equals.
            uploadFirmChannel(context, firm == null ? "" : firm, channel == null ? "" : channel, token == null ? "" : token);
        }

    }


    /**
     * Records a platform custom event named by the push_type extra, with the raw content as its
     * only attribute; the same call serves both the JSON and GT pass-through paths.
     */
    private void reportCustomEvent(String pushType, String content) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("content", content);
        UbtUtil.addPlatformCustomEvent(pushType, extra);
    }

    /**
     * Acts only when isForeground is false, re-broadcasting the data's category and payload on
     * "com.cytavel.moments.msg_push". A foreground replay of a moments message therefore does
     * nothing. A missing context, payload or data also ends the call without a broadcast.
     */
    public void handleMomentsMessage(Context context, String content, boolean isForeground) {
        if (context == null) return;

        MomentsMessage pushMessage = JsonUtils2.fromJson(content, MomentsMessage.class);
        if (pushMessage == null) {
            return;
        }

        if (!isForeground) {
            MomentsMessage.MsgType data = pushMessage.getData();
            if (data == null) {
                return;
            }

            Intent intent = new Intent("com.cytavel.moments.msg_push");
            intent.putExtra("msgCategory", data.getMsgCategory());
            intent.putExtra("content", data.getT());

            // Passing a permission limits delivery to receivers that hold
            // "com.cytavel.permission.INNER_RECEIVER".
            context.sendBroadcast(intent, "com.cytavel.permission.INNER_RECEIVER");
        }
    }

    /**
     * Posts a system notification whose text is textContent and whose tap carries the full raw
     * content back to this receiver. An empty textContent posts nothing.
     */
    public void showNotification(Context context, String textContent, String content) {

        if (TextUtils.isEmpty(textContent)) return;

        // The id is drawn from 0 to 99999 and also serves as the request code. Two notifications
        // that draw the same id replace each other, along with their extras.
        int notificationId = new Random().nextInt(100000);

        //定义通知打开行为 (直接启动app)
        Intent intent = new Intent(context, ThroughMessageReceiver.class);
        intent.putExtra("content_notification_msg", content);
        intent.setAction("cytavel.message.notification.opened");
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent and extras; FLAG_UPDATE_CURRENT only refreshes one with the same id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.hello_bike_ic_launcher);
        builder.setContentTitle(context.getString(com.bun.miitmdid.R.string.app_name));
        builder.setContentText(textContent);
        builder.setContentIntent(pendingIntent);

        // The ticker is the app_name string followed directly by the notification_title string,
        // with no separator.
        String ticker = context.getString(com.bun.miitmdid.R.string.app_name)+context.getString(R.string.notification_title);
        builder.setTicker(ticker);
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setDefaults(Notification.DEFAULT_SOUND);

        // Notification channels start at API 26. There, a notification is shown only if a channel
        // with this id has been created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("hello_channel");
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();

        notification.flags = Notification.FLAG_AUTO_CANCEL; //点击自动消除

        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Only status 0 and 2 are handled; other statuses are ignored. In the foreground, status 0
     * opens an H5 page resolved from the fixed guid parameter, and status 2 reopens PortalActivity
     * unless it is already on top. In the background, the notification text is the title followed
     * by the message content: title "Ride" with content " ended" gives "Ride ended", and a null
     * title becomes "".
     */
    private void handleRideMessage(Context context, String title, String content, boolean isForeground) {
        // Background messages are dropped while the app is not alive; foreground replays always
        // continue.
        if (!SystemUtils.isAppAlive(context) && !isForeground) {
            return;
        }
        RideMessage rideMessage = JsonUtils2.fromJson(content, RideMessage.class);
        int status = rideMessage.getData().getStatus();
        if (status != 0 && status != 2) {
            return;
        }
        if (isForeground) {
            if (status == 0) {
                IntentNavigator.with(context).url(H5UrlResolver.resolveH5Url("guid=158d35f0aedd4a798b3885d4ffa67ad2"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            } else if (!SystemUtils.isTopActivityCompat(context, PortalActivity.class.getName())) {
                Intent mainActivity = new Intent(context, PortalActivity.class);
                mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(mainActivity);
            }
        } else {
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            String rideContent = rideMessage.getContent();
            showNotification(context, !TextUtils.isEmpty(rideContent) ? title + rideContent : title, content);
        }
    }

    /**
     * Uses the same liveness gate as rides. In the foreground it brings PortalActivity to the
     * front unless it is already on top; in the background it posts the PushMessage content as a
     * notification.
     */
    private void handleChargeMessage(Context context, String content, boolean isForeground) {
        if (!SystemUtils.isAppAlive(context) && !isForeground) {
            return;
        }
        PushMessage pushMessage = JsonUtils2.fromJson(content, PushMessage.class);
        if (isForeground) {
            if (!SystemUtils.isTopActivityCompat(context, PortalActivity.class.getName())) {
                Intent mainActivity = new Intent(context, PortalActivity.class);
                mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(mainActivity);
            }
        } else {
            showNotification(context, pushMessage.getContent(), content);
        }
    }

    /**
     * In the foreground it sends a local "type.autonym" broadcast with the status, reaching only
     * receivers in this process. In the background it posts the message content as a notification.
     */
    private void handleAutonymMessage(Context context, String content, boolean isForeground) {
        if (!SystemUtils.isAppAlive(context) && !isForeground) {
            return;
        }
        AutonymMessage autonymMessage = JsonUtils2.fromJson(content, AutonymMessage.class);
        if (isForeground) {
            Intent intent = new Intent("com.cytavel.userbundle.action_notify");
            intent.putExtra("type", "type.autonym");
            intent.putExtra("status", autonymMessage.getData().getStatus());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        } else {
            showNotification(context, autonymMessage.getContent(), content);
        }
    }

    /**
     * Unlike charge, ride and autonym messages, credit messages have no liveness gate, so a
     * background message posts a notification even when the app is not alive. In the foreground it
     * opens MyCreditActivity by class name unless that screen is already on top.
     */
    private void handleCreditMessage(Context context, String content, boolean isForeground) {
        PushMessage pushMessage = JsonUtils2.fromJson(content, PushMessage.class);
        if (isForeground) {
            if (!SystemUtils.isTopActivityCompat(context, "com.cytavel.userbundle.business.credit.home.MyCreditActivity")) {
                Intent intent = new Intent();
                intent.setClassName(context, "com.cytavel.userbundle.business.credit.home.MyCreditActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        } else {
            showNotification(context, pushMessage.getContent(), content);
        }
    }

    private void handleStudentCertMessage(Context context, String content, boolean isForeground) {
        StudentCertMessage stuCertMessage = JsonUtils2.fromJson(content, StudentCertMessage.class);
        if (stuCertMessage == null) {
            return;
        }
        // The foreground broadcast "type.stu.cert" carries reason, realName and status. The
        // background path posts a notification and also sends "type.stu.cert.notify" with reason
        // and status but no realName.
        int state = stuCertMessage.getData().getStatus();
        if (isForeground) {
            String reason = stuCertMessage.getData().getReason();
            String realName = stuCertMessage.getData().getRealName();
            Intent intent = new Intent("com.cytavel.userbundle.action_notify");
            intent.putExtra("type", "type.stu.cert");
            intent.putExtra("reason", reason);
            intent.putExtra("realName", realName);
            intent.putExtra("status", state);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        } else {
            showNotification(context, stuCertMessage.getContent(), content);

            Intent intent = new Intent("com.cytavel.userbundle.action_notify");
            intent.putExtra("type", "type.stu.cert.notify");
            intent.putExtra("reason", stuCertMessage.getData().getReason());
            intent.putExtra("status", state);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 按 code 分发消息
     *
     * @param code         code
     * @param context      context
     * @param title        title
     * @param content      content
     * @param isForeground isForeground
     */
    private void dispatchPush(int code, Context context, String title, String content, boolean isForeground) {
        // Codes 1001, 1002, 2001, 3001, 4001 and 8888 each map to one handler; any other code is
        // ignored. Only the ride handler receives the title.
        if (code == 1001) {
            handleChargeMessage(context, content, isForeground);

        } else if (code == 1002) {
            handleAutonymMessage(context, content, isForeground);

        } else if (code == 2001) {
            handleRideMessage(context, title, content, isForeground);

        } else if (code == 3001) {
            handleCreditMessage(context, content, isForeground);
        } else if (code == 4001) {
            handleStudentCertMessage(context, content, isForeground);
        }else if (code == 8888) {
            handleMomentsMessage(context, content, isForeground);
        }
    }

    /**
     * 更新token和channel给到后台服务器
     *
     * @param context
     * @param firm
     * @param channel
     * @param deviceToken 推送token
     */
    private void uploadFirmChannel(Context context, String firm, String channel, String deviceToken) {
        // The firm, channel and token are compared with the copies stored in "sp_hello_bike_app".
        // When all three match, nothing is uploaded, so a repeated identical token result is a
        // no-op.
        String sfirm = SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").getString("key_sp_push_firm", "");
        String schannel = SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").getString("key_sp_push_channel", "");
        String sdeviceToken = SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").getString("key_sp_push_device_token", "");
        if (firm.equals(sfirm) && channel.equals(schannel) && deviceToken.equals(sdeviceToken)) return;
        // The new values are stored before the request is sent. The next identical result is
        // therefore skipped whatever this request's outcome.
        SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").putString("key_sp_push_firm", firm);
        SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").putString("key_sp_push_channel", channel);
        SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").putString("key_sp_push_device_token", deviceToken);
        InitClientIdApiRequest requestApi = new InitClientIdApiRequest(context);

        // The request combines the referrer delivery info, push firm and channel, client id and
        // device token.
        HuaweiReferrerHelper.fillDeliveryInfo(context, requestApi);

        requestApi.setPushFirm(firm);
        requestApi.setPushChannel(channel);
        requestApi.setClientId(ClientIdUtil.getClientId(context));
        requestApi.setDeviceToken(deviceToken);

        HashMap<String, String> exposeExtra = new HashMap<>();
        exposeExtra.put("pushProvide", channel);
        exposeExtra.put("deviceManufacturer", firm);
        // Uses the same module names as PushStats' expose event, but with provider and
        // manufacturer attributes instead of a message id.
        UbtUtil.addModelExposeEvent("platform", "screen_opening", "app_push", "app_push", exposeExtra);

        // The response is observed on the main thread and then ignored.
        ServiceLocator.INSTANCE.getService(NewInitClientIdApi.class).getClientInfo(requestApi).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<String>() {});
        // A separate tracking point records the method name and current client id on every upload
        // that gets past the unchanged-values check.
        UbtPointEvent pointEvent = new UbtPointEvent("apmError_init_client_id", "platform");
        pointEvent.putBusinessInfo("method", "uploadFirmChannel");
        pointEvent.putBusinessInfo("clientId", ClientIdUtil.getClientId(Utils.getApp()));
        HiUbtManager.getInstance().trackEvent(pointEvent);
    }

}
