// Stand-in for com.alibaba.ariver.app.api.App (mini-program engine (mPaaS/ariver) App), which no registry serves: only the members the app calls.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

/** One running mini-program. */
public interface App {
    /** Closes the mini-program with all its pages. */
    void exit();

    String getAppId();

    Page getActivePage();

    Bundle getStartParams();

    boolean isTinyApp();

    int getAlivePageCount();

    AppContext getAppContext();
}
