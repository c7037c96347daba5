package com.cytavel.rent.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.router.ServiceRouter;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rent home's tabs as the home page gets them: HomeTabRegistrar found through the router
 * (HomepageServiceInit) registers home, order and mine; logged out there is no AI tab, so "mine"
 * is the third, and the order tab keeps the current selection (it opens the login page instead).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabRegistrarTest {

    /** The tab manager is process-wide: the next test class starts with no tabs. */
    @After
    public void forgetTabs() {
        TabManager.getInstance().getRegisters().clear();
    }

    @Test
    public void loggedOutTheHomeHasNoAiTabAndTheOrderTabStaysClosed() {
        Application app = RuntimeEnvironment.getApplication();
        TabRegistrar registrar = null;
        for (TabRegistrar each : ServiceRouter.getServices(TabRegistrar.class)) {
            if (each instanceof HomeTabRegistrar) {
                registrar = each;
            }
        }
        assertNotNull(registrar);
        registrar.registerTabBasicInfo(app);
        registrar.registerPageTab(app);

        TabManager tabs = TabManager.getInstance();
        assertEquals(0, tabs.getTabRegister("RentHome").getData().getIndex());
        assertEquals(1, tabs.getTabRegister("RentOrder").getData().getIndex());
        assertEquals(2, tabs.getTabRegister("RentMine").getData().getIndex());
        assertNull(tabs.getTabRegister("AI"));
        assertEquals("订单", tabs.getTabRegister("RentOrder").getData().getUncheckedTab().getCheckedPicUrl());

        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        assertNull(tabs.getTabRegister("RentOrder").getUncheckedDraft(activity, 1));
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
