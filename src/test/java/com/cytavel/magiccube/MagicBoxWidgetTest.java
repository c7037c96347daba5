package com.cytavel.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.magiccube.v2.configs.SceneConfig;
import com.cytavel.magiccube.widget.BorderProgressView;
import com.cytavel.magiccube.widget.MagicBoxLayout;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A card's nodes of the widget types (a progress bar, an input) are shown by their widgets with the card's data. */
@RunWith(RobolectricTestRunner.class)
public class MagicBoxWidgetTest {

    static final String URL = "https://cube/ride-progress.json";
    static final String DOC = "{\"type\":\"view\",\"children\":["
            + "{\"type\":\"progress\",\"nodeId\":\"bar\",\"progress\":\"${percent}\",\"maxProgress\":\"${max}\","
            + " \"progressColor\":\"#FF6600\",\"layout\":{\"width\":\"300rpx\",\"height\":\"12rpx\"}},"
            + "{\"type\":\"input\",\"nodeId\":\"name\",\"maxLength\":\"${limit}\","
            + " \"text\":{\"content\":\"${name}\"},\"place\":{\"content\":\"${hint}\"}}]}";

    @Test
    public void progressAndInputShowTheCardsValues() {
        StyleModel doc = new StyleModel();
        doc.setStyleString(DOC);
        doc.setLayoutModel(doc.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(URL, doc);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicBoxLayout box = new MagicBoxLayout(activity);
        activity.setContentView(box);
        HashMap<String, Object> data = new HashMap<>();
        data.put("percent", "40");
        data.put("name", "Ada");
        data.put("hint", "Your name");
        data.put("max", "50");
        data.put("limit", "4");
        box.loadByUrl(URL, data, (SceneConfig) null, null, null);

        BorderProgressView bar = null;
        for (int i = 0; i < 200 && bar == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            bar = box.findViewWithTag("bar");
            if (bar == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull(bar);
        assertEquals(50, bar.getMax());
        assertEquals(40, bar.getProgress());

        EditText name = box.findViewWithTag("name");
        assertEquals("Ada", name.getText().toString());
        assertEquals("Your name", name.getHint().toString());
        // the node's maxLength: a fifth letter is not taken
        name.setText("Adams");
        assertEquals("Adam", name.getText().toString());
    }
}
