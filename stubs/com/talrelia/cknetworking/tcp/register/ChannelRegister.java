package com.talrelia.cknetworking.tcp.register;

import android.os.Handler;
import android.os.Looper;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the CKNetworking library's channel registration (com.talrelia.cknetworking, not
 * served): tells the TCP server who is on this channel (a "register" line with the client id, the
 * user's token and guid and the app's codes), at once or after a delay.
 */
public class ChannelRegister {
    private final SocketChannelManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable register = this::register;

    public ChannelRegister(SocketChannelManager manager) {
        this.manager = manager;
    }

    public void postRegister(long delayMillis) {
        handler.removeCallbacks(register);
        handler.postDelayed(register, delayMillis);
    }

    public void register() {
        ConnectionInfo info = ConnectionInfo.getInstance();
        try {
            JSONObject line = new JSONObject().put("type", "register")
                    .put("clientId", info.clientId).put("token", info.token).put("guid", info.guid)
                    .put("systemCode", info.systemCode).put("channel", info.channel)
                    .put("version", info.appVersion).put("appId", info.appId).put("sysTag", info.sysTag);
            manager.send(line.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
