package com.cytavel.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.logger.fetcher.LogCore;
import com.cytavel.logger.output.MmapLogWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The log fetcher's files: lines written plainly, then through the memory map. */
@RunWith(RobolectricTestRunner.class)
public class HelloLoggerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The config centre is process-wide: the next test class initialises its own. */
    @After
    public void forgetConfigCentre() throws Exception {
        Field instance = ConfigCenterManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void linesReachTheFetcherFilesInBothOutputModes() throws Exception {
        ConfigCenterManager.init(app);
        HelloLogger.instance.init("fat", app);
        LogCore core = LogCore.Companion.getInstance();
        // the logger is process-wide: an earlier test's first line fixed its folder under that test's app, and
        // its thread ended with that test's loopers
        Field logDir = LogCore.class.getDeclaredField("logDir");
        logDir.setAccessible(true);
        logDir.set(core, null);
        core.setHandler(null);
        File dir = new File(app.getExternalFilesDir(null), "hellolog");

        core.log("route", "first line");
        File file = awaitFileWith(dir, "first line");
        assertTrue(file.getName().startsWith("route."));

        // mmap output starts once 30 s have passed since the switch (the switch is dated back)
        core.switchOutputMode(true);
        assertEquals("normal", core.getOutputMode());
        Field switched = LogCore.class.getDeclaredField("lastModeSwitch");
        switched.setAccessible(true);
        switched.setLong(core, System.currentTimeMillis() - 31_000);
        assertEquals("mmap", core.getOutputMode());
        core.log("route", "second line");
        awaitFileWith(dir, "second line");

        // the mapped file has its full size; its content (both lines) ends where the zeros begin
        assertEquals(MmapLogWriter.MAX_SIZE, file.length());
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        long end = MmapLogWriter.INSTANCE.getContentOffset(file.getPath());
        String text = content.substring(0, (int) end);
        assertTrue(text.contains("-> first line\n"));
        assertTrue(text.endsWith("-> second line\n"));
    }

    /** The log file (written on the logger's thread) that holds the text. */
    private static File awaitFileWith(File dir, String text) throws Exception {
        for (int wait = 0; wait < 100; wait++) {
            File[] files = dir.listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.getName().startsWith("route.")
                        && new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains(text)) {
                    return f;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no log file holds " + text);
    }
}
