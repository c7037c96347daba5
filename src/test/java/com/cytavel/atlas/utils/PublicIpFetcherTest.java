package com.cytavel.atlas.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The public IP that the start's network listener (PublicIpFetcher, which NetTask sets up) keeps:
 * a connectivity change, heard by its receiver, fetches the address again from the IP service.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicIpFetcherTest {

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

    @Test
    public void aConnectivityChangeFetchesThePublicIpAgain() throws Exception {
        // once a process: the JVM keeps the instance an earlier test's Application registered
        Field instance = PublicIpFetcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PublicIpFetcher fetcher = PublicIpFetcher.getInstance(app);
        Field ip = PublicIpFetcher.class.getDeclaredField("ipAddress");
        ip.setAccessible(true);
        // the fetch at creation is done before the change
        BackendClient.await(() -> ip(ip, fetcher) != null);
        ip.set(fetcher, null);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BackendClient.await(() -> ip(ip, fetcher) != null);

        assertEquals("127.0.0.1", ip(ip, fetcher));
    }

    private static String ip(Field field, PublicIpFetcher fetcher) {
        try {
            return (String) field.get(fetcher);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
