package com.cytavel.dyconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.dyconfig.bean.DyConfigBean;
import com.cytavel.dyconfig.core.ConfigParams;
import com.cytavel.dyconfig.core.depository.HLDyConfigStorage;
import com.cytavel.dyconfig.starter.AppStarter;
import com.cytavel.dyconfig.util.AppUtils;
import com.cytavel.networking.ShadowNativeKeys;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The dynamic config against the backend stand-in: the first read makes the repository, which
 * fetches the items from the config server (batch refresh); later reads give the server's item,
 * and a login refreshes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class DyConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
        backend.state().putConfig("map_traffic", "reGeoCode", "{\"allowed\":true,\"interval\":30}");
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    public void itemsComeFromTheConfigServersRefresh() throws Exception {
        try {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                    .putBoolean("sp_is_user_agree_privacy", true).commit();

            ConfigParams item = new ConfigParams.Builder().setBizCode("map_traffic").setKey("reGeoCode").build();
            Map<?, ?> value = null;
            // the server's answers come on the main looper
            for (int wait = 0; wait < 200 && value == null; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                value = HLDyConfig.of(item).getObject(HashMap.class, null);
                Thread.sleep(50);
            }
            assertEquals(Boolean.TRUE, value.get("allowed"));
            assertEquals(30.0, value.get("interval"));
            // an item the server does not have, or no key: the caller's default
            ConfigParams missing = new ConfigParams.Builder().setBizCode("map_traffic").setKey("other").build();
            assertEquals("none", HLDyConfig.of(missing).getObject(String.class, "none"));
            ConfigParams blank = new ConfigParams.Builder().setBizCode("map_traffic").build();
            assertEquals("none", HLDyConfig.of(blank).getObject(String.class, "none"));

            // a login refreshes the items from the server
            backend.state().putConfig("map_traffic", "reGeoCode", "{\"allowed\":false,\"interval\":60}");
            LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.cytavel.login.action"));
            for (int wait = 0; wait < 200 && Boolean.TRUE.equals(value.get("allowed")); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                value = HLDyConfig.of(item).getObject(HashMap.class, null);
            }
            assertEquals(Boolean.FALSE, value.get("allowed"));
            assertEquals(60.0, value.get("interval"));
        } finally {
            // the repository is process-wide: forget it with the backend
            Field repository = AppStarter.class.getDeclaredField("repository");
            repository.setAccessible(true);
            repository.set(null, null);
        }
    }

    @Test
    public void itemsRestoredFromTheDataFileKeepTheirBizCode() throws Exception {
        try {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                    .putBoolean("sp_is_user_agree_privacy", true).commit();
            ConfigParams item = new ConfigParams.Builder().setBizCode("map_traffic").setKey("reGeoCode").build();
            Object value = null;
            for (int wait = 0; wait < 200 && value == null; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                value = HLDyConfig.of(item).getObject(HashMap.class, null);
                Thread.sleep(50);
            }
            // the next start's storage loads what the refresh wrote to the data file
            DyConfigBean restored = null;
            for (int wait = 0; wait < 200 && restored == null; wait++) {
                HLDyConfigStorage storage = new HLDyConfigStorage(AppUtils.INSTANCE.getApplication());
                storage.load();
                restored = storage.get("map_traffic", "reGeoCode");
                Thread.sleep(50);
            }
            assertEquals("map_traffic", restored.getBizCode());
            assertTrue(restored.getTianqi());
        } finally {
            Field repository = AppStarter.class.getDeclaredField("repository");
            repository.setAccessible(true);
            repository.set(null, null);
        }
    }
}
