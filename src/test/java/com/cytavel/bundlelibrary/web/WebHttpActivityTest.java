package com.cytavel.bundlelibrary.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plain web screen loads the url it is given; back with no page history closes it. */
@RunWith(RobolectricTestRunner.class)
public class WebHttpActivityTest {

    @Test
    public void loadsItsUrlAndBackClosesIt() {
        String url = "https://m.app.example/help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebHttpActivity.class).putExtra("url", url);
        // created and started, not resumed: BaseActivity.onResume reports to the Umeng SDK, whose classes fail the JVM's verifier
        WebHttpActivity activity = Robolectric.buildActivity(WebHttpActivity.class, intent).create().start().postCreate(null).get();
        BaseWebFragment fragment = (BaseWebFragment) activity.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view);

        assertEquals(url, shadowOf(fragment.webView).getLastLoadedUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
