package com.cytavel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytavel.ads.dataservice.model.HBAdSourcesBean;
import com.cytavel.ads.utils.JsonUtils;
import com.cytavel.ads.utils.delegate.Preference;
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The splash ad's choice: display period, daily frequency cap, and the reasons it gives. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdRulesTest {

    private final List<Integer> failures = new ArrayList<>();
    private final List<String> chosen = new ArrayList<>();

    @Before
    public void setUp() {
        Preference.Companion.init(RuntimeEnvironment.getApplication());
    }

    private HBAdSourcesBean splash(String id, String start, String end, int capFrequency) {
        String json = "{\"impid\":\"splash\",\"creative\":[{\"id\":\"" + id + "\",\"ext\":{\"capFrequency\":"
                + capFrequency + ",\"displayPeriod\":[{\"start\":\"" + start + "\",\"end\":\"" + end + "\"}]}}]}";
        return JsonUtils.INSTANCE.fromJson(json, HBAdSourcesBean.class);
    }

    private boolean select(HBAdSourcesBean bean) {
        return HBAdSplashManager.INSTANCE.selectCreative(bean,
                creative -> { chosen.add(creative.getId()); return kotlin.Unit.INSTANCE; },
                (code, msg) -> { failures.add(code); return kotlin.Unit.INSTANCE; });
    }

    @Test
    public void frequencyCapHidesTheSplashOnceShownEnoughToday() {
        HBAdSourcesBean bean = splash("c1", "2000-01-01 00:00:00", "2099-12-31 23:59:59", 1);

        assertTrue(select(bean));
        assertEquals("c1", chosen.get(0));

        HBAdSplashManager.INSTANCE.saveTip("c1");
        assertFalse(select(bean));
        assertEquals(Integer.valueOf(4), failures.get(0));
    }

    @Test
    public void outsideItsDisplayPeriodNoSplashIsChosen() {
        assertFalse(select(splash("c2", "2000-01-01 00:00:00", "2000-01-02 00:00:00", 5)));
        assertEquals(Integer.valueOf(6), failures.get(0));
        assertTrue(chosen.isEmpty());
    }
}
