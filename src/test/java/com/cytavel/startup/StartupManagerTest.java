package com.cytavel.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The startup engine runs each task after what it depends on, and a failed task stops the start. */
@RunWith(RobolectricTestRunner.class)
public class StartupManagerTest {

    private static final List<String> RUN = new CopyOnWriteArrayList<>();

    public static class Database extends Task {
        @Override
        public void run() {
            sleep();
            RUN.add("database");
        }
    }

    public static class Router extends MainTask {
        @Override
        public List<Class<? extends Task>> dependsOn() {
            return Collections.singletonList(Database.class);
        }

        @Override
        public void run() {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            RUN.add("router");
        }
    }

    public static class Modules extends Task {
        @Override
        public List<Class<? extends Task>> dependsOn() {
            return Collections.singletonList(Router.class);
        }

        @Override
        public boolean needWait() {
            return true;
        }

        @Override
        public void run() {
            RUN.add("modules");
        }
    }

    public static class Broken extends Task {
        @Override
        public boolean needWait() {
            return true;
        }

        @Override
        public void run() {
            throw new IllegalStateException("no database");
        }
    }

    @Test
    public void tasksRunAfterTheirDependenciesAndStartWaitsForThem() {
        RUN.clear();
        StartupManager.init(RuntimeEnvironment.getApplication(), false)
                .addTask(new Modules())
                .addTask(new Router())
                .addTask(new Database())
                .start();

        assertEquals(java.util.Arrays.asList("database", "router", "modules"), RUN);
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.getApplication());
    }

    @Test
    public void aFailedTaskFailsTheStart() {
        try {
            StartupManager.init(RuntimeEnvironment.getApplication(), false).addTask(new Broken()).start();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
