package com.cytavel.hiubt;

import com.cytavel.hiubt.impl.HiUBTImpl;
import com.cytavel.hlog.HLog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Undoes a test's HiUbtManager.init: HiUbtManager, its record queue and the HLog channels it
 * writes to are per process, so a test that made them for its own backend stand-in resets them
 * before it stops that backend's run (later test classes then init their own).
 */
public final class HiUbtReset {

    private HiUbtReset() {
    }

    public static void reset() throws Exception {
        // the records still queued are written (they ask HiUbtManager for its instance)
        ((ExecutorService) field(HiUBTImpl.class, "executor").get(null)).submit(() -> { }).get();
        field(HiUbtManager.class, "instance").set(null, null);
        // records left unsent stay in this test's files, not in the next test's upload
        ((Map<?, ?>) field(HLog.class, "channels").get(null)).clear();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
