package com.cytavel.atlas.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cytavel.platform.scan.kernal.action.ScanKernel;
import com.cytavel.router.ServiceRouter;
import com.cytavel.routerprotocol.service.homepage.action.ActionExecutor;
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler;
import com.cytavel.routerprotocol.service.homepage.action.ActionRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's action service the router hands the scan pages: a scan page left after it was
 * entered makes ScanKernel send the home page its push display.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActionServiceTest {

    static final List<String> homeActions = new ArrayList<>();

    /** The home page's side: takes the push display action. */
    public static class HomePush implements ActionHandler {
        @Override
        public boolean onInterceptAction(Context context, ActionRequest action) {
            return action != null && ScanKernel.KEY_ACTION_HOME_PAGE.equals(action.getActionKey());
        }

        @Override
        public void onReceivedAction(Context context, ActionRequest action, ActionExecutor actionService) {
            homeActions.add(action.getActionKey());
        }
    }

    @Test
    public void scanPageLeftSendsTheHomePagePushDisplay() {
        Application app = RuntimeEnvironment.getApplication();
        homeActions.clear();
        ServiceLoader.lazyInit();
        ServiceLoader.put(ActionHandler.class, "HomePush", HomePush.class, true);
        assertTrue(ServiceRouter.getService(ActionExecutor.class) instanceof HomePageActionService);

        ScanKernel.Companion.onPageIn(app);
        assertTrue(homeActions.isEmpty());
        ScanKernel.Companion.onPageOut(app);
        assertEquals(1, homeActions.size());
    }
}
