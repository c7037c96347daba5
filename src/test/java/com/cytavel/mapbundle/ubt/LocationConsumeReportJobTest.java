package com.cytavel.mapbundle.ubt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.cytavel.map.location.amap.model.HLAmapLocationConsumeBusLine;
import com.cytavel.map.location.amap.model.HLAmapLocationConsumeType;
import com.cytavel.map.location.amap.model.HLAmapLocationManagerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/** The location-consumption report job as the job scheduler runs it: stored counts are merged, reported and removed. */
@RunWith(RobolectricTestRunner.class)
public class LocationConsumeReportJobTest {

    private static LocationCountEntity count(String page, long start, long end) {
        return new LocationCountEntity(0, HLAmapLocationConsumeBusLine.UNKNOWN, "", page, 1.0, start, end,
                HLAmapLocationConsumeType.ONCE, HLAmapLocationManagerType.LOCATION_UTILS);
    }

    /** Room refuses the main thread: the database is used from a worker, as the app does. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                out.set(work.call());
            } catch (Throwable t) {
                out.set(t);
            }
        });
        worker.start();
        worker.join(10_000);
        if (out.get() instanceof Throwable) throw new AssertionError((Throwable) out.get());
        @SuppressWarnings("unchecked") T result = (T) out.get();
        return result;
    }

    @Test
    public void storedCountsCloseInTimeAreMergedIntoOneReportAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        LocationCountDao dao = LocationConsumeDatabase.Companion.getInstance(app).locationCountDao();
        // the first two are 3 s apart (merged: within 5 s), the third comes 15 s later
        int stored = offMain(() -> {
            dao.insert(count("HomePage", 1_000, 2_000), count("HomePage", 5_000, 6_000), count("HomePage", 21_000, 22_000));
            return dao.getFirstN(10).size();
        });
        assertEquals(3, stored);

        LocationConsumeReportJob job = Robolectric.setupService(LocationConsumeReportJob.class);
        assertTrue(job.onStartJob(null));
        for (int wait = 0; wait < 500 && !shadowOf(job).getIsJobFinished(); wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(job).getIsJobFinished());

        assertTrue(offMain(() -> dao.getFirstN(10).isEmpty()));
        List<String> reports = ShadowLog.getLogsForTag("LocationConsumeRecorder").stream()
                .map(log -> log.msg).filter(msg -> msg.startsWith("locationCountUbt(")).collect(Collectors.toList());
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("locationCountUbt(2)"));
        assertTrue(reports.get(0), reports.get(0).contains("\"count\":2.0"));
    }
}
