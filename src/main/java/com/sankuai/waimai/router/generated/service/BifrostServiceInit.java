package com.sankuai.waimai.router.generated.service;

import com.cytavel.bifrost.BifrostServiceImpl;
import com.cytavel.bifrost.services.IBifrostService;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Registers the mini-program/H5 container service as a shared single instance under its
 * class-style key (BiFrostServiceManager finds it through the service router).
 */
public class BifrostServiceInit {
    public static void init() {
        ServiceLoader.put(IBifrostService.class, "BifrostServiceImpl", BifrostServiceImpl.class, true);
    }
}
