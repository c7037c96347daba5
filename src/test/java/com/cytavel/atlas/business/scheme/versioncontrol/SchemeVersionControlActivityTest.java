package com.cytavel.atlas.business.scheme.versioncontrol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.UbtConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The screen a deep link opens when it needs a newer app: it shows the update prompt through the
 * dialog queue, and "Cancel" closes the prompt and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeVersionControlActivityTest {

    @Test
    public void thePromptShowsAndCancelClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // the page and its buttons are reported as UBT events (the Application's UbtTask sets it up)
            HiUbtManager.init(new UbtConfig() {
                @Override
                public Context getContext() {
                    return app;
                }

                @Override
                public String getChannelId() {
                    return "http://127.0.0.1:9/ubt";
                }
            });
        } catch (RuntimeException initializedBefore) {
            // HiUbtManager is set up once per process
        }
        SchemeVersionControlActivity screen =
                Robolectric.buildActivity(SchemeVersionControlActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("the update prompt is shown", prompt != null && prompt.isShowing());
        ArrayList<View> found = new ArrayList<>();
        prompt.getWindow().getDecorView().findViewsWithText(found, "Update required", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        found.clear();
        prompt.getWindow().getDecorView().findViewsWithText(found, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        View cancel = found.get(0);
        // the no-double-click guard lets a first click through
        cancel.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(prompt.isShowing());
        assertTrue(screen.isFinishing());
    }
}
