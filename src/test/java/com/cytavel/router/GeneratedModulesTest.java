package com.cytavel.router;

import static org.junit.Assert.assertTrue;

import com.cytavel.middle.ph_car_middle_bundle.flutter.PuhuiFlutterModule;
import com.cytavel.routerprotocol.ModuleLifecycle;
import com.cytavel.routerprotocol.service.ModuleService;
import com.cytavel.securitycheck.SecurityCheckModule;
import com.sankuai.waimai.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The modules that the generated ServiceInits register, found through the router once the app has started. */
@RunWith(RobolectricTestRunner.class)
public class GeneratedModulesTest {

    @Test
    public void startRegistersTheSecurityCheckAndPuhuiModules() {
        RuntimeEnvironment.getApplication();

        // LazyModuleTask and PortalActivity's finish reach the modules as ModuleLifecycles
        boolean securityCheck = false;
        for (ModuleLifecycle module : ServiceRouter.getServices(ModuleLifecycle.class)) {
            securityCheck |= module instanceof SecurityCheckModule;
        }
        assertTrue(securityCheck);
        assertTrue(Router.getService(ModuleService.class, "com.cytavel.securitycheck.SecurityCheckModule")
                instanceof SecurityCheckModule);
        assertTrue(Router.getService(ModuleService.class, "PuhuiFlutterService") instanceof PuhuiFlutterModule);
    }
}
