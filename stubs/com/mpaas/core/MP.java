// Stand-in for com.mpaas.core.MP (mPaaS framework entry), which no registry serves: only the members the app calls.
package com.mpaas.core;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebulacore.core.H5ServiceImpl;

/**
 * Starts the mPaaS framework: the stand-in holds the host Application in the framework's agent,
 * registers the H5 container's service (H5ServiceImpl), runs the host's callback, then starts each
 * component (the mini-program engine among them), whose own callbacks report back. No mini-program
 * engine or UC kernel runs here.
 */
public final class MP {
    private static volatile boolean init;

    private MP() {
    }

    public static synchronized void init(Application application, MPInitParam param) {
        LauncherApplicationAgent.getInstance().attach(application);
        MicroApplicationContext services = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        if (services.findServiceByInterface(H5Service.class.getName()) == null) {
            services.registerService(H5Service.class.getName(), new H5ServiceImpl());
        }
        init = true;
        if (param.getCallback() != null) {
            param.getCallback().onInit();
        }
        for (MPInitParam.ComponentInitParam component : param.getComponentInitParams()) {
            component.onFrameworkInit(application);
        }
    }

    public static boolean hasInit() {
        return init;
    }
}
