package com.cytavel.magiccube;

import static org.junit.Assert.assertTrue;

import com.cytavel.magiccube.v2.RequestInfo;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.magiccube.v2.configs.MagicStarter;
import com.cytavel.magiccube.v2.log.Logger2;
import com.cytavel.magiccube.v2.reports.session.SessionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A card load's stages, as the card engine hands them to its session: the report sent at the end holds each stage. */
@RunWith(RobolectricTestRunner.class)
public class CardSessionReportTest {

    @Test
    public void reportAfterTheRenderHoldsTheNodeAndViewDurations() {
        MagicCube.INSTANCE.init(new MagicStarter.Builder().setContext(RuntimeEnvironment.getApplication()).setDebug(true));
        ShadowLog.clear();
        SessionResult session = new SessionResult(new RequestInfo("ride", "card", "https://cube/ride-card.json"));
        session.onLoadStart();
        session.onApplyLayout(0);
        session.onNodeReady(0);
        session.onRenderStart(0);
        session.onRenderEnd(0);
        // in debug mode the report's parse timings are logged as it is sent
        String timings = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger2.TAG)) {
            timings += item.msg;
        }
        assertTrue(timings, timings.contains("parse_node_during") && timings.contains("parse_view_during"));
    }
}
