package com.cytavel.actionqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.iqiyi.android.qigsaw.core.common.DynamicComponentConfig;
import com.sankuai.waimai.router.Router;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The deferred startup actions that the generated tables register with the router (the action
 * queue runs them once the home page is up) keep the config centre's values, fetched by the app's
 * start from the server, where their modules read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class ConfigurationActionsTest {

    private static final String QUEUE = "{\"serialMode\":true,\"downloadTaskList\":[]}";
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendClient.serve();
        backend.state().putConfig("Platform", "download_task_queue", QUEUE);
        backend.state().putConfig("Platform", "component_dynamic_new_content", "{\"splitVersionName\":\"2.0\"}");
        backend.state().putConfig("Platform", "component_dynamic_default_content", "{\"splitVersionName\":\"1.0\"}");
        backend.state().putConfig("Platform", "NetCacheControl", "false");
        backend.state().putConfig("Platform", "hotfix_crash", "false");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        BackendClient.stop(backend);
    }

    /** The action under its key, once the start's config centre has the server's Platform module. */
    private static AsyncConfigurationAction startedAction(String key) throws Exception {
        BackendClient.awaitConfigModule("Platform");
        return (AsyncConfigurationAction) Router.<ActionService, ActionService>getService(ActionService.class, key);
    }

    @Test
    public void fileDownloadActionKeepsTheServedDownloadQueueFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AsyncConfigurationAction action = startedAction("com.cytavel.filedownload.library_filedownload.common.FileDownloadAction");
        assertEquals(1, ((Prioritized) action).priority());

        action.asyncUpdateConfiguration(app);

        // the stores keep their values in the preferences of the app Utils knows (the started app)
        assertEquals(QUEUE, Utils.getApp().getSharedPreferences("SP_DOWNLOAD_MANAGER", Context.MODE_PRIVATE)
                .getString("sp_download_task_queue", null));
    }

    @Test
    public void componentDynamicActionKeepsTheServedComponentContents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AsyncConfigurationAction action = startedAction("com.cytavel.component.dynamic.config.ComponentDynamicAction");

        action.asyncUpdateConfiguration(app);

        assertEquals("{\"splitVersionName\":\"1.0\"}", DynamicComponentConfig.getDefaultContent());
        assertEquals("{\"splitVersionName\":\"2.0\"}", Utils.getApp().getSharedPreferences("SP_COMPONENT_DYNAMIC", Context.MODE_PRIVATE)
                .getString("sp_component_dynamic_new_content", null));
    }

    @Test
    public void startupTraceActionKeepsTheServedNetCacheSwitchForTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AsyncConfigurationAction action = startedAction("com.cytavel.atlas.application.task.delaytask.StartupUbtAction");
        assertEquals(1, ((Prioritized) action).priority());

        action.asyncUpdateConfiguration(app);

        // NetTask reads it at the next start: the crypto interceptor goes off
        assertFalse(SharedPrefsHelper.getInstance(app).getBoolean("NetCacheControl", true));
    }

    @Test
    public void hotFixActionSetsUpTheHotFixAndKeepsTheServedCrashSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AsyncConfigurationAction action = startedAction("com.cytavel.atlas.application.task.delaytask.HotFixAction");

        action.asyncUpdateConfiguration(app);

        assertFalse(SharedPrefsHelper.getInstance(app).getBoolean("hotfix_crash", true));
    }
}
