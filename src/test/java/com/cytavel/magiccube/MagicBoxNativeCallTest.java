package com.cytavel.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.magiccube.v2.click.NativeCallHandler;
import com.cytavel.magiccube.v2.configs.MagicConfig;
import com.cytavel.magiccube.widget.MagicBoxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A card's callNative click (the coupon card's copy-code button) and its logic's callNative reach the MagicConfig's native call handler with their payloads. */
@RunWith(RobolectricTestRunner.class)
public class MagicBoxNativeCallTest {

    static final String URL = "https://cube/coupon-native.json";
    static final String DOC = "{\"type\":\"view\",\"logic\":\"callNative({action: 'shown'})\",\"children\":["
            + "{\"type\":\"text\",\"nodeId\":\"code\",\"text\":[{\"content\":\"${couponCode}\"}]},"
            + "{\"type\":\"text\",\"nodeId\":\"copy\",\"text\":[{\"content\":\"Copy\"}],"
            + " \"action\":{\"click\":{\"protocol\":{\"event\":\"callNative\","
            + "  \"params\":{\"action\":\"/new_coupon/copy_code\",\"couponCode\":\"${couponCode}\"}}}}}]}";

    @Test
    public void copyButtonCallsTheNativeHandlerWithTheCardsCode() {
        StyleModel doc = new StyleModel();
        doc.setStyleString(DOC);
        doc.setLayoutModel(doc.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(URL, doc);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicBoxLayout box = new MagicBoxLayout(activity);
        activity.setContentView(box);
        List<Map<String, Object>> calls = new ArrayList<>();
        MagicConfig config = new MagicConfig.Builder().nativeCallHandler(new NativeCallHandler.Adapter() {
            @Override
            public void onCallNative(Map<String, ?> params) {
                calls.add(new HashMap<>(params));
            }
        }).build();
        HashMap<String, Object> data = new HashMap<>();
        data.put("couponCode", "SAVE10");
        box.loadByUrl(URL, data, config, null, null);

        View copy = null;
        for (int i = 0; i < 200 && copy == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            copy = box.findViewWithTag("copy");
            if (copy == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull(copy);
        // the card's logic ran first: its callNative reached the same handler
        assertEquals(1, calls.size());
        assertEquals("shown", calls.get(0).get("action"));
        copy.performClick();
        assertEquals(2, calls.size());
        assertEquals("/new_coupon/copy_code", calls.get(1).get("action"));
        assertEquals("SAVE10", calls.get(1).get("couponCode"));
    }
}
