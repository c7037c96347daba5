package com.talrelia.cknetworking.data;

/**
 * Stand-in for the CKNetworking library's connection settings (com.talrelia.cknetworking, not
 * served): what the app set through CKNetworking. Ready once the library is initialised and a
 * client id and a TCP host are known.
 */
public class ConnectionInfo {
    private static final ConnectionInfo INSTANCE = new ConnectionInfo();

    public volatile boolean initialized;
    public volatile String systemCode;
    public volatile String channel;
    public volatile int versionCode;
    public volatile String appVersion;
    public volatile boolean release;
    public volatile String sysTag;
    public volatile String tcpReceiverPermission;
    public volatile int appId;
    public volatile String clientId;
    public volatile String token;
    public volatile String guid;
    public volatile String key;
    public volatile String tcpHost;
    public volatile int tcpPort;

    public static ConnectionInfo getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return initialized && clientId != null && !clientId.isEmpty()
                && tcpHost != null && !tcpHost.isEmpty() && tcpPort > 0;
    }
}
