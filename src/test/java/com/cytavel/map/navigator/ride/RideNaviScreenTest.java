package com.cytavel.map.navigator.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.navi.enums.IconType;
import com.amap.api.navi.model.NaviInfo;
import com.cytavel.map.navigator.model.HelloNaviPoi;
import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The ride/walk navigation screen, opened with its two places as its opener gives them. */
@RunWith(RobolectricTestRunner.class)
public class RideNaviScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    private ActivityController<RideRouteCalculateActivity> open() throws Exception {
        // the map SDK's context, which a phone's map view gives it (no map engine runs here)
        MapsInitializer.initialize(app);
        NaviSessionHolder.setCallback(new NaviSessionHolder.NaviCallback() {
            @Override public void onStartNavi() { heard.add("start"); }
            @Override public void onFailure() { heard.add("failure"); }
            @Override public void onArrive() { heard.add("arrive"); }
            @Override public void onFinish() { heard.add("finish"); }
        });
        Intent intent = new Intent(app, RideRouteCalculateActivity.class)
                .putExtra("start", new HelloNaviPoi(39.8946, 116.322, "北京西站", ""))
                .putExtra("end", new HelloNaviPoi(39.9087, 116.3975, "天安门广场", ""))
                .putExtra(NaviSessionHolder.walkModeKey(), true)
                .putExtra(NaviSessionHolder.endNoticeKey(), "Gate 3");
        return Robolectric.buildActivity(RideRouteCalculateActivity.class, intent).setup();
    }

    private static NaviInfo step(int iconType, int stepMeters, String road, String nextRoad) {
        NaviInfo info = new NaviInfo();
        info.setIconType(iconType);
        info.setCurStepRetainDistance(stepMeters);
        info.setCurrentRoadName(road);
        info.setNextRoadName(nextRoad);
        info.setPathRetainDistance(2300);
        info.setPathRetainTime(600);
        return info;
    }

    @Test
    public void thePanelShowsEachStepOfTheRoute() throws Exception {
        ActivityController<RideRouteCalculateActivity> controller = open();
        RideRouteCalculateActivity screen = controller.get();
        assertEquals("Gate 3", ((TextView) screen.findViewById(R.id.tvEndNotice)).getText().toString());
        assertEquals(app.getString(R.string.navi_str_show_full_route),
                ((TextView) screen.findViewById(R.id.tvMapOptionMenu)).getText().toString());

        TextView top = screen.findViewById(R.id.textRoadTop);
        TextView below = screen.findViewById(R.id.textRoadBelow);
        screen.onNaviInfoUpdate(step(IconType.LEFT, 120, "西长安街", "南长街"));
        assertEquals("120米后左转", top.getText().toString());
        assertEquals("进入南长街", below.getText().toString());
        assertEquals(app.getString(R.string.navi_str_distance_surplus) + "2.3公里    10分钟",
                ((TextView) screen.findViewById(R.id.tvNoticeLeft)).getText().toString());

        // a roundabout: one line with the distance; straight on, far from the turn: the road and the action
        screen.onNaviInfoUpdate(step(IconType.ENTRY_RING_LEFT, 300, "西长安街", "南长街"));
        assertEquals("绕环岛直行300米", top.getText().toString());
        assertEquals(View.GONE, below.getVisibility());
        screen.onNaviInfoUpdate(step(IconType.STRAIGHT, 1500, "西长安街", "南长街"));
        assertEquals("沿西长安街", top.getText().toString());
        assertEquals("直行1.5公里", below.getText().toString());

        // leaving the route is shown until the next step
        screen.onReCalculateRouteForYaw();
        assertEquals("你已偏离路线", ((TextView) screen.findViewById(R.id.tvNoticeLeft)).getText().toString());

        // exit asks first; "not now" brings the map options back
        screen.findViewById(R.id.tvExit).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlConfirmExit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rlMapOptContainer).getVisibility());
        screen.findViewById(R.id.tvExitNotNow).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlMapOptContainer).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAMapsNavigatorTheOpenerHearsTheFailureAndTheScreenCloses() throws Exception {
        // AMap's navigator refuses until it has the user's privacy consent (none is given here)
        ActivityController<RideRouteCalculateActivity> controller = open();
        assertTrue(controller.get().isFinishing());
        assertEquals("[failure, finish]", heard.toString());
        controller.pause().stop().destroy();
        // the session ends with its screen
        assertNull(NaviSessionHolder.currentCallback());
    }
}
