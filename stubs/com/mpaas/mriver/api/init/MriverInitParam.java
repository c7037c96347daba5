// Stand-in for com.mpaas.mriver.api.init.MriverInitParam (mPaaS mini-program engine init parameters), which no registry serves: only the members the app calls.
package com.mpaas.mriver.api.init;

import android.app.Application;

import com.mpaas.core.MPInitParam;

/** The engine's start parameters: its callback once it is up. */
public class MriverInitParam implements MPInitParam.ComponentInitParam {
    private MriverInitCallback callback;

    public static MriverInitParam getDefault() {
        return new MriverInitParam();
    }

    public MriverInitParam setMriverInitCallback(MriverInitCallback callback) {
        this.callback = callback;
        return this;
    }

    /** The stand-in engine has nothing to load: it is up at once and says so. */
    @Override
    public void onFrameworkInit(Application application) {
        if (callback != null) {
            callback.onInit();
        }
    }

    public interface MriverInitCallback {
        void onInit();

        void onError(Exception e);
    }
}
