// Stand-in for com.alipay.mobile.h5container.api.H5EventFilter (mPaaS H5 container's event filter), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.api;

import java.util.LinkedHashSet;
import java.util.Set;

/** The actions a plugin subscribes to. */
public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        actions.add(action);
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }
}
