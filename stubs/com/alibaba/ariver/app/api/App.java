// Stand-in for com.alibaba.ariver.app.api.App (mini-program engine (mPaaS/ariver) App), which no registry serves: only the members the app calls.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

/**
 * One running mini-program. Closing it is what an app must do; what the engine knows about it
 * beyond that (id, pages, start parameters) is empty until the engine fills it.
 */
public interface App {
    /** Closes the mini-program with all its pages. */
    void exit();

    default String getAppId() {
        return null;
    }

    default Page getActivePage() {
        return null;
    }

    default String getAppVersion() {
        return null;
    }

    default Bundle getStartParams() {
        return null;
    }

    default boolean isTinyApp() {
        return true;
    }

    default int getAlivePageCount() {
        return 0;
    }

    default AppContext getAppContext() {
        return null;
    }
}
