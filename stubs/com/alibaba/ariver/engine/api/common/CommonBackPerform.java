// Stand-in for com.alibaba.ariver.engine.api.common.CommonBackPerform (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.engine.api.common;

public final class CommonBackPerform {
    private CommonBackPerform() {
    }

    public interface BackHandler {
        void goBack();
    }
}
