// Stand-in for com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils (mini-program engine (mPaaS/ariver) resources), which no registry serves: only the members the app calls.
package com.alibaba.ariver.resource.api.snapshot;

import com.alibaba.ariver.app.api.App;

public final class RVSnapshotUtils {
    private RVSnapshotUtils() {
    }

    /** Whether the url is the app's home page (the page it was started with). */
    public static boolean isHomePage(App app, String url) {
        String page = app == null || app.getStartParams() == null ? null : app.getStartParams().getString("page");
        return url != null && page != null && url.contains(page);
    }
}
