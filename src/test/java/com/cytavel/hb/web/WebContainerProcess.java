package com.cytavel.hb.web;

import com.cytavel.hb.web.log.FileLogger;
import com.cytavel.hb.web.offline.pkg.OfflinePkgManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Test host: the web container's once-a-process state (the container the delegate took from the
 * router, the package list answer the checker keeps, the file log set up once, the rent home's
 * set-up of it) as a new process has it, since Robolectric runs every test in one JVM.
 */
public final class WebContainerProcess {
    private WebContainerProcess() {
    }

    public static void fresh() throws Exception {
        Constructor<?> container = Class.forName("com.cytavel.hb.web.WebContainerImpl").getDeclaredConstructor();
        container.setAccessible(true);
        set(WebContainerDelegate.class, null, "delegate", container.newInstance());
        Field checker = OfflinePkgManager.class.getDeclaredField("pkgChecker");
        checker.setAccessible(true);
        Object pkgChecker = checker.get(null);
        set(pkgChecker.getClass(), pkgChecker, "cachedResult", null);
        for (String flag : new String[] {"initialized", "enabled"}) {
            Field field = FileLogger.class.getDeclaredField(flag);
            field.setAccessible(true);
            ((AtomicBoolean) field.get(null)).set(false);
        }
        // the rent home's set-up of the container, done once a process (RealmSdkInitializer)
        set(Class.forName("com.cytavel.rent.homepage.realm.RealmSdkInitializer"), null, "sdkInitialized", false);
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
