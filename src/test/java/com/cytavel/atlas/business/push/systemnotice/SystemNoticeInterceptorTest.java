package com.cytavel.atlas.business.push.systemnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.rentcar.R;
import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback;
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor;
import com.sankuai.waimai.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The home popup chain's notification prompt (the router's PopupInterceptor "msgInform"): with the
 * app's notifications off it asks once, and closing it completes the popup; asked again within the
 * interval, it gives way; with notifications on it never asks.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeInterceptorTest {

    private final AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private List<String> intercept() throws InterruptedException {
        List<String> outcome = new ArrayList<>();
        PopupInterceptor popup = Router.getService(PopupInterceptor.class, "msgInform");
        popup.intercept(home, home, new InterceptCallback() {
            @Override public void onComplete() { outcome.add("complete"); }
            @Override public void onAborted(String reason) { outcome.add("aborted"); }
            @Override public void onDisappearAndToNextPage() { outcome.add("next"); }
            @Override public void onShown() { outcome.add("shown"); }
            @Override public boolean isInterrupted() { return false; }
        });
        for (int wait = 0; wait < 400 && outcome.isEmpty(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return outcome;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void notificationsOffAskOnceAndClosingCompletesThePopup() throws Exception {
        shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        List<String> first = intercept();
        assertEquals("shown", first.get(0));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // notifications are off: the prompt asks to turn them on
        assertNotNull(withText(prompt.getWindow().getDecorView(), "Turn on notifications?"));
        assertNotNull(withText(prompt.getWindow().getDecorView(), "Turn on"));
        withText(prompt.getWindow().getDecorView(), "Not now").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("complete", first.get(1));
        assertEquals(2, first.size());

        assertEquals("aborted", intercept().get(0));
    }

    @Test
    public void notificationsOnNeverAsk() throws Exception {
        shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);

        List<String> outcome = intercept();
        assertEquals(1, outcome.size());
        assertEquals("aborted", outcome.get(0));
    }
}
