/*
 * Sends status events to ErrorCallback listeners through one shared instance. notifyStatus passes
 * a code and message to each listener's onError. notifyRefresh calls each listener's onStart.
 */
package com.cytavel.unpaid.callback;

import com.cytavel.user.service.services.error.callback.ErrorCallback;

import java.util.concurrent.CopyOnWriteArrayList;

public class StatusDispatcher {
    private static StatusDispatcher instance;
    /**
     * CopyOnWriteArrayList iteration walks a snapshot, so changing the list during a dispatch loop
     * does not throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ErrorCallback> listeners = new CopyOnWriteArrayList<>();

    private StatusDispatcher() {

    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static StatusDispatcher getInstance() {
        if (instance == null) {
            instance = new StatusDispatcher();
        }
        return instance;
    }


    public void notifyStatus(int status, String message) {
        try {
            if (listeners != null && listeners.size() != 0) {
                // The try surrounds the whole loop, so an exception from one listener skips every
                // listener after it in this dispatch.
                for (ErrorCallback listener : listeners) {
                    listener.onError(status, message);
                }
            }
        } catch (Exception e) {
            // listener failures are ignored
        }
    }

    public void notifyRefresh() {
        try {
            if (listeners != null && listeners.size() != 0) {
                for (ErrorCallback listener : listeners) {
                    listener.onStart();
                }
            }
        } catch (Exception e) {
            // listener failures are ignored
        }
    }

}
