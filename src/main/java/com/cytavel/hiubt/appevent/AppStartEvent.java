/*
 * Builds the app-start event under the platform category, with isFirst and resumeFromBackground
 * always present in its business info as "1" or "0"; both start at "0" until a setter overwrites
 * them.
 */
package com.cytavel.hiubt.appevent;

import com.cytavel.hiubt.event.BaseUbtEvent;

public class AppStartEvent extends BaseUbtEvent {
    public AppStartEvent() {
        super("appStart", "platform");

        putBusinessInfo("isFirst", "0");
        putBusinessInfo("resumeFromBackground", "0");
    }

    public void setIsFirst(boolean isFirst) {
        putBusinessInfo("isFirst", isFirst ? "1" : "0");
    }

    public void setResumeFromBackground(boolean resume) {
        putBusinessInfo("resumeFromBackground", resume ? "1" : "0");
    }
}
