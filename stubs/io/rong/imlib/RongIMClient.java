/*
 * Stand-in for RongCloud's IM client (io.rong.imlib; RongCloud is not served and its cloud is a
 * host that is not rebuilt). A plain client over RongCloudHost, which plays the cloud for the run:
 * connect takes a token the host issued (any other is refused as incorrect), reports each change of
 * the connection to the status listener, and hands the messages sent to the connected user, those
 * the host kept while the user was away first, to the receive listener. One client, so nothing can
 * kick it off (the reconnect-kick setting is only kept).
 */
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Message;

import java.util.List;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;
    private static String appKey;
    private static volatile String currentUserId;
    private boolean reconnectKickEnable;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey, boolean enablePush) {
        RongIMClient.appKey = appKey;
    }

    public void setReconnectKickEnable(boolean enable) {
        reconnectKickEnable = enable;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void connect(String token, ConnectCallback callback) {
        if (appKey == null) {
            throw new IllegalStateException("RongIMClient.init has not been called");
        }
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        String userId = RongCloudHost.userOf(token);
        if (userId == null) {
            changeStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        currentUserId = userId;
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(userId);
        List<Message> kept = RongCloudHost.takeKept(userId);
        for (int i = 0; i < kept.size(); i++) {
            receive(kept.get(i), kept.size() - 1 - i);
        }
    }

    public void logout() {
        currentUserId = null;
        changeStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    /** The connected user's id, null when no user is connected. */
    static String connectedUser() {
        return currentUserId;
    }

    static void receive(Message message, int left) {
        message.setReceivedTime(System.currentTimeMillis());
        OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            listener.onReceived(message, left);
        }
    }

    private static void changeStatus(ConnectionStatusListener.ConnectionStatus status) {
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            listener.onChanged(status);
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode code);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE("network unavailable"),
            CONNECTED("connected"),
            CONNECTING("connecting"),
            UNCONNECTED("unconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT("kicked offline by another client"),
            TOKEN_INCORRECT("token incorrect"),
            CONN_USER_BLOCKED("user blocked"),
            SIGN_OUT("signed out"),
            SUSPEND("suspended"),
            TIMEOUT("timed out");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public int getValue() {
                return ordinal();
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
