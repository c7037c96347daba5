package com.talrelia.cknetworking.socketmanager;

import android.app.Application;
import android.content.Context;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;
import com.talrelia.cknetworking.tcp.heartbeat.HeartbeatManager;
import com.talrelia.cknetworking.tcp.heartbeat.LifecycleHeartbeatTask;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the entry of the CKNetworking library (com.talrelia.cknetworking: the maker's TCP
 * push channel and HTTP client, not served). It keeps the app's settings in ConnectionInfo, hands
 * the app's OkHttpClient out through client(), and runs the TCP channel (SocketChannelManager)
 * with its heartbeat; on each return to the foreground LifecycleHeartbeatTask registers again.
 */
public class CKNetworking {
    private static final CKNetworking INSTANCE = new CKNetworking();

    private final NetClient netClient = new NetClient();
    private SocketChannelManager socketChannelManager;
    private HeartbeatManager heartbeatManager;

    public static CKNetworking getInstance() {
        return INSTANCE;
    }

    public static NetClient client() {
        return INSTANCE.netClient;
    }

    public void buildClient(OkHttpClient client) {
        netClient.setClient(client);
    }

    /**
     * The gateway calls on the shared client are sealed by the app's own HTTP stack (HttpSdk, given
     * the same secret URL); the library only notes the setting.
     */
    public void enableDynamicCrypto(boolean enable, String secretUrl) {
        Logger.d("CKNetworking", "dynamic crypto " + enable + ", keys from " + secretUrl);
    }

    public void enableLog(boolean enable) {
        Logger.setEnabled(enable);
    }

    public void init(Context context, String systemCode, String channel, int versionCode, boolean release,
                     String sysTag, String tcpReceiverPermission) {
        init(context, systemCode, channel, versionCode, release, sysTag, tcpReceiverPermission, 0);
    }

    public synchronized void init(Context context, String systemCode, String channel, int versionCode, boolean release,
                                  String sysTag, String tcpReceiverPermission, int appId) {
        ConnectionInfo info = ConnectionInfo.getInstance();
        info.systemCode = systemCode;
        info.channel = channel;
        info.versionCode = versionCode;
        info.release = release;
        info.sysTag = sysTag;
        info.tcpReceiverPermission = tcpReceiverPermission;
        info.appId = appId;
        if (socketChannelManager == null) {
            socketChannelManager = new SocketChannelManager(context);
            heartbeatManager = new HeartbeatManager(socketChannelManager);
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                    new LifecycleHeartbeatTask(socketChannelManager, heartbeatManager, socketChannelManager.getChannelRegister()));
        }
        info.initialized = true;
    }

    public void setAppVersion(String appVersion) {
        ConnectionInfo.getInstance().appVersion = appVersion;
    }

    public void initClient(String clientId) {
        ConnectionInfo.getInstance().clientId = clientId;
    }

    public void setUserInfo(String token, String guid, String key) {
        ConnectionInfo info = ConnectionInfo.getInstance();
        info.token = token;
        info.guid = guid;
        info.key = key;
    }

    public void setTcpHost(String host, int port) {
        ConnectionInfo info = ConnectionInfo.getInstance();
        info.tcpHost = host;
        info.tcpPort = port;
    }

    /** Null until init. */
    public SocketChannelManager getSocketChannelManager() {
        return socketChannelManager;
    }

    public void start(Context context) {
        if (socketChannelManager == null) {
            Logger.e("CKNetworking", "start before init");
            return;
        }
        socketChannelManager.open();
        heartbeatManager.start();
    }

    public void restart(Context context) {
        stop(context);
        start(context);
    }

    public void stop(Context context) {
        if (socketChannelManager != null) {
            heartbeatManager.stop();
            socketChannelManager.close();
        }
    }
}
