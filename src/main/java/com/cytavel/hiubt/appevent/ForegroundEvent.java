package com.cytavel.hiubt.appevent;

import com.cytavel.hiubt.event.BaseUbtEvent;

/**
 * The app was brought to the foreground (sent at startup).
 */
public class ForegroundEvent extends BaseUbtEvent {
    public ForegroundEvent() {
        super("appForeground", "platform");
    }
}
