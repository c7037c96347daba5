// Stand-in for com.mpaas.mriver.api.init.MriverInitParam (mPaaS mini-program engine init parameters), which no registry serves: only the members the app calls.
package com.mpaas.mriver.api.init;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.mpaas.core.MPInitParam;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy;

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

    /**
     * The stand-in engine has nothing to load: it registers its own services (where it runs, the
     * permission record) and is up at once, and says so on the main thread (started on a worker,
     * the callback is posted there, so callbacks the starter adds right after starting are told).
     */
    @Override
    public void onFrameworkInit(Application application) {
        RVProxy.set(RVEnvironmentService.class, () -> application);
        if (RVProxy.get(ApiPermissionConfigManagerProxy.class) == null) {
            RVProxy.set(ApiPermissionConfigManagerProxy.class, new ApiPermissionConfigManagerProxy.Default());
        }
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onInit();
        } else {
            new Handler(Looper.getMainLooper()).post(callback::onInit);
        }
    }

    public interface MriverInitCallback {
        void onInit();

        void onError(Exception e);
    }
}
