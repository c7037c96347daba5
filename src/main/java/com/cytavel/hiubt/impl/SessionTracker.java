/*
 * Process-wide source of the session ID, per-session sequence numbers and per-record log IDs. A
 * session is replaced, and its sequence reset, when more than 40 minutes of elapsed realtime pass
 * between getSessionId calls.
 */
package com.cytavel.hiubt.impl;

import android.os.SystemClock;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class SessionTracker {
    public static final SessionTracker INSTANCE = new SessionTracker();

    private String sessionId;
    private long lastActiveTime;
    private AtomicLong sequence = new AtomicLong();

    private static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = generateUuid();
        }

        long now = System.currentTimeMillis();
        // lastActiveTime is 0 only before the first call, so the idle check is skipped then.
        if(lastActiveTime!=0){
            long rt=SystemClock.elapsedRealtime();
            // 40*60*1000 = 2,400,000 ms; for example, calls at 1,000,000 and 3,500,000 ms differ
            // by 2,500,000, so a new session starts.
            if((rt-lastActiveTime)>40*60*1000){
                sessionId=generateUuid();
                sequence.set(0);
            }
        }
        lastActiveTime = SystemClock.elapsedRealtime();
        return sessionId;
    }

    public String nextSequence() {
        return Long.toString(sequence.incrementAndGet());
    }

    public String newLogId() {
        return UUID.randomUUID().toString();
    }
}
