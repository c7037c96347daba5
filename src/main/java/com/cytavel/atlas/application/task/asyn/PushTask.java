/*
 * Sets up push messaging once per process through a singleton task. The first run registers seven
 * notification channels under the key "OP" and initializes the push tag manager. It then turns on
 * JPush debug mode and marks itself initialized. It also times those steps, reports the duration
 * and the notification permission state to MobclickAgent and the UBT manager, and installs the
 * global TCP message receiver. setJPushTagAndAlias is a separate entry point that registers the
 * device ID and tags.
 */
package com.cytavel.atlas.application.task.asyn;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.atlas.business.push.PushTagManager;
import com.cytavel.atlas.utils.NotificationUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.messagekit.view.HLMessagePusher;
import com.cytavel.push.channel.PushChannelRegistry;
import com.cytavel.push.model.PushChannelInfo;
import com.cytavel.push.model.PushChannelPair;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PushTask extends Task {
    static final String TAG = "PushTask,";
    /**
     * Set after the first initialization, so later run calls on the shared instance skip all
     * setup.
     */
    private boolean isJPushInit;

    /**
     * Every call returns the same instance, which is created when InstanceHolder is first loaded.
     */
    public static PushTask create() {
        return InstanceHolder.instance;
    }

    private PushTask() {
    }

    public static boolean isClientIdReady = false;

    @Override
    public void run() {
        initPush();
    }

    private void initPush() {
        if (!isJPushInit) {
            // The timing covers only channel setup, tag manager init and debug mode; the TCP
            // receiver setup after the measurement is not included.
            long start = System.currentTimeMillis();
            initPushChannelConfig();
            PushTagManager.getInstance().init(mContext);
            JPushInterface.setDebugMode(true);
            isJPushInit = true;
            long duration = System.currentTimeMillis() - start;
            TrackEvent(duration);
            HLMessagePusher.getInstance().setupGlobalTCPMessageReceiver(mContext);
        }
    }

    /**
     * Sends two events to both MobclickAgent and HiUbtManager, each tagged with the client ID. The
     * first carries the init duration in milliseconds, and the second says whether notifications
     * are "open" or "close". It then records the duration in the startup task list. Example: a 42
     * ms init is sent as duration "42". Any exception is printed and dropped.
     */
    private void TrackEvent(long duration) {
        try {
            // Without a context nothing is reported, since the client ID, permission check and
            // both analytics calls all need it.
            if (mContext == null) {
                return;
            }
            HashMap<String, String> pushTime = new HashMap<>();
            pushTime.put("client_id", ClientIdUtil.getClientId(mContext));
            pushTime.put("duration", String.valueOf(duration));
            MobclickAgent.onEvent(mContext, "user_push_init_duration", pushTime);
            UbtPointEvent ubtPointEvent = new UbtPointEvent("user_push_init_duration", "platform");
            ubtPointEvent.putAllBusinessInfo(pushTime);
            HiUbtManager.getInstance().trackEvent(ubtPointEvent);

            boolean isPushEnable = NotificationUtils.isNotificationEnabled(mContext);
            HashMap<String, String> pushPermission = new HashMap<>();
            pushPermission.put("client_id", ClientIdUtil.getClientId(mContext));
            pushPermission.put("status", isPushEnable ? "open" : "close");
            MobclickAgent.onEvent(mContext, "user_push_authority_status", pushPermission);
            UbtPointEvent ubtPointEvent1 = new UbtPointEvent("user_push_authority_status", "platform");
            ubtPointEvent1.putAllBusinessInfo(pushPermission);
            HiUbtManager.getInstance().trackEvent(ubtPointEvent1);
            TaskUbtList.getInstance().addTaskUbt("PushTask", String.valueOf(duration), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPushChannelConfig() {
        initOPPOChannel();
    }

    private void initOPPOChannel() {
        // Each channel uses the same string as both name and ID. All seven are registered together
        // as one pair under "OP".
        ArrayList<PushChannelInfo> channelInfoList = new ArrayList<>();
        channelInfoList.add(new PushChannelInfo.Builder()
                .channelName("hello_im_oppo")
                .channelId("hello_im_oppo")
                .build());
        channelInfoList.add(new PushChannelInfo.Builder()
                .channelName("hello_trade_remind_oppo")
                .channelId("hello_trade_remind_oppo")
                .build());
        channelInfoList.add(new PushChannelInfo.Builder()
                .channelName("hello_account_dynamics_oppo")
                .channelId("hello_account_dynamics_oppo")
                .build());
        channelInfoList.add(new PushChannelInfo.Builder()
                .channelName("hello_operate_activity_oppo")
                .channelId("hello_operate_activity_oppo")
                .build());
        channelInfoList.add(new PushChannelInfo.Builder()
                .channelName("hello_content_recommend_oppo")
                .channelId("hello_content_recommend_oppo")
                .build());
        channelInfoList.add(new PushChannelInfo.Builder()
                .channelName("hello_iot_device_state_oppo")
                .channelId("hello_iot_device_state_oppo")
                .build());
        channelInfoList.add(new PushChannelInfo.Builder()
                .channelName("hello_subscription_oppo")
                .channelId("hello_subscription_oppo")
                .build());
        PushChannelPair pair = new PushChannelPair("OP", channelInfoList);
        PushChannelRegistry.getInstance().addChannel(pair);
    }


    /**
     * Not called from run, so callers must invoke it separately; it reads mContext, which must
     * already be set on the shared instance.
     */
    public void setJPushTagAndAlias() {
        PushTagManager pushTagManager = PushTagManager.getInstance();
        pushTagManager.registerDeviceId();
        pushTagManager.registerTags((Context) mContext);
    }

    /**
     * The JVM creates the single instance on first access to this class, which happens through
     * create().
     */
    static class InstanceHolder {
        static PushTask instance = new PushTask();
    }
}
