package com.cytavel.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.cytavel.middleware.tablibrary.listener.TabChangeListener;
import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.start.AppStarter;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.BackendState;

/**
 * The hitch home module as the start initialises it (ConstrictModuleTask, ModuleService
 * "HitchHomePage"): once the user has agreed on the first start, each bottom-tab selection the tab
 * bar reports is a click event, with the tab's title and the user's status, that the app's UBT
 * client sends to the collector.
 */
@RunWith(RobolectricTestRunner.class)
public class HitchHomePageModelTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @After
    public void tearDown() throws Exception {
        AppStarter.forgetFirstStart();
    }

    private static List<BackendState.UbtRecord> tabClicks(BackendState state) {
        List<BackendState.UbtRecord> clicks = new ArrayList<>();
        for (BackendState.UbtRecord record : state.ubtRecords("clickButton")) {
            // the tab bar's own first selection on the start gives the tab's title, for which
            // getTab finds no tab: its event has no tab fields
            if ("hitch_bottomTab_click".equals(record.detailProperties.get("buttonName"))
                    && record.businessInfo.containsKey("tab")) {
                clicks.add(record);
            }
        }
        return clicks;
    }

    @Test
    public void eachBottomTabSelectionIsAClickEvent() throws Exception {
        // the first start: UBT tracking stays off until the user agrees on the launcher's page,
        // which then shows the tabs
        AppStarter.agreeOnFirstStart(app);
        // as the tab bar (RegisterTabView) tells its listeners; records go up in batches of ten
        for (int i = 0; i < 10; i++) {
            for (TabChangeListener listener : TabManager.getInstance().getChangeListeners()) {
                listener.onTabChange(-1, "", 0, "RentHome");
            }
        }
        List<BackendState.UbtRecord> clicks = tabClicks(backend.state());
        for (int wait = 0; wait < 100 && clicks.isEmpty(); wait++) {
            Thread.sleep(100);
            clicks = tabClicks(backend.state());
        }
        assertFalse(clicks.isEmpty());
        assertEquals("hitch_indieAPP_homepage", clicks.get(0).detailProperties.get("pageId"));
        assertEquals("首页", clicks.get(0).businessInfo.get("tab"));
        assertEquals("0", clicks.get(0).businessInfo.get("userStatus"));
    }
}
