package com.cytavel.allpay.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytavel.allpay.base.activity.CommonWebPageActivity;
import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pay pages' plain web page (its manifest entry, opened by an explicit intent with the url and
 * title): the url fills the page under its title, with a back arrow and no close icon; back with no
 * history closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebPageActivityTest {

    @Test
    public void pageLoadsItsUrlFullHeightAndBackClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPageActivity.class)
                .putExtra("url", "https://m.example/pay-agreement")
                .putExtra("title", "支付协议");
        CommonWebPageActivity page = Robolectric.buildActivity(CommonWebPageActivity.class, intent).setup().get();
        ViewGroup web = page.findViewById(R.id.webLayout);
        assertEquals("https://m.example/pay-agreement", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
        assertEquals("支付协议", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.findViewById(R.id.container_layer).getLayoutParams().height);
        assertEquals(View.GONE, page.findViewById(R.id.closeIv).getVisibility());

        page.findViewById(R.id.backIv).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPhoneLinkOnADeviceWithNoDialerLeavesThePageOpen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPageActivity.class)
                .putExtra("url", "https://m.example/pay-help");
        CommonWebPageActivity page = Robolectric.buildActivity(CommonWebPageActivity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webLayout)).getChildAt(0);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        assertFalse(page.isFinishing());
    }
}
