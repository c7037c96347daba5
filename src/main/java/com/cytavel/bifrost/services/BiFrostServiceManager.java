package com.cytavel.bifrost.services;

import android.app.Activity;
import android.app.Application;

import com.cytavel.router.ServiceRouter;

/**
 * Entry to the mini-program/H5 container. The container registers its IBifrostService with the
 * service router; until one is registered getBiFrostService() gives null and the init calls here
 * do nothing.
 */
public final class BiFrostServiceManager {

    private static volatile IBifrostService service;
    private static volatile Application frameworkApplication;

    private BiFrostServiceManager() {
    }

    public static IBifrostService getBiFrostService() {
        IBifrostService current = service;
        if (current == null) {
            synchronized (BiFrostServiceManager.class) {
                if (service == null) {
                    service = ServiceRouter.getService(IBifrostService.class);
                }
                current = service;
            }
        }
        return current;
    }

    /** The main process names the Application the container's framework runs in. */
    public static void setmPaasFrameworkProvider(Application application) {
        frameworkApplication = application;
    }

    public static Application getFrameworkApplication() {
        return frameworkApplication;
    }

    /** Another process of the app (a mini-program's) starts its container at once. */
    public static void initMPaasWithOtherProcess(Application application) {
        frameworkApplication = application;
        IBifrostService current = getBiFrostService();
        if (current != null && !current.hasInit()) {
            current.initMPaaS(application, true);
        }
    }

    /**
     * The home page starts the container once it shows, so kept-alive mini-programs can come back
     * to it; a container already started is left as it is.
     */
    public static void initKeepAlive(Activity activity) {
        IBifrostService current = getBiFrostService();
        if (current != null && !current.hasInit()) {
            current.initMPaaS(activity.getApplication());
        }
    }
}
