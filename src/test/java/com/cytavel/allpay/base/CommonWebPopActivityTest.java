package com.cytavel.allpay.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytavel.allpay.base.activity.CommonBaseWebActivity;
import com.cytavel.allpay.base.activity.CommonWebPopActivity;
import com.cytavel.allpay.base.webpop.WebPopLauncher;
import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay pages' web popup as WebPopLauncher opens it: the page loads the url in a container of the
 * asked height, the caller's listener hears it open and close, and the close icon closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebPopActivityTest {

    @Test
    public void launcherOpensThePopupWithItsUrlAndHeight() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        WebPopLauncher.INSTANCE.openWebPop(caller, "https://m.example/tag-rules", null, 500, -1f,
                new CommonBaseWebActivity.WebPageListener() {
                    @Override
                    public void onPageCreated() {
                        heard.add("created");
                    }

                    @Override
                    public void onPageDestroyed() {
                        heard.add("destroyed");
                    }
                });
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(CommonWebPopActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CommonWebPopActivity> controller =
                Robolectric.buildActivity(CommonWebPopActivity.class, intent).setup();
        CommonWebPopActivity popup = controller.get();
        ViewGroup web = popup.findViewById(R.id.webLayout);
        assertEquals("https://m.example/tag-rules", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
        assertEquals(500, popup.findViewById(R.id.container_layer).getLayoutParams().height);
        assertFalse(popup.isFinishing());

        popup.findViewById(R.id.closeIv).performClick();
        assertTrue(popup.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(java.util.Arrays.asList("created", "destroyed"), heard);
    }
}
