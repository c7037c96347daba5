package com.cytavel.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytavel.magiccube.loader.activity.WKBoxActivity;
import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.magiccube.v2.configs.MagicStarter;

import java.io.Serializable;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card page opens a document by url, shows its bound texts and the nodes its "if" scripts keep, and its close link finishes it. */
@RunWith(RobolectricTestRunner.class)
public class WKBoxActivityTest {

    static final String URL = "https://cube/box.json";
    static final String DOC = "{\"type\":\"view\",\"children\":["
            + "{\"type\":\"text\",\"nodeId\":\"greet\",\"text\":[{\"content\":\"Hello \"},{\"content\":\"${user.name}\"}]},"
            + "{\"type\":\"text\",\"nodeId\":\"close\",\"text\":[{\"content\":\"Close\"}],"
            + " \"action\":{\"click\":{\"url\":\"cubeapp://app.example/closepop\"}}},"
            + "{\"type\":\"text\",\"nodeId\":\"hidden\",\"if\":\"${user.vip}\",\"text\":[{\"content\":\"VIP\"}]},"
            + "{\"type\":\"text\",\"nodeId\":\"adult\",\"if\":\"${user.age} >= 18 && ${user.age} < 65\",\"text\":[{\"content\":\"Adult\"}]},"
            + "{\"type\":\"text\",\"nodeId\":\"minor\",\"if\":\"${user.age} < 18\",\"text\":[{\"content\":\"Minor\"}]}]}";

    private static View waitFor(Activity activity, String tag) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = activity.getWindow().getDecorView().findViewWithTag(tag);
            if (view != null) return view;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    @Test
    public void showsTheCardWithItsDataAndCloseLinkFinishes() {
        MagicCube.INSTANCE.init(new MagicStarter.Builder().setContext(RuntimeEnvironment.getApplication()));
        StyleModel doc = new StyleModel();
        doc.setStyleString(DOC);
        doc.setLayoutModel(doc.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(URL, doc);

        HashMap<String, Object> user = new HashMap<>();
        user.put("name", "Ann");
        user.put("vip", false);
        user.put("age", 20);
        HashMap<String, Serializable> data = new HashMap<>();
        data.put("user", user);
        Intent intent = WKBoxActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), URL, data);
        Activity activity = Robolectric.buildActivity(WKBoxActivity.class, intent).setup().get();

        TextView greet = (TextView) waitFor(activity, "greet");
        assertNotNull(greet);
        assertEquals("Hello Ann", greet.getText().toString());
        assertEquals(null, activity.getWindow().getDecorView().findViewWithTag("hidden"));
        assertNotNull(activity.getWindow().getDecorView().findViewWithTag("adult"));
        assertEquals(null, activity.getWindow().getDecorView().findViewWithTag("minor"));

        assertFalse(activity.isFinishing());
        activity.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertTrue(activity.isFinishing());
    }
}
