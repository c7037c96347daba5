package com.welmenix.epay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Bank of China e-pay page (its manifest entry, opened with the order's post data): leaving it
 * tells the waiting payment it was left ("bocpay", no status); the bank's close broadcast, which
 * the page registers while it runs, closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BocEpayWebViewActivityTest {

    @After
    public void clear() {
        PayCallbacks.resultListener = null;
    }

    private static BocEpayWebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BocEpayWebViewActivity.class)
                .putExtra("poststring", "orderNo=boc-1&amount=5.00");
        return Robolectric.buildActivity(BocEpayWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void leavingThePageTellsThePaymentItWasLeft() {
        List<String> heard = new ArrayList<>();
        PayCallbacks.resultListener = (type, status) -> heard.add(type + ":" + status);
        BocEpayWebViewActivity page = open();
        assertFalse(page.isFinishing());
        page.findViewById(com.cytavel.rentcar.R.id.leftIconIv).performClick();
        assertEquals(java.util.Collections.singletonList("bocpay:"), heard);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theBanksCloseBroadcastClosesThePage() {
        BocEpayWebViewActivity page = open();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.bocpay.close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkNoAppTakesDoesNotCrashThePage() {
        List<String> heard = new ArrayList<>();
        PayCallbacks.resultListener = (type, status) -> heard.add(type + ":" + status);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        BocEpayWebViewActivity page = open();
        WebView webView = page.findViewById(com.cytavel.rentcar.R.id.wv_bocepay_pay);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "unionpay://pay?orderNo=boc-1"));
        assertFalse(page.isFinishing());
        assertTrue(heard.isEmpty());

        assertTrue(client.shouldOverrideUrlLoading(webView, "bocpay://pay?orderNo=boc-1"));
        assertEquals(java.util.Collections.singletonList("bocpay:"), heard);
        assertTrue(page.isFinishing());
    }
}
