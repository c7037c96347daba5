/*
 * Handles a tap on a push notification delivered through a vendor channel: onCreate inflates a
 * layout and calls handleIntent, which reads the message JSON from the launch intent, broadcasts
 * and reports the open, and then finishes the activity. The payload comes from the intent's data
 * URI, falls back to the JMessageExtra extra, and is replaced by JMessageButtonExtra when that
 * extra is present. channelName turns the message's rom_type into the channel label sent with the
 * broadcast.
 */
package com.cytavel.push.jpush.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.push.PushTracker;
import com.cytavel.push.broadcast.PushBroadcasts;
import com.cytavel.rentcar.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 厂商channel消息点击
 */
public class HMSNotificationActivity extends Activity {

    /**
     * Maps the rom_type read from the payload to a channel label; values 1 to 6 give fixed labels
     * and any other value falls to the default, including the 0 that optInt returns when the field
     * is absent.
     */
    private String channelName(byte romType) {

        switch (romType) {
            case 1:
                return "极光推送-XIAOMI";
            case 2:
                return "极光推送-HUAWEI";
            case 3:
                return "极光推送-MEIZU";
            case 4:
                return "极光推送-OPPO";
            case 5:
                return "极光推送-VIVO";
            case 6:
                return "OPPO推送";
            default:
                return "极光推送-JPUSH";
        }
    }

    private void handleIntent() {
        String data = null;
        try {
            if (getIntent().getData() != null) {
                data = getIntent().getData().toString();
            }

            // The extras string is used only when the data URI was absent or empty.
            if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
                data = getIntent().getExtras().getString("JMessageExtra");
            }
            // A button payload, when present, overrides whatever was read above, so it takes
            // priority over both the URI and JMessageExtra.
            if(getIntent().getExtras() != null){
                String n_extras = getIntent().getExtras().getString("JMessageButtonExtra");
                if (!TextUtils.isEmpty(n_extras)) {
                    JSONObject object = new JSONObject(n_extras);
                    // The button's data field is copied to url; with org.json, putting a null
                    // value removes the key, so a button without data ends up with no url.
                    object.put("url",object.optString("data", null));
                    // n_extras gets the object's JSON text as it stands after url was added, and
                    // the whole object then becomes the payload.
                    object.put("n_extras",object.toString());
                    data = object.toString();
                }
            }

            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonExtra = new JSONObject(data);
                String msgId = jsonExtra.optString("msg_id");
                // Narrowed to a byte because both channelName and reportNotificationOpened take it
                // in that form.
                byte rom_type = (byte) jsonExtra.optInt("rom_type");
                PushBroadcasts.sendNotificationOpened(this, jsonExtra.optString("n_extras"), channelName(rom_type));

                JPushInterface.reportNotificationOpened(this, msgId, rom_type);

                //上报push点击
                HashMap<String, String> map = new HashMap<>();
                map.put("msgId", msgId);
                UbtUtil.addClickBtn("screen_opening", "app_jpush_click", "platform", map);
                HashMap<String,String> attributes = new HashMap<>();
                attributes.put("message_id", msgId);
                PushTracker.trackEventWithParams(this,"user_push_click",attributes);
                PushTracker.trackPushJump(this, data);
            } else {
                // An empty payload is reported as an error instead of being dropped silently.
                PushTracker.reportPushError(this, "handleOpenClick", data, null);
            }
        } catch (Exception e) {
            // Failures from JSON parsing or reporting are reported with only their message, not
            // the payload.
            PushTracker.reportPushError(this, "handleOpenClick", null, e.getMessage());
        } finally {
            // Runs on every path, so the activity closes after success, after an empty payload and
            // after an exception.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity_hmsnotification);
        handleIntent();
    }
}
