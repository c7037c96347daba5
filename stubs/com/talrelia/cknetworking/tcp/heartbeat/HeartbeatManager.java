package com.talrelia.cknetworking.tcp.heartbeat;

import android.os.Handler;
import android.os.Looper;

import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;

/**
 * Stand-in for the CKNetworking library's heartbeat (com.talrelia.cknetworking, not served): while
 * running, every interval sends a "heartbeat" line on an open channel, and opens the channel again
 * when the server dropped it.
 */
public class HeartbeatManager {
    public static final long INTERVAL_MILLIS = 30_000L;
    private final SocketChannelManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (manager.isOpen()) {
                manager.send("{\"type\":\"heartbeat\"}");
            } else {
                manager.open();
            }
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public HeartbeatManager(SocketChannelManager manager) {
        this.manager = manager;
    }

    public void start() {
        handler.removeCallbacks(beat);
        handler.postDelayed(beat, INTERVAL_MILLIS);
    }

    public void stop() {
        handler.removeCallbacks(beat);
    }
}
