package com.talrelia.cknetworking.tcp.channel;

import android.content.Context;
import android.content.Intent;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.tcp.register.ChannelRegister;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the CKNetworking library's TCP channel (com.talrelia.cknetworking, not served). One
 * socket to the configured TCP host, one JSON object a line each way. Once connected it registers;
 * each {"type":"notify","code":..,"body":..} line from the server is broadcast in the app as
 * ACTION_TCP_NOTIFY (category CATEGORY, extras EXTRA_CODE and EXTRA_BODY), under the app's TCP
 * receiver permission.
 */
public class SocketChannelManager {
    public static final String ACTION_TCP_NOTIFY = "com.talrelia.cksocketkit.socketmanager.action_tcp_notify";
    public static final String EXTRA_CODE = "com.talrelia.cksocketkit.socketmanager.notifyCode";
    public static final String EXTRA_BODY = "com.talrelia.cksocketkit.socketmanager.notifyBody";
    public static final String CATEGORY = "com.jingyao.easybike";

    private final Context context;
    private final ChannelRegister channelRegister = new ChannelRegister(this);
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile Writer out;

    public SocketChannelManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public ChannelRegister getChannelRegister() {
        return channelRegister;
    }

    public boolean isOpen() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /** Connects on a background thread, registers, then reads the server's lines until closed. */
    public synchronized void open() {
        if (isOpen() || !ConnectionInfo.getInstance().isReady()) {
            return;
        }
        ConnectionInfo info = ConnectionInfo.getInstance();
        Socket s = new Socket();
        socket = s;
        Thread reader = new Thread(() -> {
            try {
                s.connect(new InetSocketAddress(info.tcpHost, info.tcpPort), 10_000);
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                channelRegister.register();
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    dispatch(line);
                }
            } catch (IOException e) {
                Logger.d("SocketChannelManager", "channel closed: " + e.getMessage());
            } finally {
                closeQuietly(s);
            }
        }, "ck-tcp-channel");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void close() {
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            closeQuietly(s);
        }
    }

    /** Queues one line for the server; dropped while the channel is not open. */
    public void send(String line) {
        writer.execute(() -> {
            Writer w = out;
            if (w == null || !isOpen()) {
                return;
            }
            try {
                w.write(line);
                w.write('\n');
                w.flush();
            } catch (IOException e) {
                Logger.e("SocketChannelManager", "send failed", e);
                close();
            }
        });
    }

    private void dispatch(String line) {
        try {
            JSONObject message = new JSONObject(line);
            if (!"notify".equals(message.optString("type"))) {
                return;
            }
            Intent intent = new Intent(ACTION_TCP_NOTIFY);
            intent.addCategory(CATEGORY);
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_CODE, message.optString("code"));
            intent.putExtra(EXTRA_BODY, message.optString("body"));
            context.sendBroadcast(intent, ConnectionInfo.getInstance().tcpReceiverPermission);
        } catch (Exception e) {
            Logger.e("SocketChannelManager", "bad line " + line, e);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
