package com.cytavel.magiccube.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.magiccube.loader.insert.InsertListener;
import com.cytavel.magiccube.loader.insert.InsertLoadCallback;
import com.cytavel.magiccube.loader.insert.WKDialog;
import com.cytavel.magiccube.loader.insert.WKInsert;
import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.magiccube.v2.configs.MagicStarter;
import com.cytavel.magiccube.widget.MagicBoxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An insert as the balance pickers load it: the card in a dialog over the page, closed by its X link. */
@RunWith(RobolectricTestRunner.class)
public class InsertLoaderTest {

    static final String URL = "https://cube/insert.json";
    static final String DOC = "{\"type\":\"view\",\"children\":["
            + "{\"type\":\"text\",\"nodeId\":\"title\",\"text\":[{\"content\":\"From \"},{\"content\":\"${startDate}\"}]},"
            + "{\"type\":\"text\",\"nodeId\":\"close\",\"text\":[{\"content\":\"X\"}],"
            + " \"action\":{\"click\":{\"url\":\"cubeapp://app.example/closepop\"}}}]}";

    @Test
    public void loadsTheCardIntoADialogThatItsCloseLinkDismisses() throws Exception {
        MagicCube.INSTANCE.init(new MagicStarter.Builder().setContext(RuntimeEnvironment.getApplication()));
        StyleModel doc = new StyleModel();
        doc.setStyleString(DOC);
        doc.setLayoutModel(doc.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(URL, doc);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        final WKInsert[] loaded = new WKInsert[1];
        HashMap<String, Object> data = new HashMap<>();
        data.put("startDate", "2026-12-01");
        LoaderConfig config = new LoaderConfig.LoaderConfigBuilder().setStyleUrl(URL).setParams(data).build();
        LoaderFactory.INSTANCE.createLoader(activity, new InsertLoadCallback.InsertLoadCallbackAdapter() {
            @Override
            public void onLoaded(WKInsert wkInsert) {
                loaded[0] = wkInsert;
            }
        }).load(config);
        for (int i = 0; i < 200 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(loaded[0]);

        final List<String> events = new ArrayList<>();
        loaded[0].show();
        loaded[0].setListener(new InsertListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onDismiss(boolean dismissByClickX) {
                events.add("dismiss x=" + dismissByClickX);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.getWindow().getDecorView().findViewWithTag("title");
        assertEquals("From 2026-12-01", title.getText().toString());

        dialog.getWindow().getDecorView().findViewWithTag("close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[show, dismiss x=true]", events.toString());
    }

    @Test
    public void showsTheBoxInADialogAsWideAsItsFirstChild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicBoxLayout box = new MagicBoxLayout(activity);
        box.addView(new TextView(activity), new ViewGroup.LayoutParams(300, 100));
        WKDialog dialog = WKDialog.Companion.create(activity, box, new LoaderConfig.LoaderConfigBuilder().build());
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertTrue(box.isAttachedToWindow());
        assertEquals(300, dialog.getWindow().getAttributes().width);
    }
}
