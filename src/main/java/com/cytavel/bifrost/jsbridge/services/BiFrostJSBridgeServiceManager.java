package com.cytavel.bifrost.jsbridge.services;

import com.cytavel.router.ServiceRouter;

/**
 * Entry to the mini-program JS bridge service the app registers with the service router
 * (BiFrostJsBridgeServiceInit); null until one is registered.
 */
public final class BiFrostJSBridgeServiceManager {

    private BiFrostJSBridgeServiceManager() {
    }

    public static IBifrostJSBridgeService getBiFrostJSBridgeService() {
        return ServiceRouter.getService(IBifrostJSBridgeService.class);
    }
}
